/*
 * Handles the rank screen's invite click by kind, and any kind other than 4 is ignored. The branch
 * reads two static fields of ValbeVoApi to choose between starting a new play and sending the user
 * to pay, and in both cases it finishes the rank screen after starting the next one.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

/**
 * Click handler chosen by kind; target must be the type that kind's branch casts to. Kind 4: the
 * rank screen's invite button starts another random match (type 1), or the member pay screen when
 * no free plays are left and the user is no member; the rank screen closes.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4: {
                ValbeVoRankActivity activity = (ValbeVoRankActivity) target;
                // Blocking needs both conditions: protocolVersion 0 or less and debugLog false;
                // protocolVersion 2 plays even when debugLog is false.
                if (ValbeVoApi.protocolVersion <= 0 && !ValbeVoApi.debugLog) {
                    TtsPlayer.speak(activity.getApplicationContext(), "今日免费次数已经用完，开通会员才能继续试玩！");
                    activity.startActivity(new Intent(activity, MemberPayActivity.class));
                } else {
                    Intent intent = new Intent(activity, ValbeVoPlayActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                }
                activity.finish();
                return;
            }
        }
    }
}
