/*
 * Base fragment for the game screens: it inflates the layout a subclass names, hands the view to
 * initView, and offers empty hooks that subclasses override for game events. Three shared objects,
 * the main handler, the UI handler and the speech dialog, are filled in by chained setters, and
 * insertFragment and replaceFragment pass the same three on to each new fragment. Identification
 * runs in a fixed order: getAligenieUserId asks for the user id, onUserIdResult stores it and
 * calls getAligenieDeviceId, and onDeviceIdResult stores the device ids and ends with launchSkill.
 * The rest are helpers for speech, event bus registration, navigation, exit and screen flags.
 */
package com.bralavan.funtouch;

import app.voice.SoundPlayer;
import app.voice.TtsPlayer;
import app.voice.TtsRequest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.ailabs.genie.assistant.sdk.account.UserInfoManager;
import com.bralavan.funtouch.bean.DialogMsg;
import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.pay.MemberPayActivity;

import app.valbevo.CountdownRunnable;
import app.valbevo.ToastUtils;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoParser;

import app.dialog.AsrDialog;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ValbeVoBaseFragment extends Fragment {
    private static final String TAG = "ValbeVoBaseFragment";
    /**
     * All three stay null until the setters run; speakToDialog needs uiHandler set, while
     * clickStatusChange skips posting when it is null.
     */
    public Handler mHandler;
    public Handler uiHandler;
    public AsrDialog asrDialog;
    //状态
    public static final int STATE_NONE = -1;
    public static final int STATE_INVITING = 1;
    public static final int STATE_MATCHING = 2;
    public static final int STATE_PICK_WAITING = 3;
    public static final int STATE_PICK_PICKING = 4;
    public static final int STATE_DRAWING = 5;
    public static final int STATE_GUESSING = 6;
    //得到当前状态
    public int getCurrentState() {
        // The base reports STATE_NONE; a subclass overrides this to report one of the constants
        // above.
        return STATE_NONE;
    }

     /**
      * Each setter returns this so the three calls can chain in one expression, as insertFragment
      * and replaceFragment do.
      */
     public ValbeVoBaseFragment setMainHandler(Handler handler){
        this.mHandler = handler;
         return this;
    }
    public ValbeVoBaseFragment setUiHandler(Handler handler){
        this.uiHandler = handler;
        return this;
    }

    public ValbeVoBaseFragment setAsrDialog(AsrDialog dlg){
        this.asrDialog = dlg;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only after inflation, so subclasses can look up child views there.
        initView(view);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /**
     * These hooks are empty by default; a subclass overrides only the events it handles.
     */
    public void playAnswerAnim(String value, String result) {

    }

    public void updateDrawPanel(JSONObject data){

    }

    public void stopCounting(int countdownTagId){

    }

    public void answerTts(String value) {

    }

    public void answerCorrect(String value) {

    }

    public void showScoreAndRank(int score, int rank) {

    }

    public void updateAvatarInfo() {

    }

    /**
     * The base only logs the message code.
     */
    public void onUiMessage(@NonNull Message msg) {
        Log.d(TAG, "onUiMessage: " + msg.what);
    }

    /**
     *
     * 通用功能
     *
     */

    public void launchSkill() {
    }

    public void publishAnswer(String answer, String tts) {

    }

    public void showCorrectUser(String userId) {

    }

    public void onNLUQuery(String query) {

    }

    public void getUser() {

    }

    //获取用户标识，结果由onUserIdResult处理
    public void getAligenieUserId() {
        try {
            // getApplicationContext calls requireActivity, so a detached fragment throws here;
            // that and any SDK exception are logged, and the chain toward launchSkill stops.
            UserInfoManager.getInstance(getApplicationContext())
                    .getIdentifciationID("USER_ID", ValbeVoApi.packageName, "PACKAGE_NAME", new app.valbevo.UserIdResultCallback(this));
        } catch (Exception e) {
            Log.e(TAG, "UserInfoManager.getInstance for user not exists", e);
        }
    }

    //获取设备标识，结果由onDeviceIdResult处理
    public void getAligenieDeviceId() {
        try {
            UserInfoManager.getInstance(getApplicationContext())
                    .getIdentifciationID("DEVICE_ID", ValbeVoApi.packageName, "PACKAGE_NAME", new app.valbevo.DeviceIdResultCallback(this));
        } catch (Exception e) {
            Log.e(TAG, "UserInfoManager.getInstance for device not exists", e);
        }
    }

    //房间用户列表更新
    public void showRoomUsers(List<UserInfo> user_info, boolean hasOnlineUser, boolean isExit) {
        // user_info must be non-null because its size is read directly.
        Log.d(TAG, "showRoomUsers: " + user_info.size());
    }

    //开麦
    public void openMic() {
        TtsPlayer.playAssetSound(getApplicationContext());
    }

    //匹配成功
    public void onMatchSuccess(List<UserInfo> userInfo) {

    }

    ;


    /**
     * A null url or no activity able to handle ACTION_VIEW throws; both are caught and logged, so
     * the call just does nothing.
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void registerEventBus() {
        EventBus bus = EventBus.getDefault();
        // The isRegistered check keeps a second call from throwing for double registration.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus bus = EventBus.getDefault();
        // Checking first lets this be called when the fragment was never registered.
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    public void clickStatusChange(View view){
        // Only ACTION_DOWN and ACTION_UP are handled; a cancelled gesture posts no up task and
        // plays no sound.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    switch (event.getAction()) {
                        //当手指按下的时候
                        case MotionEvent.ACTION_DOWN:{
                            if(uiHandler!=null) {
                                uiHandler.post(new app.valbevo.PressedLookPayStatusTasks(view, 1));
                            }
                            break;
                        }
                        //当手指离开的时候
                        case MotionEvent.ACTION_UP: {
                            if(uiHandler!=null) {
                                uiHandler.post(new CountdownRunnable(view, 0));
                            }
                            // requireActivity throws when the fragment is detached; the
                            // surrounding catch logs it.
                            SoundPlayer.playUrl(requireActivity(), "https://cdn.drawgame.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                            break;
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, e.toString());
                }
                // Returning false leaves the event unconsumed, so a click listener set on the same
                // view still fires.
                return false;


            }

        });

    }

    public void goToPay() {
        try {
            // Only a ValbeVoBaseActivity host opens the pay screen; any other host does nothing.
            if (requireActivity() instanceof ValbeVoBaseActivity) {
                ValbeVoBaseActivity activity = (ValbeVoBaseActivity) requireActivity();
                Intent intent = new Intent(activity, MemberPayActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "goToPay: ", e);
        }
    }

    public final void initPermissions() {
        // It asks only when RECORD_AUDIO is not granted, using request code 1.
        if (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }


    /**
     * Show the content as a toast and speak it
     */
    public final void showToastWithTTS(String content) {
        ToastUtils.showToast(requireContext(), content);
        // The toast is shown before speech starts; both calls throw if the fragment is detached.
        TtsPlayer.speak(this.getApplicationContext(), content);
    }

    /**
     * Speak the speaks contained in response
     */
    public final void speakFromResponse(String response) {
        LinkedList<TtsRequest> speaks = ValbeVoParser.parseSpeaks(response);
        Context context = requireContext().getApplicationContext();
        // A null or empty parse result leaves any current playback untouched.
        if (null != speaks && 0 != speaks.size()) {
            // stopAll runs before the player fields are reset, so processNext starts from the new
            // queue with stopped cleared and no done callback.
            TtsPlayer.stopAll(context);
            // 重置播报队列后开始播报
            TtsPlayer player = TtsPlayer.getInstance();
            player.doneCallback = null;
            // The list is copied into a new LinkedList, so the player's queue is a separate object
            // from the parsed list.
            player.queue = new LinkedList<>(speaks);
            player.stopped = false;
            player.processNext(context);
        }
    }
    public final void speakToDialog(String owner, String content) {
        TtsPlayer.speak(this.getApplicationContext(), content);

        Message msg = new Message();
        // Speech starts first, then the UI handler gets code 10 with a DialogMsg whose name is
        // owner and whose message is content.
        msg.what = 10;
        DialogMsg dmsg = new DialogMsg();
        dmsg.name = owner;
        dmsg.message = content;
        msg.obj = dmsg;
        uiHandler.sendMessage(msg);
    }
    public final boolean isFinish() {
        Activity activity = this.getActivity();
        // A detached fragment counts as finished, as does a host that is finishing.
        return (activity == null || activity.isFinishing());
    }
    public final void killApp() {
        Activity activity = getActivity();
        if (null != activity) {
            // Exits by starting ValbeVoMainActivity with Exit set to true. Nothing happens when
            // the fragment is detached.
            Intent it = new Intent(activity, ValbeVoMainActivity.class);
            it.putExtra("Exit", true);
            activity.startActivity(it);
        }
    }

    public final void finish() {
        Activity activity = getActivity();
        if (null != activity) {
            // This finishes the whole host activity, not just the fragment; when detached it does
            // nothing.
            activity.finish();
        }
    }
    /**
     * Insert the fragment into the container with the specified id(fragmentID) and add it to the back stack
     */
    public final void insertFragment(@IdRes int fragmentID, @NonNull ValbeVoBaseFragment newFragment, String tag) {
        try {
            // The new fragment gets the same handlers and dialog before the commit, so each
            // fragment in the chain shares them.
            newFragment.setMainHandler(mHandler).setUiHandler(uiHandler).setAsrDialog(asrDialog);
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // An empty tag becomes null, giving an unnamed back stack entry; a null tag throws on
            // isEmpty, is logged, and nothing is committed.
            if (tag.isEmpty())
                tag = null;
            // replace removes whatever is in the container, and the back stack entry lets a back
            // press restore it.
            ft.replace(fragmentID, newFragment).addToBackStack(tag);
            // commitAllowingStateLoss does not throw after the state is saved, but the change may
            // be lost if that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public final void insertFragment(@IdRes int fragmentID, ValbeVoBaseFragment newFragment) {
        insertFragment(fragmentID, newFragment, "");
    }
    /**
     * 该函数默认放在R.id.main里
     */
    public final void insertFragment(ValbeVoBaseFragment newFragment) {
        // The default container is R.id.main.
        this.insertFragment(R.id.main, newFragment);
    }

    /**
     * Replace the fragment in the container without adding it to the back stack
     */
    public final void replaceFragment(@IdRes int fragmentID, ValbeVoBaseFragment newFragment) {
        try {
            newFragment.setMainHandler(mHandler).setUiHandler(uiHandler).setAsrDialog(asrDialog);
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Without addToBackStack, back does not return to the fragment replaced here.
            ft.replace(fragmentID, newFragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 默认替换R.id.main里的fragment
     */
    public final void replaceFragment(ValbeVoBaseFragment newFragment) {
        this.replaceFragment(R.id.main, newFragment);
    }

    /**
     * "切换"fragment:
     */
    public final void switchFragment(@IdRes int fragmentID, ValbeVoBaseFragment newFragment, String tag) {
        // switchFragment only delegates to insertFragment, so it also adds a back stack entry.
        this.insertFragment(fragmentID, newFragment, tag);
    }
    public final void switchFragment(@IdRes int fragmentID, ValbeVoBaseFragment newFragment) {
        this.insertFragment(fragmentID, newFragment);
    }
    public final void switchFragment(ValbeVoBaseFragment newFragment) {
        this.insertFragment(newFragment);
    }


    /**
     * 回退栈弹出到tag处，tag为空时弹出最上层
     */
    public final void backFragment(String tag) {
        try {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            if (tag.isEmpty())
                tag = null;
            // With flags 0 a named tag pops every entry above it and leaves it on top, a null tag
            // pops only the top entry, and an unknown tag pops nothing; any IllegalStateException
            // is logged.
            fm.popBackStackImmediate(tag, 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public final void backFragment() {
        this.backFragment("");
    }

    public final Context getApplicationContext() {
        // requireActivity throws IllegalStateException when the fragment is detached.
        return requireActivity().getApplicationContext();
    }

    public final void keepScreenOn() {
        // Both flag methods do nothing when the fragment is detached.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final void clearScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * These static entry points let outside callback classes reach the private result handlers.
     */
    public static void dispatchUserIdResult(ValbeVoBaseFragment fragment, int type, int code, String data) {
        fragment.onUserIdResult(type, code, data);
    }
    public static void dispatchDeviceIdResult(ValbeVoBaseFragment fragment, int type, int code, String data) {
        fragment.onDeviceIdResult(type, code, data);
    }
    private void onUserIdResult(int type, int code, String data) {

        Log.d(TAG, "UserInfoManager User InfoManager: " + type + " code: " + code + " data: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields an empty string when uuid is missing instead of throwing.
            ValbeVoApi.deviceSN = jsonObject.optString("uuid");
            // The openId is set first and then replaced by the first unionId when one exists: with
            // openId "a" and unionIds [{"unionId":"b"}] the stored id is "b", and with [] it is
            // "a".
            ValbeVoApi.userId = jsonObject.getJSONArray("commands").getJSONObject(0).getJSONObject("payload").getString("openId");
            // A missing commands, payload, openId or unionIds throws JSONException, so nothing is
            // saved and the device step never starts.
            JSONArray unionIds = jsonObject.getJSONArray("commands").getJSONObject(0).getJSONObject("payload").getJSONArray("unionIds");
            if (unionIds.length() > 0) {
                ValbeVoApi.userId = unionIds.getJSONObject(0).getString("unionId");
            }
            // Preferences are named after the package; apply writes in the background.
            SharedPreferences sp = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("sUserId", ValbeVoApi.userId);
            edit.apply();
            // The device lookup starts only after the user id is saved.
            getAligenieDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "get user identification id failed", e);
        }
    }

    private void onDeviceIdResult(int type, int code, String data) {
        Log.d(TAG, "UserInfoManager Device InfoManager: " + type + " code: " + code + " data: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            ValbeVoApi.deviceId = jsonObject.getJSONArray("commands").getJSONObject(0).getJSONObject("payload").getString("openId");
            JSONArray unionIds = jsonObject.getJSONArray("commands").getJSONObject(0).getJSONObject("payload").getJSONArray("unionIds");
            if (unionIds.length() > 0) {
                // With an empty unionIds the earlier static deviceUnionId stays and is written
                // again below.
                ValbeVoApi.deviceUnionId = unionIds.getJSONObject(0).getString("unionId");
            }
            SharedPreferences sp = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("deviceId", ValbeVoApi.deviceId);
            edit.putString("deviceUnionId", ValbeVoApi.deviceUnionId);
            edit.apply();
            // launchSkill runs only when parsing and saving succeed; the base version is empty.
            launchSkill();
        } catch (Exception e) {
            Log.e(TAG, "get device identification id failed", e);
        }
        // This line is logged whether or not parsing succeeded.
        Log.d(TAG, "getAligenieId: ");
    }

}
