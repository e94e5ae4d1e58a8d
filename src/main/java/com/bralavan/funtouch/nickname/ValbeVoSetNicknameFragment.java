/*
 * Lets the user pick a nickname from server-suggested random names. A GetRandomNickname request
 * runs when the view is built and again on refresh or the spoken "下一个" (next); a non-empty reply
 * is stored in nickname and a UI task is posted. Confirming, by button or the spoken "确定", checks
 * that a name exists and has at most 7 characters, then submitNickname sends a SetNickname request
 * with SetNicknameCallback. When ValbeVoApi.appName is empty, the back button submits the name
 * instead of leaving, and UI message 3 closes the page.
 */
package com.bralavan.funtouch.nickname;

import app.voice.TtsPlayer;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.R;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

import app.valbevo.UiTaskRunnable;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

import app.nickname.SetNicknameCallback;

public class ValbeVoSetNicknameFragment extends ValbeVoBaseFragment {
    public static final int DEFAULT_STATUS = 0;
    /**
     * Last name fetched from the server, null until the first successful fetch; the confirm, back
     * and voice paths all read it.
     */
    public String nickname;
    public TextView nicknameLabel;
    public ImageView confirmButton;
    public ImageView backButton;
    public ImageView refreshButton;
    public boolean mustChangeNickname = false;

    /** Reply to GetRandomNickname; UiTaskRunnable kind 3 shows the name through fragment. */
    public abstract class NicknameCallback implements ResponseCallback2 {
        /**
         * Points at the enclosing fragment, so code that holds only the callback object can still
         * reach the page.
         */
        public final ValbeVoSetNicknameFragment fragment = ValbeVoSetNicknameFragment.this;
    }

    public void fetchRandomNickname() {
        ResponseCallback2 callback = new NicknameCallback() {
            @Override
            public void onError(Call call, Exception e, String url) {
                showToastWithTTS("获取随机昵称失败");
            }

            @Override
            public void onResponse(String response, String url) {
                try {
                    //解析获取的响应结果
                    String name = null;
                    try {
                        // If "data" is missing, optJSONObject gives null and optString throws,
                        // caught just below, leaving name null; a missing "nickname" key gives an
                        // empty string instead. Both cases end at the failure toast.
                        name = new JSONObject(response).optJSONObject("data").optString("nickname");
                    } catch (Exception e) {
                        Log.e("ValbeVoFormat", "getRandomName: ", e);
                    }
                    if (TextUtils.isEmpty(name)) {
                        showToastWithTTS("获取随机昵称失败");
                        return;
                    }
                    nickname = name;
                    if (uiHandler != null) {
                        // Here this is the NicknameCallback, not the fragment; the runnable
                        // reaches the page through its fragment field.
                        uiHandler.post(new UiTaskRunnable(this, 3));
                    }
                } catch (Exception e) {
                    Log.e("ValbeVoSetNameFrag", e.toString());
                }
            }
        };
        // A fresh UUID per request is used both inside the body and as requestId, so each refresh
        // is a distinct request.
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient request = ValbeVoHttpClient.newRequest();
        request.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        request.headers.put("accessToken", ValbeVoApi.accessToken);
        request.mediaType = MediaType.parse("application/json; charset=utf-8");
        request.content = app.websocket.RequestBodies.withoutParams(requestId, "GetRandomNickname");
        request.requestId = requestId;
        request.tag = "ValbeVoHttpConfig";
        // All fields are assigned before build(), and enqueue runs last, the same order
        // submitNickname follows.
        request.build();
        request.enqueue(callback);
    }

    @Override
    public void initView(View v) {
        if (ValbeVoApi.appName.isEmpty()) {
            mustChangeNickname = true;
        }
        //设置页状态初始化
        confirmButton = v.findViewById(R.id.btn_confirm);
        nicknameLabel = v.findViewById(R.id.tv_set_nickname);
        backButton = v.findViewById(R.id.iv_name_exit);
        refreshButton = v.findViewById(R.id.btn_refresh);
        clickStatusChange(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nickname == null) {
                    showToastWithTTS("请输入昵称");
                } else if (nickname.length() > 7) {
                    showToastWithTTS("昵称最多7个字");
                } else {
                    submitNickname(ValbeVoSetNicknameFragment.this, nickname);
                }
            }
        });

        clickStatusChange(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mustChangeNickname) {
                    // With no name fetched yet the press does nothing, so the page cannot be left
                    // this way until a name exists; the name is submitted without the length check
                    // the confirm button applies.
                    if (nickname == null) {
                        return;
                    }
                    submitNickname(ValbeVoSetNicknameFragment.this, nickname);
                } else {
                    backFragment();
                }
            }
        });

        clickStatusChange(refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchRandomNickname();
            }
        });
        // Fetches once on open so a name appears without pressing refresh.
        fetchRandomNickname();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guess_setname;
    }

    @Override
    public void onNLUQuery(String result) {
        // Keywords are tested in this order, so a phrase holding both "返回" (back) and "确定" goes
        // back. Each action is posted to its view so it runs on the UI thread.
        if (result.contains("返回")) {
            backButton.post(new Runnable() {
                @Override
                public void run() {
                    backFragment();
                }
            });
        } else if (result.contains("下一个")) {
            refreshButton.post(new Runnable() {
                @Override
                public void run() {
                    fetchRandomNickname();
                }
            });
        } else if (result.contains("确定")) {
            confirmButton.post(new Runnable() {
                @Override
                public void run() {
                    if (nickname == null) {
                        showToastWithTTS("请输入昵称");
                    } else if (nickname.length() > 7) {
                        showToastWithTTS("昵称最多7个字");
                    } else {
                        submitNickname(ValbeVoSetNicknameFragment.this, nickname);
                    }
                }
            });
        } else {
            TtsPlayer.speak(getApplicationContext(),
                    "你可以退出技能之后再对我说：" + result);
        }
    }

    /**
     * Static and given the fragment explicitly, which is handed to SetNicknameCallback along with
     * the name; a null name is only logged and no request is sent.
     */
    public static void submitNickname(ValbeVoSetNicknameFragment fragment, String nickname) {
        SetNicknameCallback callback = new SetNicknameCallback(fragment, nickname);
        //设置昵称
        Log.i("ValbeVoHttpConfig", "setNickname:name:" + nickname);
        if (nickname != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("nickname", nickname);
            } catch (Exception e) {
                // the request is sent even if the body could not be filled
            }
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient request = ValbeVoHttpClient.newRequest();
            request.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
            request.headers.put("accessToken", ValbeVoApi.accessToken);
            request.mediaType = MediaType.parse("application/json; charset=utf-8");
            request.content = ValbeVoApi.buildRequestBody(requestId, data, "SetNickname");
            request.requestId = requestId;
            request.tag = "ValbeVoHttpConfig";
            request.build();
            request.enqueue(callback);
        }
    }

    @Override
    public void onUiMessage(@NonNull Message message) {
        super.onUiMessage(message);
        switch (message.what) {
            // Code 3 leaves the page after the base class has handled the message; other codes
            // only reach the base class.
            case 3:
                //关掉设置昵称界面
                backFragment();
                break;
        }
    }
}
