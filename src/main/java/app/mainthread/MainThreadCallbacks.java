/*
 * Declares the no-argument callback type and a static slot for the shared CallbackQueue.
 */
package app.mainthread;

public abstract class MainThreadCallbacks {

    public interface Callback2 {
        void invoke();
    }

    public static CallbackQueue instance;
}
