/*
 * Same pattern as UiActionRunnable. Type 0 refreshes the app token, handing the reply to
 * TokenRefreshCallback. Type 1 refreshes the play activity's player list, 2 shows the listen and
 * voice buttons, and 3 shows the nickname confirm button and label. Any other value clicks the
 * rank screen's share button.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.ValbeVoApplication;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import okhttp3.MediaType;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

public final class UiTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    /**
     * Nothing checks type against target, so a mismatched pair throws ClassCastException when run.
     */
    public UiTaskRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ValbeVoApplication application = (ValbeVoApplication) this.target;
                TokenRefreshCallback refreshCallback = new TokenRefreshCallback(application);
                // The id is used both in the "RefreshToken" body and as the client's requestId.
                String requestId = app.websocket.RequestIds.create("ValbeVoHttpConfig", "refreshToken");
                ValbeVoHttpClient client = ValbeVoHttpClient.create();
                client.url = "https://www.drawgame.example/api/skills/xiaodunative/funParkApp";
                // The token refresh authenticates with ValbeVoApi.appKey under the "token"
                // header, unlike the calls that send accessToken.
                client.headers.put("token", ValbeVoApi.appKey);
                client.mediaType = MediaType.parse("application/json; charset=utf-8");
                client.body = app.websocket.RequestBodies.withoutParams(requestId, "RefreshToken");
                client.requestId = requestId;
                client.tag = "ValbeVoHttpConfig";
                client.buildRequest();
                client.enqueue(refreshCallback);
                return;
            case 1:
                ValbeVoPlayActivity valbeVoPlayActivity = (ValbeVoPlayActivity) this.target;
                // This does the same as UiActionRunnable type 2.
                valbeVoPlayActivity.playerAdapter.updatePlayers(valbeVoPlayActivity.players);
                return;
            case 2:
                ((ValbeVoPlayActivity.PlayEventHandler) this.target).activity.listenButton.setVisibility(View.VISIBLE);
                ((ValbeVoPlayActivity.PlayEventHandler) this.target).activity.voiceButton.setVisibility(View.VISIBLE);
                return;
            case 3:
                // The target is the nickname callback, and the fragment is reached through its
                // field.
                ValbeVoSetNicknameFragment fragment = ((ValbeVoSetNicknameFragment.NicknameCallback) this.target).fragment;
                fragment.confirmButton.setVisibility(View.VISIBLE);
                fragment.nicknameLabel.setText(fragment.nickname);
                return;
            // Every type above 3, and any negative type, lands here.
            default:
                ((ValbeVoRankActivity) this.target).shareButton.performClick();
                return;
        }
    }
}
