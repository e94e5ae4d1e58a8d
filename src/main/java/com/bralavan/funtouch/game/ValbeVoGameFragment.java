/*
 * Runs one round of a draw-and-guess screen in either the drawer or the guesser role, chosen by
 * isDrawer before the view is built. initView wires the canvas, palette and guess controls, and
 * starts a 90-second countdown only when wordInfo is set. It then either sends a refresh and
 * schedules the repeating drawer alert, or posts message 11 and shows the guess panel. Stroke JSON
 * given to updateDrawPanel is replayed on the single-thread executor. Voice text from onNLUQuery
 * travels through uiHandler as message 5, where it is shown and submitted as an answer.
 * answerCorrect, publishAnswer and stopCounting close or pause the round, and onDestroy drops the
 * socket handler, shuts the executor and clears pending posts.
 */
package com.bralavan.funtouch.game;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.valbevo.FriendGridMicLikeTasks;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.valbevo.PlayDialogExitCallback;
import app.valbevo.ScanResultCallback;
import app.valbevo.UiActionRunnable;
import app.valbevo.ToastInviteLikeTasks;
import app.voice.SoundPlayer;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;
import app.websocket.ResponseCallback2;
import app.websocket.WebSocketHandler;

import common.CountdownTimer;
import common.GifFrameDelayCallback;
import common.ViewUtils;

import com.bumptech.glide.Glide;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.WordInfo;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.json.JSONObject;

import app.dialog.SelectDialog;

