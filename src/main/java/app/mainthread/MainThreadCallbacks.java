package app.mainthread;

import com.facebook.drawee.components.DeferredReleaser;

public abstract class MainThreadCallbacks extends DeferredReleaser {

    /**
     * Shared queue; it stays null until some code assigns it.
     */
    public static CallbackQueue instance;
}
