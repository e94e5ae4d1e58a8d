/*
 * Keeps a seconds count that a self-reposting Runnable changes by one each second on the main
 * looper. start schedules the first step and stop cancels the pending one. Each change goes
 * through show, which writes the view and calls onTick. A count-down ends by itself through finish
 * when it reaches 0; a count-up ends only through stop.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

/**
 * A one-second timer on the main thread that writes its time into a TextView: counting down from
 * the given seconds to 0 (then it ends), or up from them. withUnit shows "90s", otherwise
 * "01:30".
 */
public final class CountdownTimer {
    public interface Listener {
        void onTick(int seconds);

        void onFinish();
    }

    public final boolean countUp;
    public final TextView view;
    public final boolean withUnit;
    public int seconds;
    public boolean running;
    public Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: a count-down started at 3 shows 00:03, then 00:02 and 00:01, and on the
            // third tick shows 00:00 and calls onFinish without posting again.
            seconds += countUp ? 1 : -1;
            show();
            if (!countUp && seconds <= 0) {
                finish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimer(int seconds, boolean countUp, TextView view, boolean withUnit) {
        this.seconds = seconds;
        this.countUp = countUp;
        this.view = view;
        this.withUnit = withUnit;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Any pending tick is dropped first so that a second start does not run two chains, which
        // would step twice per second.
        handler.removeCallbacks(tick);
        running = true;
        show();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Adds seconds (negative ones take time away); a count-down that reaches 0 ends at once. */
    public void addTime(int sec) {
        // Clamped at 0: seconds 5 with addTime(-8) gives 0, and a running count-down then finishes
        // at once.
        seconds = Math.max(0, seconds + sec);
        show();
        if (!countUp && seconds == 0 && running) {
            handler.removeCallbacks(tick);
            finish();
        }
    }

    private void finish() {
        running = false;
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void show() {
        if (view != null) {
            // 90 seconds gives "01:30"; minutes are not capped, so 6000 gives "100:00".
            view.setText(withUnit ? seconds + "s" : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
        if (listener != null) {
            listener.onTick(seconds);
        }
    }
}
