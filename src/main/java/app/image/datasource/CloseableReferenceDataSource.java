package app.image.datasource;

import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.b0_2;
import com.facebook.imagepipeline.producers.f1_2;

import references.CloseableRef;

public final class CloseableReferenceDataSource<T> extends AbstractProducerDataSource {

    @Override
    public void closeResult(Object value) {
        CloseableRef.closeSafely((CloseableRef)value);
    }

    @Override
    public Object getResult() {
        // Each call hands out a fresh clone; the stored reference itself is released only in
        // closeResult.
        return CloseableRef.cloneOrNull((CloseableRef)super.getResult());
    }

    public CloseableReferenceDataSource(Producer producer, f1_2 context, b0_2 listener) {
        super(producer, context, listener);
    }
}
