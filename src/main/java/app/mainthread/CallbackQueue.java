/*
 * Holds main-thread callbacks in two lists guarded by lock, with handler bound to the main looper.
 * flushTask swaps the lists under the lock and invokes the batch it took, so new callbacks can be
 * queued while that batch runs.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import java.util.ArrayList;

public final class CallbackQueue extends MainThreadCallbacks {

    public final Object lock = new Object();
    public final Runnable flushTask = new Runnable() {
        @MainThread
        @Override
        public void run() {
            ArrayList<Callback2> current;
            // Swap the lists so new callbacks can be queued while this batch runs
            synchronized (CallbackQueue.this.lock) {
                ArrayList<Callback2> tmp = CallbackQueue.this.callbacks;
                current = CallbackQueue.this.callbacks = CallbackQueue.this.pendingCallbacks;
                CallbackQueue.this.pendingCallbacks = tmp;
            }

            for (int i = 0, size = current.size(); i < size; ++i) {
                // Reads from callbacks, which after the swap is the same list as current.
                Callback2 callback = CallbackQueue.this.callbacks.get(i);
                callback.invoke();
            }

            // Clearing the invoked batch leaves it empty, ready to serve as pendingCallbacks after
            // the next swap.
            CallbackQueue.this.callbacks.clear();
        }
    };
    public ArrayList<Callback2> pendingCallbacks = new ArrayList<>();
    public ArrayList<Callback2> callbacks = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CallbackQueue() {
    }
}
