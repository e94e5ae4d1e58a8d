package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.facebook.drawee.components.DeferredReleaser.Releasable;

import java.util.ArrayList;

public final class CallbackQueue extends MainThreadCallbacks {

    public final Object lock = new Object();
    /**
     * Runs on the main looper. After the swap, callbacks and current are the same list, so reading
     * from either gives this batch.
     */
    public final Runnable flushTask = new Runnable() {
        @MainThread
        @Override
        public void run() {
            ArrayList<Releasable> current;
            // Swap the lists so new callbacks can be queued while this batch runs
            synchronized (CallbackQueue.this.lock) {
                ArrayList<Releasable> tmp = CallbackQueue.this.callbacks;
                current = CallbackQueue.this.callbacks = CallbackQueue.this.pendingCallbacks;
                CallbackQueue.this.pendingCallbacks = tmp;
            }

            for (int i = 0, size = current.size(); i < size; ++i) {
                Releasable callback = CallbackQueue.this.callbacks.get(i);
                callback.release();
            }

            // The emptied batch list becomes the pending list at the next swap, so the two lists
            // keep alternating.
            CallbackQueue.this.callbacks.clear();
        }
    };
    public ArrayList<Releasable> pendingCallbacks = new ArrayList<>();
    public ArrayList<Releasable> callbacks = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Off the main thread the item is released at once. On it, the release waits for the next
     * flush; the first item queued for a flush posts it.
     */
    @Override
    public void scheduleDeferredRelease(Releasable releasable) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            releasable.release();
            return;
        }
        boolean shouldSchedule;
        synchronized (lock) {
            if (pendingCallbacks.contains(releasable)) {
                return;
            }
            pendingCallbacks.add(releasable);
            shouldSchedule = pendingCallbacks.size() == 1;
        }
        if (shouldSchedule) {
            handler.post(flushTask);
        }
    }

    @Override
    public void cancelDeferredRelease(Releasable releasable) {
        synchronized (lock) {
            pendingCallbacks.remove(releasable);
        }
    }

    public CallbackQueue() {
    }
}
