/*
 * Receives producer callbacks and forwards them to the owning data source. New results are cloned
 * and stored, and failures and progress go through the data source's setters. The request listener
 * hears of success or failure only when the data source accepted the update. Cancellation is
 * checked rather than forwarded, because closing the data source is what cancels the context.
 */
package app.image.datasource;

import com.facebook.common.internal.Preconditions;

import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.producers.ProducerContext;

import com.facebook.common.references.CloseableReference;

public final class DataSourceConsumer extends BaseConsumer<Object> {

    public final AbstractProducerDataSource dataSource;

    @Override
    public void onCancellationImpl() {
        // Cancellation is only expected once the data source has been closed
        AbstractDataSource ds = dataSource;
        synchronized (ds) {
            boolean closed;
            synchronized (ds) {
                closed = ds.isClosed();
            }
            // Throws through Preconditions unless the data source was closed when read.
            Preconditions.checkState(closed);
        }
    }

    @Override
    public void onFailureImpl(Throwable failure) {
        final AbstractProducerDataSource ds = dataSource;
        if (ds.setFailure(failure, ds.producerContext.getExtras())) {
            ds.producerListener.onRequestFailure(ds.producerContext, failure);
        }

    }

    @Override
    public void onNewResultImpl(Object value, int status) {
        final AbstractProducerDataSource ds = dataSource;
        final ProducerContext context = ds.producerContext;
        // The data source must be a CloseableReferenceDataSource and the value a
        // CloseableReference, or these casts throw ClassCastException.
        final CloseableReferenceDataSource cds = (CloseableReferenceDataSource)ds;
        final CloseableReference result = (CloseableReference)value;
        // The data source stores its own clone, so the producer keeps ownership of the incoming
        // reference.
        CloseableReference clone = CloseableReference.cloneOrNull(result);
        // isLast reads the last-result flag from the status bits; success is reported only for the
        // final result, never for intermediate ones.
        boolean isFinished = BaseConsumer.isLast(status);
        boolean succeeded = cds.setResult(clone, isFinished, context.getExtras());
        if (succeeded && isFinished) {
            cds.producerListener.onRequestSuccess(cds.producerContext);
        }

    }

    @Override
    public void onProgressUpdateImpl(float progress) {
        final AbstractProducerDataSource ds = dataSource;
        ds.setProgress(progress);
    }

    public DataSourceConsumer(AbstractProducerDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
