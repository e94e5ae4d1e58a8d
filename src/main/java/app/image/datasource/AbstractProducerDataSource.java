package app.image.datasource;

import perf.PerfTracer;

import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.b0_2;
import com.facebook.imagepipeline.producers.f1_2;

import listener.ProducerRequestListener;

public abstract class AbstractProducerDataSource<T> extends AbstractDataSource<T> {

    public final f1_2 producerContext;
    public final ProducerRequestListener producerListener;

    /**
     * Closing before the data source finishes counts as a cancellation: the listener is told and
     * context.t() runs. A close that super rejects returns false early.
     */
    @Override
    public boolean close() {
        if (!super.close()) {
            return false;
        } else {
            if (!isFinished()) {
                ProducerRequestListener listener = this.producerListener;
                f1_2 context = this.producerContext;
                listener.onRequestCancellation(context);
                context.t();
            }

            return true;
        }
    }

    public AbstractProducerDataSource(Producer producer, f1_2 context, b0_2 listener) {
        PerfTracer.trace();
        this.producerContext = context;
        this.producerListener = listener;
        this.a = context.g;
        PerfTracer.trace();
        listener.onRequestStart(context);
        PerfTracer.trace();
        PerfTracer.trace();
        // Production starts inside the constructor, after onRequestStart, so consumer callbacks
        // can reach this object before subclass construction ends.
        producer.produceResults(new DataSourceConsumer(this), context);
        PerfTracer.trace();
        PerfTracer.trace();
    }
}
