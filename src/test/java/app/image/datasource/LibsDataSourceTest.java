/*
 * Checks CloseableReferenceDataSource against a producer that merely hands its consumer to the
 * test, so the test drives progress, results, failure and cancellation by hand. The events list
 * records what reaches the request listener and in which order. The closed flag shows when the
 * last reference to the image is released. The checks cover ownership of the result reference and
 * extras copied from the producer context. They also cover the cancelling of the context when a
 * source is closed before it finishes.
 */
package app.image.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.listener.BaseRequestListener2;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
public class LibsDataSourceTest {

    /**
     * Appended to by every listener callback, so the final comparisons also check order.
     */
    private final List<String> events = new ArrayList<>();
    private final BaseRequestListener2 listener = new BaseRequestListener2() {
        @Override public void onRequestStart(ProducerContext c) { events.add("start"); }
        @Override public void onRequestSuccess(ProducerContext c) { events.add("success"); }
        @Override public void onRequestFailure(ProducerContext c, Throwable t) { events.add("failure " + t.getMessage()); }
        @Override public void onRequestCancellation(ProducerContext c) { events.add("cancellation"); }
    };
    private Consumer<Object> consumer;
    /**
     * Each new data source overwrites the captured consumer, so the field always talks to the
     * latest source.
     */
    private final Producer<Object> producer = (consumer, context) -> this.consumer = consumer;
    private final boolean[] closed = new boolean[1];
    /**
     * The flag turns true only once the last reference to this closeable is closed.
     */
    private final Closeable image = () -> closed[0] = true;

    private SettableProducerContext context() {
        SettableProducerContext context = new SettableProducerContext(ImageRequest.fromUri("http://img.example/a.png"),
                "1", listener, null, ImageRequest.RequestLevel.FULL_FETCH, false, true, Priority.HIGH, null);
        // The origin extra set here must come back from the data source's extras.
        context.setExtra("origin", "network");
        return context;
    }

    @Test
    public void dataSourceReportsTheProducersResult() {
        CloseableReferenceDataSource<Object> source = new CloseableReferenceDataSource<>(producer, context(), listener);
        // Progress 0.5 is kept, and a result without the IS_LAST flag does not finish the source.
        consumer.onProgressUpdate(0.5f);
        CloseableReference<Closeable> ref = CloseableReference.of(image);
        consumer.onNewResult(ref, Consumer.NO_FLAGS);
        assertEquals(0.5f, source.getProgress(), 0f);
        assertFalse(source.isFinished());

        // The test then closes its own reference; the image must stay open because the source
        // keeps its own.
        consumer.onNewResult(ref, Consumer.IS_LAST);
        ref.close();
        assertTrue(source.isFinished());
        assertEquals("network", source.getExtras().get("origin"));
        // getResult hands out another reference, and closing it still leaves the image open; only
        // closing the source drops the last one and sets the flag.
        CloseableReference<?> result = (CloseableReference<?>) source.getResult();
        assertSame(image, result.get());
        result.close();
        assertFalse(closed[0]);
        source.close();
        assertTrue(closed[0]);
        // A single start and success reach the listener, although the consumer got two results.
        assertEquals(List.of("start", "success"), events);
    }

    @Test
    public void failureAndEarlyCloseReachTheListener() {
        CloseableReferenceDataSource<Object> failing = new CloseableReferenceDataSource<>(producer, context(), listener);
        // A failure marks the source failed and keeps the exception as its cause.
        consumer.onFailure(new IOException("gone"));
        assertTrue(failing.hasFailed());
        assertEquals("gone", failing.getFailureCause().getMessage());

        SettableProducerContext context = context();
        // Closing a source that has not finished cancels its producer context.
        new CloseableReferenceDataSource<>(producer, context, listener).close();
        assertTrue(context.isCancelled());
        // The cancellation reported by the producer then reaches the listener as the last event.
        consumer.onCancellation();
        assertEquals(List.of("start", "failure gone", "start", "cancellation"), events);
    }
}
