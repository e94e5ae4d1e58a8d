/*
 * Drives the home screen: it builds the view, wires each button to a listener, handles phone login
 * by SMS code, loads launch info and the user over HTTP, and routes voice queries. launchSkill
 * stores the socket URL in ValbeVoApi.accountId and calls getUser when the user is not loaded yet.
 * getUser copies the profile into static ValbeVoApi fields and sends message 0 to uiHandler.
 * onUiMessage then sends the user to avatar or nickname setup, or calls updateAvatarInfo, which
 * renders only from those static fields. A network error in either request calls
 * ValbeVoApplication.exit(0).
 */
package com.bralavan.funtouch;

import app.voice.TtsPlayer;

import util.Toasts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.LogMessages;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.bean.LaunchInfo;
import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;
import com.google.gson.Gson;

import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import app.valbevo.GroupJoinHintShareClickListener;
import app.valbevo.ActivityTaskRunnable;
import app.valbevo.ClickActions;
import app.valbevo.ClickHandler;
import app.valbevo.AvatarWaitRoomClickHandler;
import app.valbevo.CountdownRunnable;
import app.valbevo.CreateRoomClickListener;
import app.valbevo.ValbeVoActionClickListener;
import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.FeedbackClickListener;
import app.valbevo.FeedbackSubmitListener;
import app.valbevo.FriendActionClickListener;
import app.valbevo.LoginClickListener;
import app.valbevo.MainStartClickListener;
import app.valbevo.MenuClickListener;
import app.valbevo.MixedClickListener;
import app.valbevo.MultiActionClickListener;
import app.valbevo.PrivacyClickHandler;
import app.valbevo.ShowKeyboardClickListener;
import app.valbevo.UiActionRunnable;
import app.valbevo.VisibilityClickListener;
import app.valbevo.ViewUpdateTask;

import com.bumptech.glide.request.RequestOptions;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ValbeVoParser;
import app.websocket.ResponseCallback2;

/**
 * 主页
 */
public class ValbeVoMainFragment extends ValbeVoBaseFragment {
    public static final int DEFAULT_FLAG = 0;

    /** The SendSmsCode answer; its success shows the code panel through ActivityTaskRunnable(1). */
    public abstract class ShowPanelTask implements ResponseCallback2 {
        /**
         * Exposes the enclosing fragment as a field of the callback object, so code handed the
         * callback can reach the fragment; sendVerificationCode passes such a callback to
         * ActivityTaskRunnable.
         */
        public final ValbeVoMainFragment fragment = ValbeVoMainFragment.this;
    }

    // 获取验证码相关控件
    public EditText phoneInput;
    public EditText codeInput;
    public TextView statusText;
    public CheckBox agreementCheckBox;

    public Dialog loadingDialog;
    /**
     * Set true before the request is sent, so a second getUser call while one is in flight returns
     * at once. ValbeVoMainActivity.onResume clears it to force a refetch.
     */
    public boolean userLoaded = false;
    /**
     * Guards against duplicate sends: set before the SMS request goes out and cleared by either
     * answer, so a failed or answered request allows a retry.
     */
    public boolean requestPending = false;
    public int countdownSeconds = 0; // 主界面中验证码按钮的倒计时秒数

