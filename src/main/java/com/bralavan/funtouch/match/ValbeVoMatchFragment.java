/*
 * Runs the matching screen: initView starts a countdown shown in a TextView and posts a one-minute
 * timeout that finishes the page. A match success, delivered through onMatchSuccess, cancels that
 * timeout and stops the countdown. onDestroy stops the countdown too and clears every pending post
 * on the handler. Voice queries are not acted on here; they are only echoed back as a spoken hint.
 */
package com.bralavan.funtouch.match;

import app.voice.TtsPlayer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.CountdownTimer;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.UserInfo;

import java.util.List;

public class ValbeVoMatchFragment extends ValbeVoBaseFragment {
    /**
     * Null until initView runs, which is why onMatchSuccess and onDestroy check it before
     * stopping.
     */
    public CountdownTimer matchCountdown = null;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public int getLayoutId() {
        return R.layout.valbevo_matching_fragment;
    }

    @Override
    public void initView(View v) {
        final TextView matchingTime = v.findViewById(R.id.countdown_tv);
        matchCountdown = new CountdownTimer(DEFAULT_VALUE, true, matchingTime, false);
        matchCountdown.start();
        // 60 * 1000 = 60000 ms, so the page finishes after one minute unless onMatchSuccess or
        // onDestroy removes the task first.
        mHandler.postDelayed(timeoutTask, 60 * 1000);
    }

    /** Its own handler, so that clearing it when the fragment goes leaves the activity's posts alone. */
    @Override
    public ValbeVoBaseFragment setMainHandler(android.os.Handler handler) {
        return super.setMainHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
    }

    @Override
    public int getCurrentState() {
        return STATE_MATCHING;
    }

    @Override
    public void onMatchSuccess(List<UserInfo> currentMatchedRoomUsers) {
        // Posting puts the timeout removal and the countdown stop on the handler's looper thread,
        // after anything already queued there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(timeoutTask);
                if (matchCountdown != null) {
                    matchCountdown.stop();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startMatchTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (matchCountdown != null) {
            matchCountdown.stop();
        }
        // A null token removes all callbacks and messages on this handler, so timeoutTask cannot
        // call finish on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNLUQuery(String result) {
        // Speaks "you can say this to me after leaving the skill:" followed by the recognised
        // text.
        TtsPlayer.speak(getApplicationContext(),
                "你可以退出技能之后再对我说：" + result);
    }

    // closes the page when matching takes too long
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
}
