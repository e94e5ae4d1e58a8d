/*
 * Builds Drawee controllers that load images through the image pipeline. setUri turns a URI into a
 * request that auto-rotates at render time. obtainController reuses or creates a pipeline
 * controller and initializes it with a supplier whose data sources come from
 * getDataSourceForRequest, a bitmap cache key and the caller context, then optionally attaches a
 * perf monitor. getDataSourceForRequest converts the builder's cache level to the pipeline's
 * request level and passes the controller's request listener into the fetch.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.datasource.AbstractDataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.common.RotationOptions;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.common.internal.Suppliers;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.common.time.AwakeTimeSinceBootClock;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfMonitor;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSources;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.datasource.DataSource;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.fresco.ui.common.ControllerListener2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ImageControllerBuilder extends
        AbstractDraweeControllerBuilder<ImageControllerBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> {

    /**
     * Used both to fetch decoded images and for its cache key factory.
     */
    public final ImagePipeline imagePipeline;
    /**
     * Asked for a new controller only when the old one is not a PipelineDraweeController.
     */
    public final PipelineDraweeControllerFactory factory;
    /**
     * Public and mutable; when it is non-null at obtainController time, a new perf monitor reports
     * to it.
     */
    public ImagePerfDataListener controllerListener;

    public ImageControllerBuilder(Context context,
                                  PipelineDraweeControllerFactory config,
                                  ImagePipeline imagePipeline,
                                  Set<ControllerListener> controllerCallbacks,
                                  Set<ControllerListener2> viewCallbacks) {
        super(context, controllerCallbacks, viewCallbacks);
        this.imagePipeline = imagePipeline;
        this.factory = config;
    }

    // SimpleDraweeControllerBuilder declares these; they set the request for a URI, rotated at
    // render time.
    @Override
    public ImageControllerBuilder setUri(Uri uri) {
        // A null URI clears the request, which later makes obtainController install a failed data
        // source supplier.
        if (uri == null) {
            return setImageRequest(null);
        }
        return setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotateAtRenderTime()).build());
    }

    @Override
    public ImageControllerBuilder setUri(String uriString) {
        // Null or empty strings go to ImageRequest.fromUri directly instead of being parsed; other
        // strings go through setUri(Uri) and get the same render-time rotation.
        if (uriString == null || uriString.isEmpty()) {
            return setImageRequest(ImageRequest.fromUri(uriString));
        }
        return setUri(Uri.parse(uriString));
    }

    @Override
    public final DataSource getDataSourceForRequest(
            DraweeController controller,
            String controllerId,
            ImageRequest request,
            Object callerContext,
            AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        ImageRequest imageRequest = (ImageRequest) request;
        ImagePipeline pipeline = this.imagePipeline;
        ImageRequest.RequestLevel requestLevel;
        // Each of the three builder cache levels maps to the pipeline level of the same name; any
        // other level throws.
        switch (cacheLevel) {
            case FULL_FETCH:
                requestLevel = ImageRequest.RequestLevel.FULL_FETCH;
                break;
            case DISK_CACHE:
                requestLevel = ImageRequest.RequestLevel.DISK_CACHE;
                break;
            case BITMAP_MEMORY_CACHE:
                requestLevel = ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE;
                break;
            default:
                throw new RuntimeException("Cache level" + cacheLevel + "is not supported. ");
        }

        // Stays null for controllers of other types, so the fetch then runs without a request
        // listener.
        RequestListener requestListener = null;
        if (controller instanceof PipelineDraweeController) {
            PipelineDraweeController pipelineController = (PipelineDraweeController) controller;
            // getRequestListener reads both listener fields under the controller's lock, so they are seen
            // together.
            // When a listener set exists, the cache forwarder is added alongside it
            // instead of replacing it.
            // Without a listener set the single forwarder (or null) is used
            requestListener = pipelineController.getRequestListener();
        }

        DataSource dataSource;
        // Failures while building the sequence or submitting the fetch do not escape here. A
        // failed data source is returned instead.
        try {
            dataSource = pipeline.fetchDecodedImage(
                    imageRequest,
                    callerContext,
                    requestLevel,
                    requestListener,
                    controllerId);
        } catch (Exception e) {
            dataSource = DataSources.immediateFailedDataSource(e);
        }
        return dataSource;
    }

    @Override
    public final PipelineDraweeController obtainController() {
        Supplier<DataSource<CloseableReference<CloseableImage>>> supplier;
        FrescoSystrace.beginSection("PipelineDraweeControllerBuilder#obtainController");
        try {
            // A previous controller of the pipeline type is reused and reinitialized rather than
            // replaced.
            DraweeController abstractDraweeController = getOldController();
            String controllerId = generateUniqueControllerId();
            PipelineDraweeController pipelineDraweeController;
            if (abstractDraweeController instanceof PipelineDraweeController) {
                pipelineDraweeController = (PipelineDraweeController) abstractDraweeController;
            } else {
                // The factory makes it from its resources, releaser, drawable factories, executor
                // and memory cache.
                // The feature flag is read only when a controller is created. A reused controller
                // keeps its earlier value.
                pipelineDraweeController = this.factory.newController();
            }

            Object request = getImageRequest();
            CacheKey cacheKey = null;
            if (request != null) {
                // Controllers from this builder always request a full fetch, so loading is not
                // limited to the caches.
                CacheLevel cacheLevel = CacheLevel.FULL_FETCH;
                supplier = getDataSourceSupplierForRequest(
                        pipelineDraweeController, controllerId, (ImageRequest) request, cacheLevel);
            } else {
                supplier = null;
            }

            // Ensures initialize never receives a null supplier; the NullPointerException surfaces
            // through the data source when the controller asks for data.
            if (supplier == null) {
                supplier = DataSources.getFailedDataSourceSupplier(new NullPointerException("No image request was specified!"));
            }

            // Read again because the cache key needs the typed request; it is the same request as
            // above.
            ImageRequest imageRequest = getImageRequest();
            CacheKeyFactory keyFactory = this.imagePipeline.getCacheKeyFactory();
            // cacheKey stays null when there is no key factory or no request. The cast throws
            // ClassCastException for any CacheKeyFactory other than DefaultCacheKeyFactory.
            if (keyFactory != null && imageRequest != null) {
                Object callerContext = getCallerContext();
                cacheKey = ((DefaultCacheKeyFactory) keyFactory).getBitmapCacheKey(imageRequest, callerContext);
            }

            // cacheKey is passed as null when it was not computed.
            pipelineDraweeController.initialize(
                    supplier,
                    controllerId,
                    cacheKey,
                    getCallerContext(), null, null);
            // Each build with a listener set creates a new monitor bound to this controller and
            // enables it at once.
            if (this.controllerListener != null) {
                ImagePerfMonitor monitor = new ImagePerfMonitor(AwakeTimeSinceBootClock.get(), pipelineDraweeController, Suppliers.BOOLEAN_FALSE);
                monitor.addImagePerfDataListener(this.controllerListener);
                monitor.setEnabled(true);
            }
            return pipelineDraweeController;
        } finally {
            // Runs on every exit path, pairing with the section begun at entry.
            FrescoSystrace.endSection();
        }
    }
}