    /**
     * Checks run in order and stop at the first failure. First an empty phone, then the pattern
     * ^1\d{10}$: 12345678901 passes, while 1234567890 (ten digits) fails. Then an unchecked
     * agreement box, which posts a privacy prompt and moves focus. Only after all of these, and
     * only while no request is pending, is the code requested.
     */
    public final void sendVerificationCode() {
        String phone = phoneInput.getText().toString().trim();
        if (phone.equals("")) {
            Toasts.showToast(getActivity(), "请输入手机号");
        } else if (!Pattern.compile("^1\\d{10}$").matcher(phone).find()) {
            Toasts.showToast(getContext(), "请输入正确的手机号");
        } else if (!agreementCheckBox.isChecked()) {
            uiHandler.post(new app.valbevo.PrivacyPromptShareDataTasks(this, 2));
            agreementCheckBox.focusSearch(View.FOCUS_DOWN);
        } else if (!requestPending) {
            requestPending = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", phone);
            } catch (JSONException e2) {
                Log.e("ValbeVoMainFragment", LogMessages.builder("onCreate: ").append(e2.getMessage()).toString(), e2);
            }
            ValbeVoApi.sendSmsCode(new ShowPanelTask() {

                @Override
                public final void onError(Call call, Exception e2, String str) {
                    requestPending = false;
                    Toasts.showToast(getContext(), "网络连接失败，请稍后再试");
                    TtsPlayer.speak(getApplicationContext(), "网络连接失败，请稍后再试");
                }

                @Override
                public final void onResponse(String str, String str2) {
                    requestPending = false;
                    app.util.DebugLog.log("onResponse: ", str, "ValbeVoMainFragment");
                    try {
                        JSONObject result = new JSONObject(str).getJSONObject("data").getJSONObject("result");
                        if (result.getInt("code") == 0) {
                            uiHandler.post(new ActivityTaskRunnable(this, 1));
                            // The countdown starts at 60; the first CountdownRunnable runs on
                            // mHandler one second later.
                            countdownSeconds = 60;
                            mHandler.postDelayed(new CountdownRunnable(ValbeVoMainFragment.this, 1), 1000);
                        } else if (result.getInt("code") == 2) {
                            Toasts.showToast(getContext(), "你已经注销账号，不能再次注册登录！");
                        }
                    } catch (JSONException e2) {
                        Log.e("ValbeVoMainFragment", "onResponse: ", e2);
                    }
                }
            }, phone);
        }
    }

    public final void refreshUi() {
        uiHandler.post(new UiActionRunnable(this, 1));
    }

    @Override
    public final void getUser() {
        if (!userLoaded) {
            userLoaded = true;
        } else {
            return;
        }
        // A failed request calls ValbeVoApplication.exit(0). On success, the parsed profile is
        // copied into ValbeVoApi under the existing names: nickname to appName, userId to
        // userAgent, avatar to region, isVip to debugLog, expiredAt to channel, freeTimes to
        // protocolVersion and askPermission to loginPending. A null parse result stores and sends
        // nothing.
        ValbeVoApi.getUserInfo(new ResponseCallback2() {
            @Override
            public final void onError(Call call, Exception exc, String str) {
                ValbeVoApplication.exit(0);
            }

            @Override
            public final void onResponse(String response, String id) {
                Log.d("ValbeVoMainFragment", "getUser onResponse: " + response);
                UserInfo userInfo = ValbeVoParser.parseUserInfo(response);
                if (userInfo != null) {
                    ValbeVoApi.appName = userInfo.nickname;
                    ValbeVoApi.userAgent = userInfo.userId;
                    ValbeVoApi.region = userInfo.avatar;
                    ValbeVoApi.debugLog = userInfo.isVip;
                    ValbeVoApi.channel = userInfo.expiredAt;
                    ValbeVoApi.protocolVersion = userInfo.freeTimes;
                    ValbeVoApi.loginPending = userInfo.askPermission;
                    // Message 0 carries the UserInfo to onUiMessage on uiHandler's thread; the
                    // null check skips sending when there is no handler.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = userInfo;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    @Override
    public final void initView(View view) {
        phoneInput = view.findViewById(R.id.etPhoneInput);
        codeInput = view.findViewById(R.id.etCodeInput);
        statusText = view.findViewById(R.id.txtGetCode);
        agreementCheckBox = view.findViewById(R.id.cbAgreement);
        // The agreement panel shows until privacy has been accepted, which is the flag read in
        // ValbeVoMainActivity.onCreate.
        if (!ValbeVoApi.enabled) {
            view.findViewById(R.id.llAgreement).setVisibility(View.VISIBLE);
            TextView privacyText = view.findViewById(R.id.txtPrivacyInfo);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append((CharSequence) "\t\t\t\t欢迎使用乌柠画语，我们非常重视您的个人信息和隐私保护好。在您使用乌柠画语服务之前，请您仔细阅读《用户隐私协议》，我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务");
            // Tapping the span opens ValbeVoWebViewActivity with the privacy-policy URL passed as
            // the "url" extra.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(requireActivity(), ValbeVoWebViewActivity.class);
                    intent.putExtra("url", "https://www.valbevo.example/terms/app-privacy.html");
                    startActivity(intent);
                }
            };
            // Offsets 51–59 cover the eight characters of 《用户隐私协议》, brackets included: 4 tabs plus
            // 47 characters come before it. Editing the text ahead of it shifts the span.
            builder.setSpan(clickableSpan, 51, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setText(builder);
            // Colours the same 51–59 range. The final setText comes after LinkMovementMethod is
            // installed, and that movement method is what lets the clickable span receive taps.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CFF")), 51, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(builder);
            // The agree and reject buttons get listeners only in this branch. Once privacy is
            // accepted, the panel is INVISIBLE, so it still takes layout space, and its buttons
            // stay unwired.
            view.findViewById(R.id.btnAgreePrivacy).setOnClickListener(new PrivacyClickHandler(0, this, view));
            view.findViewById(R.id.btnRejectPrivacy).setOnClickListener(new GroupJoinHintShareClickListener(this, 1));
        } else {
            view.findViewById(R.id.llAgreement).setVisibility(View.INVISIBLE);
        }
        // A logged-in user with no socket URL yet (empty accountId) needs the Launch call, whose
        // answer also triggers getUser if the user is not loaded.
        if (ValbeVoApi.accountId.isEmpty() && !ValbeVoApi.userId.isEmpty()) {
            launchSkill();
        }
        // userLoaded is also true while a fetch is in flight. In that case this renders the
        // current ValbeVoApi values without starting a second request. Otherwise it fetches, but
        // only for a logged-in user.
        if (userLoaded) {
            updateAvatarInfo();
        } else if (!ValbeVoApi.userId.isEmpty()) {
            getUser();
        }
        // Each clickable view gets clickStatusChange before its listener. The listeners receive
        // this fragment, the root view, or both, plus an integer.
        View btnSwitchMode = view.findViewById(R.id.btnSwitchMode);
        clickStatusChange(btnSwitchMode);
        btnSwitchMode.setOnClickListener(new ValbeVoNavClickListener(this, 1));
        ImageView toolbarCrown = view.findViewById(R.id.toolbar_crown);
        clickStatusChange(toolbarCrown);
        toolbarCrown.setOnClickListener(new LoginClickListener(this, 1));
        View layMenu = view.findViewById(R.id.btnFuncFriend);
        clickStatusChange(layMenu);
        layMenu.setOnClickListener(new ValbeVoMenuClickListener(this, 2));
        ImageView imgAvatar = view.findViewById(R.id.img_avatar);
        clickStatusChange(imgAvatar);
        imgAvatar.setOnClickListener(new AvatarWaitRoomClickHandler(this, 1));
        view.findViewById(R.id.layAvatar).setOnClickListener(new ClickHandler(this, 0));
        View toolbarSetting = view.findViewById(R.id.btnFuncHelp);
        clickStatusChange(toolbarSetting);
        toolbarSetting.setOnClickListener(new app.valbevo.SettingsHelpSpeakerClickListener(this, 1));
        View back = view.findViewById(R.id.iv_back);
        clickStatusChange(back);
        back.setOnClickListener(new CreateRoomClickListener(this, 1));
        View scan = view.findViewById(R.id.btnScan);
        clickStatusChange(scan);
        scan.setOnClickListener(new MultiActionClickListener(this, 1));
        View btnStartPaint = view.findViewById(R.id.btnStartPaint);
        clickStatusChange(btnStartPaint);
        btnStartPaint.setOnClickListener(new FriendActionClickListener(0, this, view));
        View alertClose = view.findViewById(R.id.imgAlertClose);
        clickStatusChange(alertClose);
        // This listener receives only the root view, not the fragment.
        alertClose.setOnClickListener(new ValbeVoMenuClickListener(view, 1));
        View alertConfirm = view.findViewById(R.id.txtAlertConfirm);
        clickStatusChange(alertConfirm);
        alertConfirm.setOnClickListener(new FeedbackClickListener(this, view));
        View alertContent = view.findViewById(R.id.etAlertContent);
        alertContent.setOnClickListener(new ShowKeyboardClickListener(this, view));
        View layFeedbackAlert = view.findViewById(R.id.layFeedbackAlert);
        clickStatusChange(layFeedbackAlert);
        layFeedbackAlert.setOnClickListener(new VisibilityClickListener(0, view));
        View layRoomOwner = view.findViewById(R.id.layRoomOwner);
        clickStatusChange(layRoomOwner);
        layRoomOwner.setOnClickListener(new CreateRoomClickListener(this, 0));
        View createRoomDialog = view.findViewById(R.id.imgCreateRoomDialog);
        clickStatusChange(createRoomDialog);
        createRoomDialog.setOnClickListener(new FeedbackSubmitListener(this, view, 0));
        View btnEnterRoom = view.findViewById(R.id.btnJoinRoom);
        clickStatusChange(btnEnterRoom);
        btnEnterRoom.setOnClickListener(new MixedClickListener(0, this, view));
        View btnEnter = view.findViewById(R.id.btnEnter);
        clickStatusChange(btnEnter);
        btnEnter.setOnClickListener(new MainStartClickListener(this, view));
        View layHistory = view.findViewById(R.id.layHistory);
        clickStatusChange(layHistory);
        layHistory.setOnClickListener(new MenuClickListener(this, 1));
        View layWechat = view.findViewById(R.id.layWechat);
        clickStatusChange(layWechat);
        layWechat.setOnClickListener(new ValbeVoActionClickListener(this, 1));
        View layLocal = view.findViewById(R.id.layLocal);
        clickStatusChange(layLocal);
        layLocal.setOnClickListener(new ClickActions(this, 0));
    }

    @Override
    public final void launchSkill() {
        // A network error calls ValbeVoApplication.exit(0). When the response's data object parses
        // into LaunchInfo, socketUrl becomes ValbeVoApi.accountId, which stops initView from
        // launching again, and freeVoiceDuration becomes retryCount. getUser runs if the user is
        // not loaded. Missing data or a parse error is logged and nothing is stored.
        ResponseCallback2 callback = new ResponseCallback2() {
            @Override
            public final void onError(Call call, Exception exc, String str) {
                ValbeVoApplication.exit(0);
            }

            @Override
            public final void onResponse(String response, String id) {
                Log.i("ValbeVoMainFragment", response);
                LaunchInfo launchInfo = null;
                try {
                    JSONObject json = new JSONObject(response).optJSONObject("data");
                    if (json != null) {
                        String jsonStr = json.toString();
                        launchInfo = new Gson().fromJson(jsonStr, LaunchInfo.class);
                    }
                } catch (Exception e) {
                    Log.e("ValbeVoFormat", "formatLaunchInfo: ", e);
                }
                if (launchInfo != null) {
                    ValbeVoApi.accountId = launchInfo.socketUrl;
                    ValbeVoApi.retryCount = launchInfo.freeVoiceDuration;
                    if (!userLoaded) {
                        getUser();
                    }
                }
            }
        };

        // 生成唯一的 requestId
        String requestId = UUID.randomUUID().toString();

        // The client is configured field by field: URL, accessToken header, JSON media type, a
        // body built for the "Launch" action with the requestId, the same requestId and a tag.
        // build runs before enqueue, which sends the request asynchronously and answers through
        // the callback.
        ValbeVoHttpClient httpClient = ValbeVoHttpClient.create();
        httpClient.url = "https://www.valbevo.example/api/bot/xiaodunative/draw-guess?uid=true";
        httpClient.headers.put("accessToken", ValbeVoApi.accessToken);
        httpClient.mediaType = MediaType.parse("application/json; charset=utf-8");
        httpClient.body = app.websocket.RequestBodies.withoutParams(requestId, "Launch");
        httpClient.requestId = requestId;
        httpClient.tag = "ValbeVoHttpConfig";
        httpClient.build();
        httpClient.enqueue(callback);
    }

    @Override
    public final void onNLUQuery(String query) {
        if (query.isEmpty()) {
        } else if (query.contains("返回")) {
            ((ValbeVoMainActivity) requireActivity()).exitApp();
        } else {
            if (!query.contains("开始") && !query.contains("游戏")) {
                if (query.contains("家庭") || query.contains("模式")) {
                    uiHandler.post(new app.valbevo.FamilySpeakerPayReloadTasks(this, 2));
                } else if (query.contains("开通") || query.contains("会员")) {
                    uiHandler.post(new app.valbevo.OpenPayCloseScreenTasks(this, 3));
                } else if (query.contains("头像") || query.contains("名字") || query.contains("昵称")) {
                    uiHandler.post(new app.valbevo.AvatarTrialShareAppsTasks(this, 1));
                } else if (query.contains("分享") || query.contains("下载")) {
                    uiHandler.post(new app.valbevo.LoginPromptSharePopTasks(this, 2));
                } else if (query.contains("好友")) {
                    Intent intent = new Intent(requireActivity(), ValbeVoFriendActivity.class);
                    startActivity(intent);
                } else {
                    TtsPlayer.speak(getApplicationContext(), "你可以退出技能之后再对我说：" + query);
                }
            } else {
                uiHandler.post(new ViewUpdateTask(this, 0));
            }

        }
    }

    @Override
    public final void onResume() {
        // Redraws the header on each resume from whatever values the last getUser stored in
        // ValbeVoApi.
        super.onResume();
        updateAvatarInfo();
    }

    @Override
    public final void onUiMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            if (ValbeVoApi.region.isEmpty()) {
                TtsPlayer.speak(getApplicationContext(), "你还没有设置头像，请先选择头像！");
                switchFragment(new ValbeVoSetAvatarFragment());
            } else if (ValbeVoApi.appName.isEmpty()) {
                TtsPlayer.speak(getApplicationContext(), "你还没有设置昵称，请先选择一个昵称！");
                switchFragment(new ValbeVoSetNicknameFragment());
            } else {
                updateAvatarInfo();
            }
        }
        if (msg.what == 12) {
            switchFragment(new ValbeVoSetAvatarFragment());
        }
    }


    @Override
    public final void updateAvatarInfo() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_name)).setText(ValbeVoApi.appName);
        TextView vipTitleTV = view.findViewById(R.id.txt_vip);
        ImageView vipImageV = view.findViewById(R.id.img_vip);
        TextView vipDesTV = view.findViewById(R.id.tv_vip_des);
        if (ValbeVoApi.debugLog) {
            vipTitleTV.setText(R.string.string_vip_title);
            vipDesTV.setText(ValbeVoApi.channel);
            vipImageV.setBackgroundResource(R.drawable.valbevo_ic_vip);
        } else {
            vipTitleTV.setText("开通会员");
            vipDesTV.setText("");
            vipImageV.setBackgroundResource(R.drawable.ic_vip_no);
        }
        ImageView avatar_view = view.findViewById(R.id.toolbar_img_avatar);
        try {
            Glide.with(requireView())
                    .load(ValbeVoApi.region)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatar_view);
        } catch (Exception e) {
            Log.e("ValbeVoMainFragment", e.toString());
        }

        // The friend button and the free-times counter are shown only for a logged-in user. The
        // counter is also hidden for a VIP. Otherwise it formats protocolVersion (copied from
        // freeTimes) into the free_time2 string.
        if (!ValbeVoApi.userId.equals("")) {
            view.findViewById(R.id.btnFuncFriend).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btnFuncFriend).setVisibility(View.GONE);
        }

        TextView tv_free_times = view.findViewById(R.id.tv_free_times);
        View lay_free_times = view.findViewById(R.id.lay_free_times);
        if (ValbeVoApi.debugLog || ValbeVoApi.userId.equals("")) {
            tv_free_times.setText("");
            lay_free_times.setVisibility(View.GONE);
        } else {
            lay_free_times.setVisibility(View.VISIBLE);
            tv_free_times.setText(getString(R.string.free_time2, ValbeVoApi.protocolVersion));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_valbevo_main;
    }

}
