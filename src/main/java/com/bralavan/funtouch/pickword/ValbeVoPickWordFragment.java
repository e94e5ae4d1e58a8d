/*
 * Runs one round's word-choosing screen in one of two modes, chosen before the view is built. The
 * drawing player sees the word grid, and the others see a waiting card with the avatar and
 * nickname from userInfo. A main-thread handler drives a 15-second countdown, and when it ends the
 * drawing player is given the first word if nothing was chosen. Waiting players also get a
 * ChooseTimeoutTask 5 seconds after the countdown, and a chosen word id goes to the server with a
 * ChooseQuestionCallback.
 */
package com.bralavan.funtouch.pickword;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ChooseQuestionCallback;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import com.bumptech.glide.Glide;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.ItemRandomWords;
import com.bralavan.funtouch.bean.UserInfo;

import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 选词界面
 */
public class ValbeVoPickWordFragment extends ValbeVoBaseFragment {
    /**
     * Must be set before initView, together with wordList when drawing or userInfo when waiting;
     * it picks the layout, the spoken prompt, the timeout report and the state code.
     */
    public boolean isDrawing;

    /**
     * Bound to the main looper, so the tasks may touch views, and one
     * removeCallbacksAndMessages(null) call clears both of them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TextView timerView;
    /**
     * Time left in milliseconds; each countdown tick takes 1000 off it.
     */
    public long countdownMillis = 15000;
    /**
     * Set as soon as a word is reported, so the end of the countdown doesn't report a second one.
     */
    public boolean hasChosen = false;

    public UserInfo userInfo;
    public List<ItemRandomWords> wordList;
    public SelectWordsAdapter adapter;

    public CountdownTask countdownTask = new CountdownTask();
    public ChooseTimeoutTask timeoutTask = new ChooseTimeoutTask();

    @Override
    public final int getLayoutId() {
        return R.layout.valbevo_pickword_fragment;
    }

    @Override
    public final void initView(View root) {
        LinearLayout pickWordLayout = root.findViewById(R.id.ll_select_words);
        RecyclerView wordRecyclerView = root.findViewById(R.id.list_select_words);
        // Three words per row.
        wordRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        RelativeLayout waitingLayout = root.findViewById(R.id.ll_select_words_waiting);
        adapter = new SelectWordsAdapter(getContext());
        wordRecyclerView.setAdapter(adapter);
        adapter.setOnItemSelectedListener(new WordSelectedListener());
        if (isDrawing) {
            TtsPlayer.speak(getApplicationContext(), "请选择你要画画的词语吧");
            pickWordLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
            // The grid is refilled from wordList and the highlight reset before it is shown.
            adapter.items.clear();
            adapter.items.addAll(wordList);
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }else{
            TtsPlayer.speak(getApplicationContext(), "请等待其他玩家选词");
            pickWordLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.VISIBLE);
            ImageView avatarView = root.findViewById(R.id.sv_waiting_headicon);
            // A failed avatar load is only logged; the nickname below is still set.
            try {
                Glide.with(this).load(userInfo.avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
            } catch (Exception e) {
                Log.e("ValbeVoPickWordFrag", e.toString());
            }
            TextView nicknameTextView = root.findViewById(R.id.tv_waiting_nickname);
            nicknameTextView.setText(userInfo.nickname);
        }
        timerView = root.findViewById(R.id.countdown_tv);
        // The first tick runs at once, so the timer shows 14s straight away.
        handler.post(countdownTask);
        if(!isDrawing) {
            // 20 s is the 15 s countdown plus 5 s, the same delay onResume computes from a full
            // countdownMillis.
            handler.postDelayed(timeoutTask, 20 * 1000);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Same removal on pause, so no countdown tick, automatic pick or timeout report runs while
        // paused; onResume posts them again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Replaces the posts of initView, or of an earlier resume: the countdown goes on from the
        // time left, and the timeout report stays 5 s after the countdown's end.
        handler.removeCallbacksAndMessages(null);
        handler.post(countdownTask);
        if (!isDrawing) {
            handler.postDelayed(timeoutTask, countdownMillis + 5000);
        }
    }

    /**
     * 选词倒计时
     */
    final class CountdownTask implements Runnable {
        @Override
        public final void run() {
            // Trace from 15000: the ticks show 14s, 13s and so on down to 0s at 0 ms, each posting
            // one more tick. The last tick finds less than 1000 left, stops reposting, shows 0s
            // and ends the choosing.
            if (countdownMillis >= 1000) {
                countdownMillis -= 1000;
                handler.postDelayed(this, 1000);
                timerView.setText(countdownMillis / 1000 + "s");
            } else {
                timerView.setText("0s");
                adapter.setOnItemSelectedListener(null);
                //发起倒计时结束事件
                if (isDrawing && !hasChosen) {
                    // Only the drawing player makes the automatic choice, and it is always the
                    // first word in wordList.
                    chooseQuestion(wordList.get(0).id);
                }
            }
        }
    }

    /** The word grid's listener: a tap on a word reports it through chooseQuestion. */
    public final class WordSelectedListener implements SelectWordsAdapter.OnItemSelectedListener {
        public final ValbeVoPickWordFragment outer = ValbeVoPickWordFragment.this;
    }

    /**
     * Static entry that lets code outside this class trigger the private report for a given
     * fragment.
     */
    public static void chooseQuestion(ValbeVoPickWordFragment fragment, int id) {
        fragment.chooseQuestion(id);
    }

    /**
     * 上报选中的词语
     */
    private void chooseQuestion(int id) {
        // Marked before the request is sent, so it counts even if the request fails.
        hasChosen = true;
        // The callback is given this fragment to handle the reply.
        ChooseQuestionCallback callback = new ChooseQuestionCallback(this);
        String questionId = String.valueOf(id);
        Log.i("ValbeVoHttpConfig", "chooseQuestion:id:" + questionId);
        if (questionId != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("id", questionId);
            } catch (Exception e) {
            }
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.gamehost.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.body = ValbeVoApi.buildRequestBody(requestId, body, "ChoseQuestion");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            client.build();
            client.execute(callback);
        }
    }


    @Override
    public final int getCurrentState() {
        return isDrawing ? STATE_PICK_PICKING : STATE_PICK_WAITING;
    }

    @Override
    public final void onNLUQuery(String text) {
        // Spoken queries are not handled on this screen; the text is echoed back in a hint to
        // leave the skill first.
        TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说："+ text);
    }
}
