/*
 * Packs three unrelated deferred steps into one Runnable type, picked by an integer kind stored at
 * construction.
 */
package app.valbevo;

import app.voice.TtsPlayer;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;

/**
 * Runs one of three actions picked by kind, and target must match. Kind 0 takes the family
 * activity, 1 a ShowPanelTask, 2 the nickname fragment.
 */
public final class ActivityTaskRunnable implements Runnable {
    /**
     * Any value other than 0, 1 or 2 makes run do nothing.
     */
    public final int kind;
    public final Object target;

    public ActivityTaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ValbeVoFamilyActivity valbeVoFamilyActivity = (ValbeVoFamilyActivity) this.target;
                int i = ValbeVoFamilyActivity.defaultCode;
                TtsPlayer.speak(valbeVoFamilyActivity.getApplicationContext(), "亲朋好友一起玩，请创建一个房间，或输入房间号进入已有的房间，也可以扫码加入哦");
                return;
            case 1:
                ValbeVoMainFragment.ShowPanelTask showPanelTask = (ValbeVoMainFragment.ShowPanelTask) this.target;
                // Hides the progress bar before showing the panel. The fragment's view must exist
                // when this runs, or the findViewById call fails.
                showPanelTask.fragment.getView().findViewById(R.id.http_progressbar).setVisibility(8);
                showPanelTask.fragment.getView().findViewById(R.id.http_panel).setVisibility(0);
                return;
            case 2:
                ((ValbeVoSetNicknameFragment) this.target).refreshButton.performClick();
                return;
        }
    }
}
