/*
 * Receives the reply to a request started from WaitFriendFragment. An error clears the fragment's
 * friendsLoaded flag. A success replaces the fragment with a new match fragment and submits a
 * quick-start task built on the play screen's WebSocket handler.
 */
package app.valbevo;

import android.util.Log;

import app.websocket.ResponseCallback2;
import app.websocket.SyncQuickStartTask;
import app.websocket.WebSocketHandler;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.WaitFriendFragment;
import com.bralavan.funtouch.match.ValbeVoMatchFragment;

import okhttp3.Call;

/**
 * 请求成功后切换到匹配页面，并提交快速开始任务
 */
public final class WaitFriendCallback implements ResponseCallback2 {

    public final WaitFriendFragment fragment;

    public WaitFriendCallback(WaitFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, String response) {
        // On error, only friendsLoaded is reset to false, and no message is shown to the user.
        this.fragment.friendsLoaded = false;
    }

    @Override
    public void onResponse(String serviceName, String content) {
        // Switches to the match page first, then runs the quick-start task on the handler's
        // executor. A failure, such as a host that is not ValbeVoPlayActivity, is logged.
        try {
            ValbeVoMatchFragment matchFragment = new ValbeVoMatchFragment();
            this.fragment.replaceFragment(matchFragment);

            ValbeVoPlayActivity activity = (ValbeVoPlayActivity)this.fragment.getActivity();
            WebSocketHandler webSocketHandler = activity.webSocketHandler;
            webSocketHandler.getClass();
            SyncQuickStartTask quickStartTask = new SyncQuickStartTask(webSocketHandler);
            webSocketHandler.executor.execute(quickStartTask);

        } catch (Exception e) {
            Log.e("WaitFriendFragment", e.toString());
        }
    }
}
