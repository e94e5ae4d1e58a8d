/*
 * Runs the multiplayer draw-and-guess screen: it asks the server for voice-room credentials,
 * reacts to game commands passed to handleGameCommand, and swaps the match, pick-word and game
 * fragments as rounds move on. The players list is the one roster that commands, score updates,
 * voice stream updates and the two-column grid all read and rewrite, and many view changes go
 * through uiHandler message codes. Voice work needs the engine from initZegoEngine, and the
 * methods that use it return early while zegoEngine is null. StartGame logs into the voice room,
 * the LOGINED callback then plays remote streams and publishes the microphone, and finishGame and
 * onDestroy close the socket and release the engine.
 */
package com.bralavan.funtouch;

import app.voice.MusicPlayer;
import app.voice.SoundPlayer;
import app.voice.TtsPlayer;

import flags.ScreenInfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.bean.DialogMsg;
import com.bralavan.funtouch.bean.ItemRandomWords;
import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.bean.WordInfo;
import com.bralavan.funtouch.game.ValbeVoGameFragment;
import com.bralavan.funtouch.game.ValbeVoPlayerAdapter;
import com.bralavan.funtouch.match.ValbeVoMatchFragment;
import com.bralavan.funtouch.pickword.ValbeVoPickWordFragment;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.valbevo.ActionClickListener;
import app.valbevo.GroupJoinHintShareClickListener;
import app.valbevo.AppIdCallback;
import app.valbevo.BoughtExpressionsLoader;
import app.valbevo.ClickActions;
import app.valbevo.ClickHandler;
import handlers.CloseClickListener;
import app.valbevo.ValbeVoActionClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.GameFinishedDialogListener;
import app.valbevo.LoginClickListener;
import app.valbevo.MenuClickListener;
import app.valbevo.MultiActionClickListener;
import app.valbevo.NavClickListener;
import app.valbevo.PayClickListener;
import app.valbevo.PlayActivityRunnable;
import app.valbevo.PlayItemClickListener;
import app.valbevo.PublishAnswerRunnable;
import handlers.RoomLoginCallback;
import app.valbevo.ToastUtils;
import app.valbevo.UiActionRunnable;
import app.valbevo.UiTaskRunnable;
import app.valbevo.ViewUpdateTask;

import app.dialog.SelectDialog;

import concurrency.TaskExecutor;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ValbeVoParser;
import app.websocket.ValbeVoSocketClient;
import app.websocket.ResponseCallback2;
import app.websocket.WebSocketHandler;

public class ValbeVoPlayActivity extends ValbeVoBaseActivity {
    /**
     * Becomes true once the room counts as full: four users in a join or match update (with the
     * fragment-state checks in handleGameCommand), or any NextDraw or StartGame. From then on,
     * join and match updates leave the roster alone, and a leaving player is marked escaped
     * instead of the roster being rebuilt.
     */
    public boolean matchedFull = false;
    public ArrayAdapter<SpannableStringBuilder> chatAdapter;
    public ListView chatList;
    public ValbeVoPlayerAdapter playerAdapter;
    /**
     * Set to true just before a deliberate socket close: in onDestroy when the socket is
     * connected, and at the start of finishGame.
     */
    public boolean closing = false;
    /**
     * Time in milliseconds of the last GameFinished command. It is 0 until the first one, so that
     * first command passes the 3-second repeat check.
     */
    public long lastGameFinishTime = 0L;
    /**
     * Read from the intent extra "type" in onCreate, defaulting to 1. onCreate shows the match
     * fragment only for 1, and finishGame forwards the value to the rank screen.
     */
    public int gameType;
    public ImageView listenButton;
    public ImageView voiceButton;
    /**
     * Raw JSON items, one per text in vmotionAdapter. Message 13 appends to both in the same loop,
     * so a list position picks the matching item here.
     */
    public ArrayList vmotionItems = new ArrayList<>();
    public ImageView vmotionButton;
    public ListView vmotionList;
    public ArrayAdapter<String> vmotionAdapter;
    public View warningLayout;

    /**
     * Empty until the first NextDraw. A later NextDraw naming the same drawer is logged and
     * otherwise skipped.
     */
    public String currentDrawerId = "";
    /**
     * True while the local user is the drawer, and set on each new NextDraw. It decides who gets
     * word choices, whether the microphone is published, and which mic controls message 11 shows.
     */
    public boolean isMyTurn = false;
    public UserInfo currentDrawer;
    public WordInfo currentWord;

    public RelativeLayout topBar;
    public ImageView leftButton;
    public TextView leftText;
    public ImageView hintButton;
    public LinearLayout answerPanel;
    public ImageView emojiButton;
    public ImageView micButton;
    public TextView micLabel;
    public View vmojiPanel;
    public TextView warningText;
    public ImageView reportConfirmButton;
    public TextView reportCancelButton;
    public Dialog dialog;

    /**
     * Raw list holding UserInfo objects, cast on each read. updatePlayers replaces its contents,
     * while stream updates, commands and the grid adapter all read or edit the same entries.
     */
    public final ArrayList players = new ArrayList<>();
    public WebSocketHandler webSocketHandler;

    /**
     * Tied to the main looper, so its speech and toast run on the UI thread whichever thread sends
     * the message.
     */
    public final ExpiredRoomHandler roomExpiredHandler = new ExpiredRoomHandler(this, Looper.getMainLooper());

    /**
     * Engine credentials: appId must be set before initZegoEngine, and token and zegoUserId before
     * loginZegoRoom.
     */
    public int appId = 0;
    public String token = "";
    public String zegoUserId = "";
    public ZegoExpressEngine zegoEngine = null;
    /**
     * Remote clients are matched by the same "bralavan_zego_stream" + userId pattern in
     * onRoomStreamUpdate, so the prefix must stay identical in both places.
     */
    public final String publishStreamId = "bralavan_zego_stream" + ValbeVoApi.userId;
    /**
     * Every remote stream id the room has announced and not yet removed, whether or not it is
     * playing. resumeRemoteStreams and stopRemoteStreams walk it, and the mic badges are derived
     * from it.
     */
    public ArrayList<String> playingStreamIds = new ArrayList<>();
    /**
     * Set on LOGINED and not cleared in this class. While it is false, added streams are only
     * remembered and resumeRemoteStreams does nothing.
     */
    public boolean streamsPlaying = false;
    /**
     * Guards the publish calls so that starting and stopping each take effect once per change. It
     * also sets the local user's mic badge.
     */
    public boolean publishing = false;
    /**
     * True after login and for guessers on NextDraw, false for the drawer. It is set just before
     * each publish or stop call.
     */
    public boolean pendingPublish = false;
    /**
     * One media player per kind of sound, so loading an effect does not replace the looping
     * background track. Each may be null, and playAudio then falls back to SoundPlayer.
     */
    public ZegoMediaPlayer bgmPlayer;
    public ZegoMediaPlayer effectPlayer;
    public ZegoMediaPlayer actionPlayer;
    public ZegoMediaPlayer resultPlayer;
    /**
     * Taken from the StartGame gameRoomId. Login and logout both build the room name from it.
     */
    public int roomId = 0;

