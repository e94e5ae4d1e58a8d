package app.image;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;

/**
 * Holds the shared image factory and whether it has been initialized.
 */
public final class PipelineHolder {
    /**
     * This field is not volatile. Assign it before setting initialized, and have readers check
     * initialized first, so that readers see it.
     */
    public static PipelineDraweeControllerBuilderSupplier pipeline;
    public static volatile boolean initialized;
}
