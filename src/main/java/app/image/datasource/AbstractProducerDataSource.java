/*
 * Adapts a Fresco producer to a data source. The constructor stores the context and listener,
 * copies the context's extras and reports the request start. It then starts the producer with a
 * DataSourceConsumer, which pushes results, failures and progress back through the setters
 * redeclared below. Closing a source that has not finished tells the listener of the cancellation
 * and cancels the producer context.
 */
package app.image.datasource;

import com.facebook.imagepipeline.systrace.FrescoSystrace;

import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.SettableProducerContext;

import com.facebook.imagepipeline.listener.RequestListener2;

import java.util.Map;

public abstract class AbstractProducerDataSource<T> extends AbstractDataSource<T> {

    public final SettableProducerContext producerContext;
    public final RequestListener2 producerListener;

    @Override
    public boolean close() {
        // super.close() returns false when the source was already closed, so the cancellation is
        // reported at most once.
        if (!super.close()) {
            return false;
        } else {
            // Only a source that has not yet recorded its last result or a failure gets the
            // cancellation callback and the context cancel.
            if (!isFinished()) {
                RequestListener2 listener = this.producerListener;
                SettableProducerContext context = this.producerContext;
                listener.onRequestCancellation(context);
                context.cancel();
            }

            return true;
        }
    }

    public AbstractProducerDataSource(Producer producer, SettableProducerContext context, RequestListener2 listener) {
        FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()");
        this.producerContext = context;
        this.producerListener = listener;
        setExtras(context.getExtras());
        FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()->onRequestStart");
        listener.onRequestStart(context);
        FrescoSystrace.endSection();
        FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()->produceResult");
        // Production starts inside the constructor, so the consumer may deliver results before a
        // subclass constructor returns; both fields must already be set here.
        producer.produceResults(new DataSourceConsumer(this), context);
        FrescoSystrace.endSection();
        FrescoSystrace.endSection();
    }

    // AbstractDataSource keeps these protected; redeclared here so that DataSourceConsumer, in this
    // package, can call them.
    @Override
    protected boolean setResult(T value, boolean isLast, Map<String, Object> extras) {
        return super.setResult(value, isLast, extras);
    }

    @Override
    protected boolean setFailure(Throwable throwable, Map<String, Object> extras) {
        return super.setFailure(throwable, extras);
    }

    @Override
    protected boolean setProgress(float progress) {
        return super.setProgress(progress);
    }
}