    /**
     * True between onResume and onStop. The stream and publish methods post their UI refresh tasks
     * only while it is true.
     */
    public boolean inForeground = false;
    public WaitFriendFragment waitFriendFragment;
    /**
     * Starts as ValbeVoApi.retryCount. Unless debugLog is set, voice playback and publishing are
     * enabled only while it is above 0. After login, a task is also delayed by this many seconds;
     * for example, 20 gives 20000 ms.
     */
    public int delaySeconds = ValbeVoApi.retryCount;
    public int pendingIndex;

    /**
     * Static reference to the most recently created screen, assigned at the end of onCreate.
     */
    public static ValbeVoPlayActivity instance;

    /**
     * Any message sent here hides the member popup, and the main looper keeps that work on the UI
     * thread.
     */
    public final Handler memberPopupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message message) {
            super.handleMessage(message);

            ValbeVoPlayActivity.this.findViewById(R.id.member_popup).setVisibility(View.GONE);
        }
    };
    public JSONObject pendingMessage = null;
    public int pendingCounter = 0;
    public boolean pendingBgm = false;

    /**
     * Returns STATE_NONE when no game fragment is found, otherwise that fragment's state.
     * handleGameCommand compares the result by value against STATE_INVITING and STATE_MATCHING.
     */
    public final int getFragmentState() {
        int state = ValbeVoBaseFragment.STATE_NONE;
        ValbeVoBaseFragment fragment = this.findValbeVoFragment();
        if (fragment != null) {
            state = fragment.getCurrentState();
        }

        return state;
    }

    /**
     * Creates the engine from appId, registers the room callbacks, and then creates four media
     * players. The background player starts looping once its track has loaded.
     */
    public final void initZegoEngine() {
        // The early return keeps one engine and one set of media players when this is called
        // again.
        if (this.zegoEngine != null) return;

        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = this.appId;
        profile.scenario = ZegoScenario.HIGH_QUALITY_CHATROOM;
        profile.application = this.getApplication();
        this.zegoEngine = ZegoExpressEngine.createEngine(profile, null);
        // Echo cancellation keeps remote voices played through the speaker from being picked up
        // again by the microphone.
        this.zegoEngine.enableAEC(true);
        this.zegoEngine.setEventHandler(new PlayEventHandler() {
            @Override
            public void onRoomUserUpdate(String roomId, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            }

            @Override
            public void onRoomStreamUpdate(String roomId, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                // A DELETE stops and forgets each stream. An ADD remembers each stream and starts
                // it at once only if playback was enabled at LOGINED and voice is allowed;
                // otherwise resumeRemoteStreams can start it later from the list.
                if (updateType == ZegoUpdateType.DELETE) {

                    for (ZegoStream stream : streamList) {
                        ValbeVoPlayActivity.this.zegoEngine.stopPlayingStream(stream.streamID);

                        ValbeVoPlayActivity.this.playingStreamIds.remove(stream.streamID);
                    }
                } else if (updateType == ZegoUpdateType.ADD) {

                    for (ZegoStream stream : streamList) {
                        if (ValbeVoPlayActivity.this.streamsPlaying && (ValbeVoApi.debugLog || ValbeVoPlayActivity.this.delaySeconds > 0)) {
                            ValbeVoPlayActivity.this.zegoEngine.startPlayingStream(stream.streamID);
                        }

                        ValbeVoPlayActivity.this.playingStreamIds.add(stream.streamID);
                    }
                }

                // Recomputes every mic badge: 2 for an active stream, 1 otherwise. The local user
                // follows the publishing flag. Anyone else gets 2 when their id is among the known
                // streams; for example, user "42" with "bralavan_zego_stream42" in the list gets 2.
                for (UserInfo user : (ArrayList<UserInfo>) ValbeVoPlayActivity.this.players) {
                    if (Objects.equals(ValbeVoApi.userId, user.userId)) {
                        if (ValbeVoPlayActivity.this.publishing) {
                            user.micStatus = 2;
                        } else {
                            user.micStatus = 1;
                        }
                    } else {
                        user.micStatus = 1;

                        for (String sid : ValbeVoPlayActivity.this.playingStreamIds) {
                            if (Objects.equals(sid, "bralavan_zego_stream" + user.userId)) {
                                user.micStatus = 2;
                                break;
                            }
                        }
                    }
                }

                ValbeVoPlayActivity.this.playerAdapter.updatePlayers(ValbeVoPlayActivity.this.players);
            }

            @Override
            public void onRoomStateChanged(String roomId, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
                if (reason == ZegoRoomStateChangedReason.LOGINING) {
                    Log.d("MyValbeVoPlayActivity", "LOGINING");
                } else if (reason == ZegoRoomStateChangedReason.LOGINED) {
                    Log.d("MyValbeVoPlayActivity", "LOGINED");

                    ValbeVoPlayActivity.this.uiHandler.post(new UiTaskRunnable(this, 2));

                    ValbeVoPlayActivity activity = ValbeVoPlayActivity.this;
                    // When debugLog is off, a further task is posted to run delaySeconds seconds
                    // after login. With delaySeconds at 0 it runs at once.
                    if (!ValbeVoApi.debugLog) {
                        activity.uiHandler.postDelayed(new app.valbevo.AvatarTrialShareAppsTasks(activity, 2), activity.delaySeconds * 1000L);
                    }
                    // Voice starts on login only in debug mode or while delaySeconds is above 0.
                    // All streams collected before login are played first, and then the local
                    // microphone is published.
                    if (ValbeVoApi.debugLog || ValbeVoPlayActivity.this.delaySeconds > 0) {
                        ValbeVoPlayActivity.this.streamsPlaying = true;
                        ValbeVoPlayActivity.this.resumeRemoteStreams();

                        ValbeVoPlayActivity.this.pendingPublish = true;
                        ValbeVoPlayActivity.this.publishLocalStream();

                    }
                } else if (reason == ZegoRoomStateChangedReason.LOGIN_FAILED) {
                    Log.d("MyValbeVoPlayActivity", "LOGIN_FAILED");
                } else if (reason == ZegoRoomStateChangedReason.RECONNECTING || reason == ZegoRoomStateChangedReason.RECONNECTED || reason == ZegoRoomStateChangedReason.RECONNECT_FAILED) {
                }

            }
        });

        // App-level music is stopped before the engine's own background track is loaded, so only
        // one background track plays.
        MusicPlayer.stop();

        this.bgmPlayer = this.zegoEngine.createMediaPlayer();
        // createMediaPlayer may return null, so the player is checked before use. A load errorCode
        // of 0 means success, and the track is then set to repeat and started; any other code
        // leaves it silent.
        if (this.bgmPlayer != null) {
            this.bgmPlayer.loadResource("https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E8%83%8C%E6%99%AF%E9%9F%B3%E4%B9%90.mp3", new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int errorCode) {
                    if (errorCode == 0) {
                        Log.d("MyValbeVoPlayActivity", "onLoadResourceCallback: success");
                        ValbeVoPlayActivity.this.bgmPlayer.enableRepeat(true);
                        ValbeVoPlayActivity.this.bgmPlayer.start();
                    }

                }
            });
        }

        // These three may be null, and playAudio then plays through SoundPlayer instead.
        this.effectPlayer = this.zegoEngine.createMediaPlayer();
        this.actionPlayer = this.zegoEngine.createMediaPlayer();
        this.resultPlayer = this.zegoEngine.createMediaPlayer();
    }

    /**
     * Does nothing until initZegoEngine has run. The room name must match the one passed to
     * logoutRoom in onDestroy; for example, roomId 1203 gives "bralavan_draw_room_1203".
     */
    public final void loginZegoRoom(int roomId) {
        if (this.zegoEngine == null) return;

        // The login uses the credentials token and zegoUserId. RoomLoginCallback receives the
        // result, and progress also arrives through onRoomStateChanged.
        ZegoUser user = new ZegoUser(this.zegoUserId);
        ZegoRoomConfig roomConfig = new ZegoRoomConfig();
        roomConfig.token = this.token;
        this.zegoEngine.loginRoom("bralavan_draw_room_" + roomId, user, roomConfig, new RoomLoginCallback());
    }

    /**
     * With a player, the URL is loaded into it, and a StartWhenLoadedCallback bound to that player
     * handles the load result. Without one, as before the engine exists or after onDestroy,
     * SoundPlayer plays the URL.
     */
    public final void playAudio(ZegoMediaPlayer player, String url) {
        if (player != null) {

            player.loadResource(url, new app.voice.StartWhenLoadedCallback(player));
        } else {

            SoundPlayer.playUrl(this.getApplicationContext(), url);
        }

    }

    /**
     * Stores the emoji on each player whose id matches and sends message 9 per match, so the grid
     * redraws through uiHandler. An unknown userId changes nothing.
     */
    public final void showEmoji(JSONObject emoji, String userId) {
        for (UserInfo user : (ArrayList<UserInfo>) this.players) {

            if (user.userId.equals(userId)) {
                user.emoji = emoji;

                Message message = new Message();
                message.what = 9;
                this.uiHandler.sendMessage(message);
            }
        }

    }

    /**
     * Each code is checked with its own if, so a message runs only its block: 6 opens the report
     * screen, 8 and 11 set the mic controls, 9 redraws the grid, 10 adds a chat line, 13 fills the
     * expression list and 14 opens the exit dialog.
     */
    @Override
    public final void onUiMessage(@NonNull Message message) {
        super.onUiMessage(message);

        // Shows the report screen and passes its warning text, which was set in onCreate, to
        // showMessageDialog.
        if (message.what == 6) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.showMessageDialog("系统", (String) this.warningText.getText());
        }

        // The drawer does not get the mic controls; guessers do.
        if (message.what == 11) {
            if (this.isMyTurn) {
                this.micButton.setVisibility(View.GONE);
                this.micLabel.setVisibility(View.GONE);
            } else {
                this.micButton.setVisibility(View.VISIBLE);
                this.micLabel.setVisibility(View.VISIBLE);
            }
        }

        if (message.what == 8) {
            this.micButton.setVisibility(View.GONE);
            this.micLabel.setVisibility(View.GONE);
        }

        // Code that changes the roster or a player's fields sends 9 instead of touching the
        // adapter itself.
        if (message.what == 9) {
            this.playerAdapter.updatePlayers(this.players);
        }

        // obj must be a DialogMsg; its name and message become one chat line.
        if (message.what == 10) {
            DialogMsg resultDialog = (DialogMsg) message.obj;
            this.appendSystemMessage(resultDialog.name, resultDialog.message);
        }

        // Expects {"data":[{"text":...},...]}; without that array it logs and adds nothing. Texts and
        // items are appended in step so that a list position maps to the same item; earlier
        // entries are not cleared.
        if (message.what == 13) {
            String vmotionStr = (String) message.obj;

            try {
                JSONObject data = new JSONObject(vmotionStr);
                JSONArray dataArr = data.getJSONArray("data");

                for (int i = 0; i < dataArr.length(); ++i) {
                    JSONObject item = dataArr.optJSONObject(i);
                    this.vmotionAdapter.add(item.optString("text"));
                    this.vmotionItems.add(item);
                }
            } catch (JSONException e) {
                Log.e("MyValbeVoPlayActivity", "parse vmotions onUiMessage: ", e);
            }
        }

        // Exit confirmation: choice 3 calls finishGame with no users. That closes the socket and
        // finishes without opening the rank screen.
        if (message.what == 14) {
            new SelectDialog(this, new SelectDialog.SelectListener() {
                @Override
                public final void onSelected(int which) {
                    if (which == 3) {
                        ValbeVoPlayActivity.this.finishGame(null, "");
                    }
                }
            }, 1).show();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any of the findViewById calls below.
        this.setContentView(R.layout.valbevo_play_activity);

        // The screen stays on during play, and onDestroy clears the flag.
        if (this.getWindow() != null) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        this.topBar = this.findViewById(R.id.playActivity);
        this.leftButton = this.findViewById(R.id.back_iv);
        this.leftText = this.findViewById(R.id.back_tv);
        this.hintButton = this.findViewById(R.id.promptCardImage);
        this.answerPanel = this.findViewById(R.id.promptCard);
        this.emojiButton = this.findViewById(R.id.promptContentImage);
        RecyclerView playerList = this.findViewById(R.id.playerList);
        // Two-column player grid, filled straight away from the roster, which may still be empty.
        playerList.setLayoutManager(new GridLayoutManager(this, 2));
        playerAdapter = new ValbeVoPlayerAdapter(this);
        playerList.setAdapter(this.playerAdapter);
        this.playerAdapter.updatePlayers(this.players);
        this.chatList = this.findViewById(R.id.dialogList);
        this.chatList.setDividerHeight(0);
        // The chat adapter must exist before appendSystemMessage writes the welcome line just
        // below.
        this.chatAdapter = new ArrayAdapter(this, R.layout.valbevo_gaming_dialog_item);
        this.chatList.setAdapter(this.chatAdapter);
        this.appendSystemMessage("乌柠画语", "欢迎来玩乌柠画语");
        this.micButton = this.findViewById(R.id.reply_iv);
        this.micLabel = this.findViewById(R.id.reply_tv);
        this.vmotionButton = this.findViewById(R.id.vmotion_cv);
        this.vmotionList = this.findViewById(R.id.list_vmotion);
        vmojiPanel = this.findViewById(R.id.vmoji_screen);
        this.listenButton = this.findViewById(R.id.listen_iv);
        this.voiceButton = this.findViewById(R.id.voice_iv);
        this.warningLayout = this.findViewById(R.id.safety_screen);
        this.warningText = this.findViewById(R.id.safety_report_text);
        // Message 6 reads this text back when the report screen opens.
        this.warningText.setText("恶意举报将会被封号处理\n请不要随意举报他人");
        this.reportConfirmButton = this.findViewById(R.id.safety_btn_confirm);
        this.reportCancelButton = this.findViewById(R.id.safety_close_btn);
        // One listener instance serves both the back icon and its label, so the two behave the
        // same.
        MultiActionClickListener multiActionClickListener = new MultiActionClickListener(this, 2);
        this.leftButton.setOnClickListener(multiActionClickListener);
        this.leftText.setOnClickListener(multiActionClickListener);
        this.hintButton.setOnClickListener(new GroupJoinHintShareClickListener(this, 2));
        this.answerPanel.setOnClickListener(new ValbeVoActionClickListener(this, 2));
        this.vmotionButton.setOnClickListener(new ClickActions(this, 1));
        vmojiPanel.setOnClickListener(new ValbeVoNavClickListener(this, 2));
        this.warningLayout.setOnClickListener(new LoginClickListener(this, 2));
        this.reportCancelButton.setOnClickListener(new PayClickListener(this, 0));
        this.reportConfirmButton.setOnClickListener(new CloseClickListener(this, 0));
        this.micButton.setOnClickListener(new ClickHandler(this, 1));
        this.listenButton.setOnClickListener(new app.valbevo.SettingsHelpSpeakerClickListener(this, 2));
        this.voiceButton.setOnClickListener(new ActionClickListener(this, 1));

        this.findViewById(R.id.close_member_iv).setOnClickListener(new NavClickListener(this, 1));

        this.findViewById(R.id.closePopupBtn).setOnClickListener(new MenuClickListener(this, 2));
        // The report button opens the safety screen (message 6).
        this.findViewById(R.id.report_btn).setOnClickListener(v -> this.uiHandler.sendEmptyMessage(6));

        // vmotionAdapter is created before the background expressions loader is started, and
        // message 13 appends to it.
        this.vmotionAdapter = new ArrayAdapter(this, R.layout.valbevo_vmotion_item);
        this.vmotionList.setAdapter(this.vmotionAdapter);
        TaskExecutor.getInstance().execute(new BoughtExpressionsLoader(this));
        this.vmotionList.setOnItemClickListener(new PlayItemClickListener(this));
        // Request the voice room credentials.
        AppIdCallback appIdCallback = new AppIdCallback(this);
        // The same random id goes into the body and into requestId, and the response is handled by
        // AppIdCallback.
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient httpClient = ValbeVoHttpClient.create();
        httpClient.url = "https://www.valbevo.example/api/bot/xiaodunative/draw-guess?uid=true";
        httpClient.headers.put("accessToken", ValbeVoApi.accessToken);
        httpClient.mediaType = MediaType.parse("application/json; charset=utf-8");
        httpClient.body = app.websocket.RequestBodies.withoutParams(requestId, "GetZegoToken");
        httpClient.requestId = requestId;
        httpClient.tag = "ValbeVoHttpConfig";
        httpClient.buildRequest();
        httpClient.enqueue2(appIdCallback);
        // Type 1 starts matchmaking with the match fragment. Types 2 and 3 only show a status
        // line, and any other value shows nothing.
        this.gameType = this.getIntent().getIntExtra("type", 1);
        if (this.gameType == 1) {
            this.showFragment(new ValbeVoMatchFragment());
            this.showMessageDialog("系统", "即将开始匹配");
        } else if (this.gameType == 2) {
            this.showMessageDialog("系统", "创建房间成功，快去邀请好友吧");
        } else if (this.gameType == 3) {
            this.showMessageDialog("系统", "加入房间成功，达到四人自动开始游戏");
        }

        // The socket handler is created after all the views, and instance is published last.
        this.webSocketHandler = new WebSocketHandler(new SocketListener());
        instance = this;
    }

    /**
     * Tear-down order: drop queued main-handler work, close the socket and report quitting if it
     * is connected, then free the media players, stop publishing and playback, log out of the room
     * and destroy the engine.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.getWindow() != null) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Removes pending tasks such as the delayed ClientReadyRunnable, PublishAnswerRunnable and
        // the scheduleDelayedCheck runnable, so none of them runs after the screen is gone.
        this.mainHandler.removeCallbacksAndMessages(null);

        if (this.webSocketHandler.isConnected()) {
            this.closing = true;
            try {
                ValbeVoSocketClient client = this.webSocketHandler.client;
                if (client != null) {
                    client.close();
                }
            } catch (Exception e) {
                Log.i("WebSocketHandler", "Close webSocket error. " + e.getMessage());
            }
            ValbeVoApi.quitGame();
        }

        if (this.zegoEngine != null) {
            // The players are destroyed and nulled first. stopPublishing and stopRemoteStreams
            // still run while the engine exists.
            this.zegoEngine.destroyMediaPlayer(this.bgmPlayer);
            this.bgmPlayer = null;
            this.zegoEngine.destroyMediaPlayer(this.effectPlayer);
            this.effectPlayer = null;
            this.zegoEngine.destroyMediaPlayer(this.actionPlayer);
            this.actionPlayer = null;
            this.zegoEngine.destroyMediaPlayer(this.resultPlayer);
            this.resultPlayer = null;
            this.stopPublishing();
            this.stopRemoteStreams();
            // The room name is built from roomId in the same way as in loginZegoRoom.
            this.zegoEngine.logoutRoom("bralavan_draw_room_" + this.roomId);
            ZegoExpressEngine.destroyEngine(null);
            // With zegoEngine null, the voice methods become no-ops, and a later initZegoEngine
            // would build a new engine.
            this.zegoEngine = null;
        }
    }

    @Override
    public final void onResume() {
        // inForeground and the shared ScreenInfo.visible flag are set before super.onResume and
        // cleared in onStop, not in onPause.
        this.inForeground = true;
        ScreenInfo.visible = true;
        super.onResume();
    }

    @Override
    public final void onStop() {
        this.inForeground = false;
        ScreenInfo.visible = false;
        super.onStop();
    }

    /**
     * Builds one chat line from the name, a full-width colon and the message, and colours the name
     * and colon with the dialogUserName colour. A 2-character name gives a span from 0 to 3; an
     * empty name adds no colon and gives a span of length 0.
     */
    public final void appendSystemMessage(String name, String message) {
        String dot = "";
        if (!name.isEmpty()) {
            dot = "：";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name).append(dot);
        ssb.append(message);
        ForegroundColorSpan nameStyle = new ForegroundColorSpan(Color.parseColor(this.getString(R.string.dialogUserName)));
        int nameLength = name.length();
        int dotLength = dot.length();
        ssb.setSpan(nameStyle, 0, dotLength + nameLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.chatAdapter.add(ssb);
        // Scrolls to the new last entry, at index count - 1.
        this.chatList.smoothScrollToPosition(this.chatAdapter.getCount() - 1);
    }

    /**
     * addBonus accumulates within one drawing round and is reset on NextDraw, and score receives
     * the increment. For example, addBonus 5, score 20 and an increment of 3 give addBonus 8 and
     * score 23.
     */
    public final void addBonusScore(int score, ValbeVoBaseFragment fragment, String userId) {
        // finalScore stays 0 when no player has this id, and the rank is then counted against 0.
        int finalScore = 0;

        for (Object entry : players) {
            UserInfo player = (UserInfo) entry;

            if (player != null && userId != null && userId.equals(player.userId)) {
                finalScore = player.addBonus + score;
                player.addBonus = finalScore;
                player.score += score;
                break;
            }
        }

        // The rank is 1 plus the number of players whose round bonus is strictly higher, so ties
        // share a rank. With bonuses 8, 10, 8 and 3, either player on 8 gets rank 2.
        int rankScore = 1;

        for (Object entry : players) {
            UserInfo player = (UserInfo) entry;

            if (player != null && player.addBonus > finalScore) {
                ++rankScore;
            }
        }

        // Only the local user's own increments are shown in the fragment.
        if (fragment != null && ValbeVoApi.userId.equals(userId)) {
            fragment.showScoreAndRank(finalScore, rankScore);
        }

    }

    /**
     * The toast is skipped once the screen is finishing or destroyed.
     */
    public final void showTipDialog(String message) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            ToastUtils.showToast(this, message);
        }
    }

    /**
     * Needs the engine, playback enabled at LOGINED and voice allowed. The UI refresh is posted
     * only in the foreground, but every known stream is started either way.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void resumeRemoteStreams() {
        if (this.zegoEngine != null && this.streamsPlaying && (ValbeVoApi.debugLog || this.delaySeconds > 0)) {
            if (this.inForeground) {
                this.uiHandler.post(new app.valbevo.FamilySpeakerPayReloadTasks(this, 4));
            }

            for (String streamId : this.playingStreamIds) {
                this.zegoEngine.startPlayingStream(streamId);
            }

        }
    }

    /**
     * Starts the local stream once, because the publishing flag blocks repeat calls until
     * stopPublishing clears it. The local player's badge becomes 2, and a grid refresh is posted
     * when the adapter exists.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void publishLocalStream() {
        if (this.zegoEngine != null && !this.publishing && (ValbeVoApi.debugLog || this.delaySeconds > 0)) {
            if (this.inForeground) {
                this.uiHandler.post(new app.valbevo.FriendGridMicLikeTasks(this, 1));
            }

            this.zegoEngine.startPublishingStream(this.publishStreamId);
            this.publishing = true;
            if (this.playerAdapter != null) {
                for (UserInfo player : (ArrayList<UserInfo>) this.players) {
                    if (Objects.equals(ValbeVoApi.userId, player.userId)) {
                        player.micStatus = 2;
                    }
                }

                this.uiHandler.post(new UiActionRunnable(this, 2));
            }

        }
    }

    /**
     * Stops every known stream but keeps playingStreamIds and streamsPlaying, so
     * resumeRemoteStreams can start the same list again.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void stopRemoteStreams() {
        if (this.zegoEngine == null) return;

        if (this.inForeground) {
            this.uiHandler.post(new ViewUpdateTask(this, 1));
        }

        for (String streamId : this.playingStreamIds) {
            this.zegoEngine.stopPlayingStream(streamId);
        }

    }

    /**
     * Mirror of publishLocalStream: it acts only while publishing, stops the stream, clears the
     * flag and sets the local badge back to 1.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void stopPublishing() {
        if (this.zegoEngine != null && this.publishing) {
            if (this.inForeground) {
                this.uiHandler.post(new PlayActivityRunnable(this, 0));
            }

            this.zegoEngine.stopPublishingStream();
            this.publishing = false;
            if (this.playerAdapter != null) {
                for (UserInfo player : (ArrayList<UserInfo>) this.players) {
                    if (Objects.equals(ValbeVoApi.userId, player.userId)) {
                        player.micStatus = 1;
                    }
                }

                this.uiHandler.post(new UiTaskRunnable(this, 1));
            }

        }
    }

    /**
     * Fetches the room roster after StartGame. A failure shows a message and closes the screen. A
     * reply shows a success line, replaces the roster when the parsed list has entries, and sends
     * clientReady 4.5 seconds later; an empty or null parse keeps the current roster.
     */
    public final void syncRoomUsers() {
        ResponseCallback2 callback = new ResponseCallback2() {

            @Override
            public void onError(Call call, Exception e, String message) {
                ValbeVoPlayActivity.this.showMessageDialog("系统", "匹配失败");
                ValbeVoPlayActivity.this.finish();
            }

            @Override
            public void onResponse(String response, String responseId) {
                ValbeVoPlayActivity.this.showMessageDialog("系统", "匹配成功，即将开始");
                List<UserInfo> roomUsers = ValbeVoParser.parseRoomUsers(response);
                if (roomUsers != null && !roomUsers.isEmpty()) {
                    // On the main thread, which reads the list (stream updates, the grid).
                    ValbeVoPlayActivity.this.mainHandler.post(() -> ValbeVoPlayActivity.this.updatePlayers(roomUsers));
                }

                ValbeVoPlayActivity.this.mainHandler.postDelayed(new ClientReadyRunnable(), 4500L);
            }
        };
        // The request id is built from the tag and the method name, and is sent both in the body
        // and as requestId.
        String requestId = app.websocket.RequestIds.create("ValbeVoHttpConfig", "syncRoomUsers");
        ValbeVoHttpClient httpClient = ValbeVoHttpClient.create();
        httpClient.url = "https://www.valbevo.example/api/bot/xiaodunative/draw-guess?uid=true";
        httpClient.headers.put("accessToken", ValbeVoApi.accessToken);
        httpClient.mediaType = MediaType.parse("application/json; charset=utf-8");
        httpClient.body = app.websocket.RequestBodies.withoutParams(requestId, "SyncUsers");
        httpClient.requestId = requestId;
        httpClient.tag = "ValbeVoHttpConfig";
        httpClient.buildRequest();
        httpClient.enqueue2(callback);
    }

    /**
     * An empty list leaves the roster as it is. Otherwise the contents are replaced in the same
     * order and message 9 redraws the grid. A null list ends in the catch and is only logged.
     */
    public final void updatePlayers(List<UserInfo> newPlayers) {
        try {
            if (!newPlayers.isEmpty()) {
                this.players.clear();

                for (Object newPlayer : newPlayers) {
                    this.players.add(newPlayer);
                }

                Message message = new Message();
                message.what = 9;
                this.uiHandler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", e.toString());
        }

    }

    /**
     * The drawer gets status 4 and everyone else 0. The answer panel is hidden for all, and only
     * the drawer sees the hint button. If the word fails to parse, currentWord becomes null.
     */
    public final void onQuestionChosen(JSONObject question) {
        Log.d("MyValbeVoPlayActivity", "chosedQuestion: " + question.toString());
        // The drawer's nickname comes from currentDrawer as set by NextDraw, and is null when no
        // drawer has been set.
        String drawerName;
        if (this.currentDrawer != null) {
            drawerName = this.currentDrawer.nickname;
        } else {
            drawerName = null;
        }

        for (UserInfo player : (ArrayList<UserInfo>) this.players) {
            if (player.userId.equals(this.currentDrawerId)) {
                player.status = 4;
            } else {
                player.status = 0;
            }
        }

        this.playerAdapter.updatePlayers(this.players);

        WordInfo word = null;
        try {
            word = new Gson().fromJson(question.toString(), WordInfo.class);
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "getWordInfo: ", e);
        }
        this.currentWord = word;

        if (!Objects.equals(this.currentDrawerId, ValbeVoApi.userId)) {
            this.answerPanel.setVisibility(View.GONE);
            this.hintButton.setVisibility(View.GONE);
        } else {
            this.hintButton.setVisibility(View.VISIBLE);
            this.answerPanel.setVisibility(View.GONE);
        }

        // A new game fragment is built for each chosen question. It carries the socket handler,
        // the drawer flag, the word (possibly null) and the drawer's nickname.
        ValbeVoGameFragment fragment = new ValbeVoGameFragment();
        WebSocketHandler socketHandler = this.webSocketHandler;
        boolean isMyTurn = this.isMyTurn;
        WordInfo wordInfo = this.currentWord;
        fragment.socketHandler = socketHandler;
        fragment.isDrawer = isMyTurn;
        fragment.wordInfo = wordInfo;
        fragment.drawerWord = drawerName;
        this.showFragment(fragment);
    }

    /**
     * closing is set and quitGame is sent at once, and the socket is then closed on the task
     * executor because closeBlocking waits. The rank screen opens only when the close succeeds and
     * users is not null, and finish runs in every case. Called with null users, this is the plain
     * exit path.
     */
    public final void finishGame(JSONArray users, String userScore) {
        this.closing = true;
        ValbeVoApi.quitGame();

        TaskExecutor.getInstance().execute(() -> {
            // Without a socket handler there is nothing to close, so the screen just finishes.
            if (this.webSocketHandler == null) {
                finish();
                return;
            }

            Log.i("MyValbeVoPlayActivity", "Try to close current web socket...");
            boolean closed;
            try {
                ValbeVoSocketClient client = webSocketHandler.client;
                // Block until the socket reports it is fully closed.
                client.closeBlocking();
                closed = true;
            } catch (Exception e) {
                Log.i("WebSocketHandler", "Close webSocket error! " + e.getMessage());
                closed = false;
            }
            if (closed) {
                Log.i("MyValbeVoPlayActivity", "Close webSocket success!");
                if (users != null) {
                    // The rank screen gets the users JSON as text, the spoken summary under "tts",
                    // and the game type.
                    Bundle bundle = new Bundle();
                    bundle.putString("users", users.toString());
                    bundle.putString("tts", userScore);
                    SoundPlayer.playUrl(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E6%B8%B8%E6%88%8F%E7%BB%93%E7%AE%97.mp3");
                    TtsPlayer.speak(getApplicationContext(), userScore);
                    Intent intent = new Intent(ValbeVoPlayActivity.this, ValbeVoRankActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("gameType", gameType);
                    startActivity(intent);
                }
            }

            finish();
        });
    }

    /**
     * Posts PlayActivityRunnable with code 1 to run 3 seconds later on mainHandler. onDestroy
     * cancels it if it is still waiting.
     */
    public final void scheduleDelayedCheck() {
        this.mainHandler.postDelayed(new PlayActivityRunnable(this, 1), 3000L);
    }

    /** The game socket's events reach this screen through this listener. */
    public final class SocketListener {
        public final ValbeVoPlayActivity activity = ValbeVoPlayActivity.this;
        public boolean opened = false;
        public boolean closed = false;
        public boolean reconnecting = false;
    }

    /** Voice-room events of the ZEGO engine, for this screen. */
    public class PlayEventHandler extends IZegoEventHandler {
        public final ValbeVoPlayActivity activity = ValbeVoPlayActivity.this;
    }

    /**
     * param holds item (with text and audio), nickName and userId. The chat line is added first,
     * then the audio plays on the effect player and the item becomes the sender's emoji. A missing
     * item ends in the catch before anything is shown.
     */
    public static void handleUserVmotion(ValbeVoPlayActivity activity, JSONObject param) {
        try {
            JSONObject item = param.optJSONObject("item");
            String name = param.optString("nickName");
            String audio = item.optString("audio");
            activity.appendSystemMessage(name, item.optString("text"));
            Log.d("MyValbeVoPlayActivity", "getUserVmotions play:" + audio);
            activity.playAudio(activity.effectPlayer, audio);
            activity.showEmoji(item, param.optString("userId"));
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", e.toString());
        }

    }

    /**
     * param gives the mode and item, the actor's name text. Mode 1 is a like and mode 2 an egg,
     * each with its own animation and sound; other modes play the like animation with no text or
     * sound. Nothing happens when no game fragment is shown.
     */
    public static void handleInteractionAnim(ValbeVoPlayActivity activity, JSONObject param) {
        try {
            int mode = param.optInt("mode");
            String item = param.optString("item");
            String animation = "https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/like_anim.gif";
            String text = "";
            ValbeVoBaseFragment fragment = activity.findValbeVoFragment();
            if (fragment != null) {
                if (mode == 1) {
                    text = item + "点了个赞";

                    activity.playAudio(activity.actionPlayer, "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E7%82%B9%E8%B5%9E.mp3");
                } else if (mode == 2) {
                    animation = "https://dumi-bot-sz-lcskill.cdn.bcebos.com/valbevo/egg_anim.gif";
                    text = item + "点了个踩";

                    activity.playAudio(activity.actionPlayer, "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E6%89%94%E4%BE%BF%E4%BE%BF.mp3");
                }

                fragment.playAnswerAnim(animation, text);
            }
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", e.toString());
        }

    }

    /**
     * Expects original.data with commandName and commandParams, and switches on the name; names
     * not listed are ignored. Any exception is logged, so a malformed command stops partway with
     * earlier steps already done. The fragment is looked up once, before the switch.
     */
    public static void handleGameCommand(ValbeVoPlayActivity activity, JSONObject jsonObject) {
        try {
            JSONObject original = jsonObject.optJSONObject("original");
            JSONObject data = original.optJSONObject("data");
            String commandName = data.optString("commandName");
            JSONObject commandParams = data.optJSONObject("commandParams");
            JSONArray users;
            UserInfo user;
            JSONArray questions;

            ValbeVoBaseFragment fragment = activity.findValbeVoFragment();
            switch (commandName) {
                // Adds a join line and stores gameRoomId in both ValbeVoApi and the socket
                // handler. Until the room is full, it replaces the roster from users, and four
                // users while the fragment state is past STATE_INVITING mark the room full.
                case "UserEnterRoom":
                    JSONObject enteredUser = commandParams.optJSONObject("changedUser");

                    try {
                        user = new Gson().fromJson(enteredUser.toString(), UserInfo.class);
                    } catch (Exception e) {
                        Log.e("ValbeVoFormat", "getUser: ", e);
                        user = null;
                    }

                    activity.appendSystemMessage("系统", user.nickname + "加入了房间");
                    if (ValbeVoApi.userId.equals(user.userId)) {
                    }

                    ValbeVoApi.gameRoomId = activity.webSocketHandler.groupId = commandParams.optInt("gameRoomId");
                    if (!activity.matchedFull) {
                        users = commandParams.optJSONArray("users");
                        if (users != null) {
                            activity.updatePlayers(ValbeVoParser.parseUsers(users));
                        }

                        if (users != null && users.length() == 4 && activity.getFragmentState() > ValbeVoBaseFragment.STATE_INVITING && !activity.matchedFull) {
                            activity.matchedFull = true;
                        }
                    }
                    break;
                // Once the room is full, the leaver stays in the roster, marked escaped and
                // offline, and the grid redraws. Before that point the roster is rebuilt from
                // users.
                case "UserExit":
                    JSONObject exitedUser = commandParams.optJSONObject("changedUser");

                    try {
                        user = new Gson().fromJson(exitedUser.toString(), UserInfo.class);
                    } catch (Exception e) {
                        Log.e("ValbeVoFormat", "getUser: ", e);
                        user = null;
                    }

                    activity.appendSystemMessage("系统", user.nickname + "退出了房间");
                    if (ValbeVoApi.userId.equals(user.userId)) {
                    }

                    users = commandParams.optJSONArray("users");
                    if (activity.matchedFull) {
                        for (Object entry : activity.players) {
                            UserInfo player = (UserInfo) entry;

                            if (player != null && user.userId != null && user.userId.equals(player.userId)) {
                                player.isEscaped = true;
                                player.isOnline = false;
                                Message message = new Message();
                                message.what = 9;
                                activity.uiHandler.sendMessage(message);
                                break;
                            }
                        }
                    } else if (users != null) {
                        activity.updatePlayers(ValbeVoParser.parseUsers(users));
                    }

                    // When the room is full or play has moved past matching, and at most one user
                    // is left, the game-finished dialog opens unless the screen is already
                    // closing.
                    if ((activity.matchedFull || activity.getFragmentState() > ValbeVoBaseFragment.STATE_MATCHING) && users.length() <= 1) {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            Log.w("MyValbeVoPlayActivity", "EXIT_ROOM-This activity has been finished!");
                            return;
                        }

                        new SelectDialog(activity, new GameFinishedDialogListener(), 0).show();
                    }
                    break;
                // Round bonuses are reset for everyone first, even when the drawer repeats. A new
                // drawer gets status 3 and everyone else 0. The drawer receives word choices and
                // stops publishing, while guessers publish if voice is allowed and get a pick-word
                // fragment with a null word list.
                case "NextDraw":
                    if (!activity.matchedFull) {
                        activity.matchedFull = true;
                    }

                    for (Object userInfo : activity.players) {
                        if (userInfo != null) {
                            ((UserInfo) userInfo).addBonus = 0;
                        }
                    }

                    String drawerId = commandParams.optJSONObject("drawer").optString("userId");
                    Log.i("MyValbeVoPlayActivity", "This userId is selected is:" + drawerId + ", local userId is:" + ValbeVoApi.userId);
                    // For example, a second NextDraw naming the drawer already in currentDrawerId
                    // only logs, and the fragment is not shown again.
                    if (drawerId.equals(activity.currentDrawerId)) {
                        Log.i("MyValbeVoPlayActivity", "This userId is selected in last " + commandName + "!" + drawerId);
                    } else {
                        activity.currentDrawerId = drawerId;
                        activity.isMyTurn = ValbeVoApi.userId.equals(drawerId);
                        Log.i("MyValbeVoPlayActivity", "Is me picking:" + activity.isMyTurn);

                        for (Object player : activity.players) {
                            UserInfo userInfo = (UserInfo) player;

                            if (userInfo.userId.equals(drawerId)) {
                                userInfo.status = 3;
                                activity.currentDrawer = userInfo;
                            } else {
                                userInfo.status = 0;
                            }
                        }

                        activity.playerAdapter.updatePlayers(activity.players);

                        ArrayList<ItemRandomWords> wordList = null;
                        if (activity.isMyTurn) {
                            questions = commandParams.optJSONArray("questions");
                            wordList = new ArrayList<>();

                            // Each question becomes an ItemRandomWords of id and name, in the
                            // order the server sent them.
                            for (int i = 0; i < questions.length(); ++i) {
                                JSONObject question = questions.optJSONObject(i);
                                int id = question.optInt("id");
                                String name = question.optString("name");
                                wordList.add(new ItemRandomWords(id, name));
                            }

                            activity.pendingPublish = false;
                            activity.stopPublishing();
                        } else if (ValbeVoApi.debugLog || activity.delaySeconds > 0) {
                            activity.pendingPublish = true;
                            activity.publishLocalStream();
                        }

                        // currentDrawer keeps its previous value when the new id is not in the
                        // roster, and the fragment is skipped only if it is still null.
                        if (activity.currentDrawer != null) {
                            ValbeVoPickWordFragment pickWordFragment = new ValbeVoPickWordFragment();
                            boolean isMyTurn = activity.isMyTurn;
                            UserInfo drawer = activity.currentDrawer;
                            pickWordFragment.isDrawing = isMyTurn;
                            pickWordFragment.userInfo = drawer;
                            pickWordFragment.wordList = wordList;
                            activity.showFragment(pickWordFragment);
                        } else {
                            Log.e("MyValbeVoPlayActivity", "SelectingPlayer is null, please check!");
                        }
                    }
                    break;
                case "ChosedQuestion":
                    activity.onQuestionChosen(commandParams.optJSONObject("question"));
                    break;
                // Stops the countdown with -100. Three seconds later on mainHandler it runs
                // PublishAnswerRunnable with the answer text and its speech, and onDestroy cancels
                // that if it is still waiting.
                case "PublishAnswer":
                    ValbeVoBaseFragment answerFragment = activity.findValbeVoFragment();
                    if (answerFragment != null) {
                        answerFragment.stopCounting(-100);
                    }

                    String answerText = commandParams.optString("answerText");
                    String answerTts = commandParams.optString("tts");
                    activity.mainHandler.postDelayed(new PublishAnswerRunnable(activity, answerText, answerTts), 3000L);
                    break;
                case "Answered":
                    // name holds the answering user's id. Status becomes 1 for a right answer and
                    // 2 for a wrong one, and wrong answers are spoken aloud with the player's
                    // nickname. The local user also gets answerCorrect or a retry prompt.
                    String name = commandParams.optString("answerUserId");
                    boolean success = commandParams.optBoolean("isRight");
                    int time = commandParams.optInt("decrCutDownTime");
                    String answer = commandParams.optString("query");

                    for (Object player : activity.players) {
                        user = (UserInfo) player;

                        if (user.userId.equals(name)) {
                            if (success) {
                                fragment.showCorrectUser(user.nickname);
                            } else {

                                TtsPlayer.speak(activity.getApplicationContext(), user.nickname + "答错了");
                            }

                            user.status = success ? 1 : 2;
                            break;
                        }
                    }

                    activity.playerAdapter.updatePlayers(activity.players);
                    if (success) {
                        if (name.equals(ValbeVoApi.userId) && fragment != null) {
                            fragment.answerCorrect(answer);
                        }
                    } else if (name.equals(ValbeVoApi.userId) && fragment != null) {
                        fragment.answerTts("回答不对哦，请再想一想");
                    }
                    break;
                // Passes the increment to addBonusScore, which updates the player's round bonus
                // and total score.
                case "IncrementScore":
                    String incrementUserId = commandParams.optString("incrementUserId");
                    int incrementScore = commandParams.optInt("incrementScore");
                    activity.addBonusScore(incrementScore, fragment, incrementUserId);
                    break;
                // Marks the room full, fetches the roster and logs into the voice room. roomId is
                // stored before login, so onDestroy logs out of the same room.
                case "StartGame":
                    MobclickAgent.onEvent(activity, "Websocket-StartGame");
                    if (!activity.matchedFull) {
                        activity.matchedFull = true;
                    }

                    activity.syncRoomUsers();
                    activity.roomId = commandParams.optInt("gameRoomId");
                    activity.loginZegoRoom(activity.roomId);
                    break;
                // Repeats are dropped: a command within 3000 ms of the previous one only updates
                // the timestamp. For example, commands at 10000 and 12000 ms run finishGame once.
                // Because each repeat moves the time forward, commands arriving every 2 s never
                // run it again.
                case "GameFinished":
                    MobclickAgent.onEvent(activity, "Websocket-GameFinished");
                    if (System.currentTimeMillis() - activity.lastGameFinishTime <= 3000L) {
                        activity.lastGameFinishTime = System.currentTimeMillis();
                    } else {
                        activity.lastGameFinishTime = System.currentTimeMillis();
                        JSONArray rankUsers = commandParams.optJSONArray("users");
                        String finishTts = commandParams.optString("tts");
                        activity.finishGame(rankUsers, finishTts);
                    }
                    break;
                // Works like UserEnterRoom without the chat line, but also tells the fragment the
                // match succeeded. It marks the room full on four users unless the state is
                // STATE_INVITING.
                case "MatchSuccessfully":
                    MobclickAgent.onEvent(activity, "Websocket-MatchingSuccess");

                    ValbeVoApi.gameRoomId = activity.webSocketHandler.groupId = commandParams.optInt("gameRoomId");
                    if (!activity.matchedFull) {
                        users = commandParams.optJSONArray("users");
                        if (users != null) {
                            activity.updatePlayers(ValbeVoParser.parseUsers(users));
                            if (fragment != null) fragment.onMatchSuccess(activity.players);
                        }

                        if (users != null && users.length() == 4 && activity.getFragmentState() != ValbeVoBaseFragment.STATE_INVITING && !activity.matchedFull) {
                            activity.matchedFull = true;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", e.toString());
        }

    }

    /**
     * Input containing any of the four exit-style keywords opens the exit dialog through message
     * 14 and returns false. Any other input returns true.
     */
    @Override
    public final boolean shouldProcessNlu(String userInput) {
        Log.d("MyValbeVoPlayActivity", "onNLUQuery: " + userInput);
        if (!userInput.contains("退出") && !userInput.contains("关闭") && !userInput.contains("结束") && !userInput.contains("返回")) {
            return true;
        } else {
            Message message = new Message();
            message.what = 14;
            this.uiHandler.sendMessage(message);
            return false;
        }
    }
}
