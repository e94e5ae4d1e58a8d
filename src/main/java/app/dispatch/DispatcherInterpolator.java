package app.dispatch;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class DispatcherInterpolator implements Interpolator {
    /**
     * Java turns a null operand into the text "null" rather than throwing.
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    // Returns the main dispatcher factories; any failure is rethrown as a ServiceConfigurationError.
    public static Iterator mainDispatcherFactories() {
        try {
            // The iterator always yields exactly one factory, an AndroidDispatcherFactory.
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    @Override
    public float getInterpolation(float f) {
        // The input fraction is passed straight to Transition's bounce easing (4, BOUNCE) and its
        // result is returned unchanged.
        return Transition.getInterpolator(4, null).getInterpolation(f);
    }
}