import listener.AnswerCallback;
import listener.RoundTimerListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ValbeVoGameFragment extends ValbeVoBaseFragment implements View.OnClickListener {
    private static final String TAG = "ValbeVoGameFragment";

    public ValbeVoGameView gameView;
    public TextView wordText;
    public View drawerPanel;
    public CountdownTimer countdown;
    public TextView toolText;
    public View guessPanel;
    public TextView answerHintText;
    public View answerView;
    public ImageView gifImage;
    public TextView scoreText;
    public ImageView closeImage;
    public TextView correctUserText;
    public TextView timerText;
    /**
     * Only looked up in drawer mode, so message 4, which uses it without a null check, must arrive
     * only while isDrawer is true; drawerAlertTask, the only sender of 4 here, is scheduled only
     * for the drawer.
     */
    public MarqueeTextView alertText;
    //客户端主动同步数据所用的线程池
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * When null, initView starts no countdown, so countdown stays null and every later use of it
     * checks for that.
     */
    public WordInfo wordInfo;
    /**
     * Inserted into the valbevo_is_drawing string for guessers; empty leaves the guesser's title
     * untouched.
     */
    public String drawerWord;
    /**
     * Must be set before initView runs: it picks panel visibility, the canvas mode, whether the
     * drawer alert starts, and what getCurrentState reports.
     */
    public boolean isDrawer = false;
    public int count = 0;
    /**
     * Set to true once the round's answer is known, either by a correct guess or by publishAnswer.
     */
    public boolean answered = false;
    /**
     * The first tap on like or dislike sets this, and later taps on either only replay the
     * animation, so syncLikeThumbs is sent at most once per fragment.
     */
    public boolean liked = false;

    /**
     * Must be set before initView so gameView receives it; onClick calls it without null checks.
     */
    public WebSocketHandler socketHandler;

    @Override
    public final int getLayoutId() {
        return R.layout.valbevo_gaming_fragment;
    }

    /** Its own handler, so that clearing it when the fragment goes leaves the activity's posts alone. */
    @Override
    public ValbeVoBaseFragment setMainHandler(android.os.Handler handler) {
        return super.setMainHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
    }

    @Override
    public final int getCurrentState() {
        return isDrawer ? STATE_DRAWING : STATE_GUESSING;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initView(View root) {
        gameView = root.findViewById(R.id.draw_view);
        timerText = root.findViewById(R.id.tv_drawing_timer);
        if (wordInfo != null) {
            // The first argument is the round length of 90; RoundTimerListener receives the
            // timer's events for this fragment.
            countdown = new CountdownTimer(90, false, timerText, true);
            countdown.setListener(new RoundTimerListener(this));
            countdown.start();
        }
        wordText = root.findViewById(R.id.title_tv);
        if (isDrawer) {
            if (wordInfo != null && !TextUtils.isEmpty(wordInfo.name)) {
                String result = wordInfo.name;
                if (wordText != null) {
                    wordText.setText(result);
                }
            }
        } else {
            if (!TextUtils.isEmpty(drawerWord)) {
                String result = getString(R.string.valbevo_is_drawing, drawerWord);
                if (wordText != null) {
                    wordText.setText(result);
                }
            }
        }
        correctUserText = root.findViewById(R.id.correct_user_tv);
        drawerPanel = root.findViewById(R.id.painterBox);
        if (isDrawer) {
            drawerPanel.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.revoke_iv).setOnClickListener(this);
        root.findViewById(R.id.redo_iv).setOnClickListener(this);
        toolText = root.findViewById(R.id.colorDot);
        root.findViewById(R.id.black_iv).setOnClickListener(this);
        root.findViewById(R.id.red_iv).setOnClickListener(this);
        root.findViewById(R.id.orange_iv).setOnClickListener(this);
        root.findViewById(R.id.green_iv).setOnClickListener(this);
        root.findViewById(R.id.blue_iv).setOnClickListener(this);
        root.findViewById(R.id.yellow_iv).setOnClickListener(this);
        root.findViewById(R.id.clear_iv).setOnClickListener(this);
        root.findViewById(R.id.eraser_iv).setOnClickListener(this);
        guessPanel = root.findViewById(R.id.answerer_rl);
        answerHintText = root.findViewById(R.id.user_raw_answer_tv);
        // Hidden until message 5 shows a spoken guess, and hidden again by hideAlertTask.
        answerHintText.setVisibility(View.GONE);
        answerView = root.findViewById(R.id.guess_success_layout);
        root.findViewById(R.id.like_iv).setOnClickListener(this);
        root.findViewById(R.id.dislike_iv).setOnClickListener(this);
        root.findViewById(R.id.mic_btn).setOnClickListener(this);
        root.findViewById(R.id.exit_btn).setOnClickListener(this);
        // Stays hidden until answerCorrect or publishAnswer shows it.
        answerView.setVisibility(View.GONE);
        scoreText = root.findViewById(R.id.score_tv);
        gifImage = root.findViewById(R.id.anim_view);
        closeImage = root.findViewById(R.id.close_btn);
        // Only guessers get the close button; message 7 hides it again.
        if (!isDrawer) {
            closeImage.setVisibility(View.VISIBLE);
        }
        if (isDrawer) {
            alertText = root.findViewById(R.id.marqueeText);
        }

        if (isDrawer) {
            gameView.setViewMode(ValbeVoGameView.ViewMode.DRAWING);
            gameView.setSocketHandler(socketHandler);
            ViewUtils.setVisibleOrGone(guessPanel, false);
            if (drawerPanel != null) {
                drawerPanel.setVisibility(View.VISIBLE);
            }
            sendRefreshMessage();
            // nextInt(10) + 3 gives 3 to 12, so the first alert is fetched 3000 to 12000 ms after
            // the view is built, and later ones use the server's sleep value.
            int delay = new Random().nextInt(10) + 3;
            mHandler.postDelayed(drawerAlertTask, delay * 1000);
        } else {
            gameView.setViewMode(ValbeVoGameView.ViewMode.GUESSING);
            gameView.setSocketHandler(socketHandler);
            if (drawerPanel != null) {
                drawerPanel.setVisibility(View.GONE);
            }
            // Code 11 is not among the codes this class's onUiMessage handles, so only the super
            // call can act on it.
            Message msg = new Message();
            msg.what = 11;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
            ViewUtils.setVisibleOrGone(guessPanel, true);
        }

        // requireActivity throws if the fragment is no longer attached when the button is tapped.
        closeImage.setOnClickListener(v -> {
            ((ValbeVoPlayActivity) requireActivity()).finishGame(null, "");
        });
    }

    @Override
    public final void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);
        // Every message goes to the super call first, then to each matching if; the codes are
        // separate checks, not an else chain.
        if (msg.what == 4) {
            alertText.setText((String) msg.obj);
            alertText.setVisibility(View.VISIBLE);
            alertText.setScrolling(true);
        }
        if (msg.what == 5) {
            // The guess is shown for 2000 ms; removing the pending hide first means a quick second
            // guess gets its full 2 seconds, e.g. a guess at 1.5 s stays until 3.5 s, not 2 s. The
            // text is then sent as an answer, and AnswerCallback receives the reply.
            String answer = (String) msg.obj;
            answerHintText.setVisibility(View.VISIBLE);
            answerHintText.setText(answer);
            mHandler.removeCallbacks(hideAlertTask);
            mHandler.postDelayed(hideAlertTask, 2000);
            ValbeVoApi.answerQuestion(answer, new AnswerCallback());
        }
        if (msg.what == 7) {
            closeImage.setVisibility(View.GONE);
        }
    }

    /**
     * It touches only answerHintText; the marquee shown by message 4 stays visible.
     */
    public final Runnable hideAlertTask = () -> {
        answerHintText.setVisibility(View.GONE);
    };

    /**
     * This task reschedules itself using the server's "sleep" value, or 15000 ms if that is
     * missing. The chain stops when "data" is absent, when parsing throws, or when onDestroy
     * clears mHandler and socketHandler, so an answer that comes after it is dropped.
     */
    public final Runnable drawerAlertTask = new Runnable() {
        @Override
        public void run() {
            ValbeVoApi.getDrawerAlert(new ResponseCallback2() {
                @Override
                public void onError(Call call, Exception e, String traceId) {
                    Log.i(TAG, "[getDrawerAlert error]:" + e.toString());
                }

                @Override
                public void onResponse(String response, String traceId) {
                    try {
                        Log.i(TAG, "[getDrawerAlert result]:" + response);
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        if (data == null || socketHandler == null) {
                            return;
                        }
                        // The tts value is spoken, and alert_text goes to the main thread as
                        // message 4 so the marquee is set there and not on the network callback's
                        // thread.
                        speakToDialog("系统", data.optString("tts"));
                        Message msg = new Message();
                        msg.what = 4;
                        String alertText = data.optString("alert_text");
                        msg.obj = alertText;
                        if (uiHandler != null) {
                            uiHandler.sendMessage(msg);
                        }
                        // fetch the next alert after the delay given by the server
                        mHandler.postDelayed(() -> run(), data.optLong("sleep", 15000));
                    } catch (Exception e) {
                        Log.i(TAG, "[getDrawerAlert error]:" + e);
                    }
                }
            });
        }
    };

    @Override
    public final void updateDrawPanel(final JSONObject jo) {
        // The drawer's canvas is never updated from here; only guessers replay strokes.
        if (isDrawer) {
            return;
        }
        if (gameView != null) {
            // A single worker thread keeps replays in arrival order and off the main thread;
            // setDrawStop(false) undoes the freeze that stopCounting sets.
            executor.execute(() -> {
                gameView.syncDrawAction(jo);
                gameView.setDrawStop(false);
            });
        } else {
            Log.w(TAG, "mDrawView has not been initialized!");
        }
    }

    @Override
    public final void showCorrectUser(String userName) {
        // Only the drawer is told who guessed right; the notice is both spoken and shown, then
        // hidden after 3000 ms through uiHandler, which is used here without a null check.
        if (isDrawer) {
            if (correctUserText != null) {
                correctUserText.setVisibility(View.VISIBLE);
                String text = getString(R.string.valbevo_correct_user, userName);
                correctUserText.setText(text);
                speakToDialog("系统", text);
                uiHandler.postDelayed(() -> {
                    correctUserText.setVisibility(View.GONE);
                }, 3000);
            }
        }
    }

    @Override
    public final void playAnswerAnim(String url, String word) {
        // The word argument is ignored; only the GIF is played.
        loadGif(url);
    }

    @Override
    public final void onNLUQuery(String text) {
        Log.d(TAG, "onNLUQuery: " + text);
        // Empty text, or any speech while drawing, is not taken as a guess; a spoken prompt that
        // ends with the heard text is played instead.
        if (TextUtils.isEmpty(text) || isDrawer) {
            TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说：" + text);
            return;
        }
        // Sent as message 5 so the hint update and the answer request run from uiHandler's thread.
        Message msg = new Message();
        msg.what = 5;
        msg.obj = text;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }

    }

    @Override
    public final void showScoreAndRank(int score, int rank) {
        if (scoreText != null) {
            scoreText.setVisibility(View.VISIBLE);
            // Score fills the first placeholder and rank the second.
            String text = getString(R.string.valbevo_score_and_no, score, rank);
            scoreText.setText(text);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets queued stroke replays finish but accepts no new ones;
        // removeCallbacksAndMessages(null) drops every pending post on mHandler, including
        // drawerAlertTask, hideAlertTask and the publishAnswer follow-up.
        try {
            socketHandler = null;
            executor.shutdown();
            if (countdown != null) {
                countdown.stop();
                countdown = null;
            }
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.revoke_iv) {
            // Undo and redo go to the socket before the local canvas changes, and only when the
            // canvas reports the step is possible; the current pen colour and size are sent along.
            if (gameView.isDoUndoEnabled()) {
                socketHandler.syncDraw("UNDO", "none",
                        gameView.getPenColor(), gameView.getPenSize(), null, null);
                gameView.undo();
            }
        } else if (v.getId() == R.id.redo_iv) {
            if (gameView.isDoRedoEnabled()) {
                socketHandler.syncDraw("REDO", "none",
                        gameView.getPenColor(), gameView.getPenSize(), null, null);
                gameView.redo();
            }
        } else if (v.getId() == R.id.black_iv) {
            // Each colour button follows the same steps: switch to DRAW with that colour, then
            // move the indicator under the tapped button.
            int color = getResources().getColor(R.color.valbevo_color_black, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.blue_iv) {
            int color = getResources().getColor(R.color.valbevo_color_blue, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.red_iv) {
            int color = getResources().getColor(R.color.valbevo_color_red, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.orange_iv) {
            int color = getResources().getColor(R.color.valbevo_color_orange, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.yellow_iv) {
            int color = getResources().getColor(R.color.valbevo_color_yellow, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.green_iv) {
            int color = getResources().getColor(R.color.valbevo_color_green, null);
            selectPenColor(color);
            selectPenTool(v);
        } else if (v.getId() == R.id.clear_iv) {
            // Clearing also resets the pen to black and moves the indicator under the black
            // button, which leaves eraser mode.
            socketHandler.syncDraw("CLEAR", "none",
                    gameView.getPenColor(), gameView.getPenSize(), null, null);
            gameView.clear();
            int defaultColor = getResources().getColor(R.color.valbevo_color_black, null);
            selectPenColor(defaultColor);
            View defaultBtn = getView().findViewById(R.id.black_iv);
            selectPenTool(defaultBtn);
        } else if (v.getId() == R.id.eraser_iv) {
            // selectPenTool sets DRAW, so ERASER has to be set after it or it would be
            // overwritten.
            selectPenTool(v);
            gameView.setMode(ValbeVoGameView.Mode.ERASER);
        } else if (v.getId() == R.id.like_iv) {
            if (liked) {
                loadGif("https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/like_anim.gif");
                return;
            }
            liked = true;
            // Like sends 1 to syncLikeThumbs and dislike sends 2; each also schedules its own
            // follow-up task one second later.
            uiHandler.postDelayed(new ToastInviteLikeTasks(this, 2), 1000);
            loadGif("https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/like_anim.gif");
            SoundPlayer.playUrl(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E7%82%B9%E8%B5%9E.mp3");
            socketHandler.syncLikeThumbs(1, ValbeVoApi.appName);
        } else if (v.getId() == R.id.mic_btn) {
            openMic();
        } else if (v.getId() == R.id.dislike_iv) {
            if (liked) {
                loadGif("https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/egg_anim.gif");
                return;
            }
            liked = true;
            uiHandler.postDelayed(new FriendGridMicLikeTasks(this, 4), 1000);
            loadGif("https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/egg_anim.gif");
            SoundPlayer.playUrl(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E6%89%94%E4%BE%BF%E4%BE%BF.mp3");
            socketHandler.syncLikeThumbs(2, ValbeVoApi.appName);
        } else if (v.getId() == R.id.exit_btn) {
            if (getActivity() instanceof ValbeVoPlayActivity) {
                ValbeVoPlayActivity activity = (ValbeVoPlayActivity) getActivity();
                // Past STATE_MATCHING the user must confirm in SelectDialog, and no dialog is
                // opened on a finishing activity; at or before that state the game ends at once.
                if (activity.getFragmentState() > STATE_MATCHING) {
                    if (activity.isFinishing()) {
                        Log.w("MyValbeVoPlayActivity", "This activity has been finished!");
                        return;
                    }
                    final PlayDialogExitCallback exitCallback = new PlayDialogExitCallback(activity);
                    SelectDialog selectDialog = new SelectDialog(activity, exitCallback, 1);
                    selectDialog.show();
                } else {
                    activity.finishGame(null, "");
                }
            }
        }
    }

    public final void selectPenColor(int color) {
        // Always switches back to DRAW, so choosing a colour also leaves eraser mode.
        gameView.setMode(ValbeVoGameView.Mode.DRAW);
        gameView.setPenColor(color);
    }

    /**
     * Aligns the tool indicator with the chosen button and switches to drawing mode.
     */
    public final void selectPenTool(View v) {
        RelativeLayout.LayoutParams paramsFreeLine = (RelativeLayout.LayoutParams) toolText.getLayoutParams();
        paramsFreeLine.addRule(RelativeLayout.ALIGN_START, v.getId());
        toolText.setLayoutParams(paramsFreeLine);
        gameView.setMode(ValbeVoGameView.Mode.DRAW);
    }

    /**
     * Code 8 is not handled in this class's onUiMessage, so only the super call can act on it.
     */
    public final void sendRefreshMessage() {
        Message msg = new Message();
        msg.what = 8;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final void answerCorrect(String answer) {
        // The answer text replaces the title, and a sound, a spoken line, a refresh, the success
        // layout and a GIF follow.
        answered = true;
        String answerText = "答案：" + answer;
        if (wordText != null) {
            wordText.setText(answerText);
        }
        SoundPlayer.playUrl(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E7%AD%94%E5%AF%B9.mp3");
        speakToDialog("系统", getString(R.string.valbevo_answer_correct));
        sendRefreshMessage();
        answerView.setVisibility(View.VISIBLE);
        loadGif("https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/answer_right.gif");
    }

    @Override
    public final void answerTts(String tts) {
        TtsPlayer.speak(getApplicationContext(), tts);
    }

    @Override
    public final void publishAnswer(String answer, String tts) {
        // The timer stop and the UiActionRunnable posted 2500 ms later both happen only when a
        // countdown exists, that is, only when wordInfo was set at initView.
        if (countdown != null) {
            countdown.stop();
            mHandler.postDelayed(new UiActionRunnable(this, 5), 2500);
        }
        // The spoken line always includes answer and tts, but the title changes only when tts is
        // non-empty.
        String ttsWrapper = "本轮结束，正确答案是" + answer + "。" + tts;
        speakToDialog("系统", ttsWrapper);
        if (!TextUtils.isEmpty(tts)) {
            String result = getString(R.string.valbevo_publish_answer, answer);
            if (wordText != null) {
                wordText.setText(result);
            }
        }
        // Marked answered even if no one guessed, so both round endings leave the same flag and
        // show the same layout.
        answered = true;
        sendRefreshMessage();
        answerView.setVisibility(View.VISIBLE);
    }

    public final void loadGif(String gifUrl) {
        // Does nothing before initView has found the image view.
        if (gifImage == null) {
            return;
        }
        gifImage.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        try {
            // Memory and disk caching are both off, so each call downloads the GIF again; any
            // exception while starting the load is only logged. GifFrameDelayCallback watches
            // gifImage and receives a ScanResultCallback built on this fragment.
            Glide.with(activity)
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(gifUrl)
                    .listener(new GifFrameDelayCallback(gifImage, new ScanResultCallback(this)))
                    .into(gifImage);
        } catch (Exception e) {
            Log.e("ViewUtils", e.toString());
        }
    }

    @Override
    public final void stopCounting(int sec) {
        // Adds sec to a running countdown, if there is one, and freezes the canvas until the next
        // updateDrawPanel replay sets the stop flag back to false.
        if (countdown != null) {
            countdown.addTime(sec);
        }
        gameView.setDrawStop(true);
    }
}
