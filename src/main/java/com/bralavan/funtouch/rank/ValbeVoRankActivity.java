/*
 * Shows the end-of-game ranking screen. onCreate parses the users JSON passed in the intent and
 * wires the exit, replay, share and invite buttons, showing invite only for game type 1. It then
 * queues a UI task and requests the current user's info. shouldProcessNlu maps spoken keywords to
 * exit, back or continue actions.
 */
package com.bralavan.funtouch.rank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.valbevo.ActivityClickListener;
import app.valbevo.ActivityUiRunnable;
import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.LoginClickListener;
import app.valbevo.UiTaskRunnable;
import app.valbevo.ToastInviteLikeTasks;
import app.rank.net.UserInfoCallback;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.R;

import org.json.JSONArray;
import org.json.JSONException;

//排行榜界面
public class ValbeVoRankActivity extends ValbeVoBaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Stays null when the intent's users string fails to parse; the JSONException is only logged.
     */
    public JSONArray users = null;

    public TextView exitButton;
    public ImageView replayButton;
    public ImageView shareButton;
    public ImageView inviteButton;

    @Override
    public final boolean shouldProcessNlu(String text) {
        // Exit words are checked first, so text containing both 退出 and 返回 exits.
        if(text.contains("退出") || text.contains("关闭") || text.contains("结束")){
            Intent mainActivity = new Intent(ValbeVoRankActivity.this, ValbeVoMainActivity.class);
            mainActivity.putExtra("Exit", true);
            startActivity(mainActivity);
        }else if(text.contains("返回")){
            uiHandler.post(new UiTaskRunnable(this, 4));
        }else if(text.contains("继续") || text.contains("开始")){
            uiHandler.post(new ToastInviteLikeTasks(this, 3));
        }else {
            TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说：" + text);
            // Only unmatched text returns true, after a spoken hint that echoes it; the three
            // keyword groups return false.
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_guess_rank_home);

        Intent intent = getIntent();
        String usersStr = intent.getStringExtra("users");
        try {
            users = new JSONArray(usersStr);
        } catch (JSONException e) {
            Log.e("ValbeVoRankActivity", "onCreate: parse users data", e);
        }

        exitButton = findViewById(R.id.exit_button);
        replayButton = findViewById(R.id.replay_button);
        shareButton = findViewById(R.id.share_button);
        inviteButton = findViewById(R.id.invite_button);

        // A missing extra counts as game type 1; for other types the invite button keeps the
        // visibility set in the layout.
        int gameType = getIntent().getIntExtra("gameType", 1);
        if(gameType == 1) {
            inviteButton.setVisibility(View.VISIBLE);
        }

        mainHandler.post(new ActivityUiRunnable(this, 2));

        exitButton.setOnClickListener(new ValbeVoNavClickListener(this, 5));
        replayButton.setOnClickListener(new LoginClickListener(this, 5));
        shareButton.setOnClickListener(new ValbeVoMenuClickListener(this, 5));
        inviteButton.setOnClickListener(new ActivityClickListener(this, 4));

        // The reply goes to a UserInfoCallback that holds this activity.
        ValbeVoApi.getUserInfo(new UserInfoCallback(ValbeVoRankActivity.this));
    }
}
