/*
 * Teardown runs in onActivityStopped when the started-activity count reaches zero. It stops music,
 * then releases the sound pool singleton, then stops text-to-speech, and only then branches on
 * which activity stopped. Only onActivityStarted and onActivityStopped carry logic.
 */
package app.valbevo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.funtouch.ValbeVoApplication;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

import app.voice.MusicPlayer;
import app.voice.SoundPlayer;
import app.voice.TtsPlayer;

/**
 * Counts started activities. When the count falls to zero, the app is treated as left: audio
 * stops, then the app exits or returns to the main screen.
 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the number of starts minus stops, despite its name.
     */
    public int resumedCount = 0;

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        resumedCount--;
        // When one activity opens another, Android starts the new one before stopping the old one,
        // so normal navigation keeps the count above zero. The <= test still fires if the count
        // goes negative.
        if (resumedCount <= 0) {
            MusicPlayer.stop();
            MusicPlayer.clear();
            // The pool is released before the fields are nulled, so the next reader finds instance
            // null.
            if (SoundPlayer.instance != null) {
                if (SoundPlayer.instance.soundPool != null) {
                    SoundPlayer.instance.soundPool.release();
                }
                SoundPlayer.instance.soundPool = null;
                SoundPlayer.instance.soundIds = null;
                SoundPlayer.instance = null;
            }
            TtsPlayer.stopAll(activity.getApplicationContext());
            // Leaving from the main screen ends the whole task and calls exit(0). The return skips
            // the intent below.
            if (activity instanceof ValbeVoMainActivity) {
                activity.finishAffinity();
                activity.finish();
                Log.d("ActivityLifecycleCallbacks", "onActivityStopped: exit");
                ValbeVoApplication.exit(0);
                return;
            }
            // On the pay screen the audio is still stopped, but no navigation follows.
            if (activity instanceof MemberPayActivity) {
                return;
            }
            // Any other screen relaunches the main activity with the Exit extra set to true, and
            // how that extra is handled is left to the main activity.
            Intent intent = new Intent(activity, ValbeVoMainActivity.class);
            intent.putExtra("Exit", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Raised on start and lowered on stop, so a pause without a stop leaves it as it is.
        resumedCount++;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }
}
