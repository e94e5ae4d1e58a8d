/*
 * Specializes the producer data source for CloseableReference results: getResult gives each caller
 * its own clone, or null, and closeResult releases a stored reference through closeSafely.
 */
package app.image.datasource;

import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.producers.SettableProducerContext;

import com.facebook.common.references.CloseableReference;

public final class CloseableReferenceDataSource<T> extends AbstractProducerDataSource {

    @Override
    public void closeResult(Object value) {
        CloseableReference.closeSafely((CloseableReference)value);
    }

    @Override
    public Object getResult() {
        // The caller owns the returned clone and must close it.
        return CloseableReference.cloneOrNull((CloseableReference)super.getResult());
    }

    public CloseableReferenceDataSource(Producer producer, SettableProducerContext context, RequestListener2 listener) {
        super(producer, context, listener);
    }
}
