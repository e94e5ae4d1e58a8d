/*
 * Shows one of four lists of other players in a grid and lets the user switch between them, open a
 * team room, or go to settings. fetchList sends a request whose action name depends on the public
 * listType field. Its response callback replaces items and posts FriendGridMicLikeTasks with code
 * 3 through mainHandler to redraw gridView. Callbacks read listType again when the answer arrives,
 * so the fields items and listType are shared between the click helpers, the callbacks and the
 * grid task. onResume also asks ValbeVoApi for red dot tips each time the window returns.
 */
package com.bralavan.funtouch.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import app.valbevo.FriendGridMicLikeTasks;
import app.valbevo.SettingsHelpSpeakerClickListener;

import app.valbevo.ClickActions;
import app.valbevo.ClickHandler;
import app.valbevo.AvatarWaitRoomClickHandler;
import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.LoginClickListener;

import app.friend.DeleteFriendCloseClickHandler;
import app.friend.ListPostAction;
import app.friend.SessionLoadCallback;

import app.valbevo.ToastUtils;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;
import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.pay.MemberPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Implements the AndroidAutoSize CustomAdapt interface, so this screen's layout is scaled by its
 * own width-based rule instead of the global one.
 */
public class ValbeVoFriendActivity extends ValbeVoBaseActivity implements CustomAdapt {
    /**
     * Serves as both the loop start index and the "non-empty" threshold in every response parser
     * below.
     */
    public static final int NO_VALUE = 0;

    /**
     * Looked up in onCreate after setContentView, so it stays null until onCreate has run.
     */
    public GridView gridView;
    public int selectedIndex;
    /**
     * Each successful response assigns a new list rather than clearing this one, so any reference
     * taken earlier keeps pointing at the previous contents.
     */
    public List<JSONObject> items = new ArrayList<>();
    /**
     * The initial 0 matches none of the four branches in fetchList, so a fetch before listType is
     * set sends no request.
     */
    public int listType = 0; // 界面显示内容 1=好友列表、2=同玩名单、3=同玩申请、4=聊天消息
    public boolean isActive = true; // 当前窗口是否在可见状态

    /**
     * Routes the grid update through mainHandler instead of touching views directly from the HTTP
     * response callback.
     */
    public static void refreshGrid(ValbeVoFriendActivity activity) {
        activity.mainHandler.post(new FriendGridMicLikeTasks(activity, 3));
    }

    // 页面初始化
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_draw_guess_friend);
        gridView = findViewById(R.id.gridView);
        // Starts on the friend list. The action is posted to mainHandler, so it runs after
        // onCreate returns.
        showList(1);

        // 返回
        findViewById(R.id.btnBack).setOnClickListener(new ClickActions(this, 2));

        // 好友列表
        findViewById(R.id.txtFriends).setOnClickListener(new ValbeVoNavClickListener(this, 3));

        // 同玩名单
        findViewById(R.id.txtPlayedTogether).setOnClickListener(new LoginClickListener(this, 4));

        // 同玩申请
        findViewById(R.id.txtFriendsApply).setOnClickListener(new ValbeVoMenuClickListener(this, 4));

        // 聊天消息
        findViewById(R.id.txtFriendsMsg).setOnClickListener(new AvatarWaitRoomClickHandler(this, 3));

        findViewById(R.id.btnTtsPlay).setOnClickListener(new ClickHandler(this, 2));

        // 设置
        findViewById(R.id.btnSetting).setOnClickListener(new SettingsHelpSpeakerClickListener(this, 3));

        // Each listener receives this activity plus an integer code and reaches its fields from
        // there.
        findViewById(R.id.btnExitOk).setOnClickListener(new DeleteFriendCloseClickHandler(this, 0));
    }

    @Override
    public final void onPause() { // 当前窗口不可见
        // isActive goes false on every pause.
        super.onPause();
        // Set back to true in onRestart and onResume.
        this.isActive = false;
    }

    @Override
    public final void onRestart() { // 窗口恢复可见
        super.onRestart();
        this.isActive = true;
    }

    @Override
    public final void onResume() {
        // Setting isActive here as well as in onRestart covers the first resume after onCreate,
        // where onRestart is not called.
        super.onResume();
        this.isActive = true;
        // The red dot tip request is repeated on every resume, not only on first creation.
        ValbeVoApi.redDotTip(new SessionLoadCallback(this));
    }

    // 进入组队房间，免费次数用完且不是会员时转到会员开通页
    public final void enterTeamRoom(Integer roomId) {
        // An empty userId returns without a toast or navigation, so the tap appears to do nothing.
        if (ValbeVoApi.userId.isEmpty()) {
            return;
        }
        // Both conditions must hold to block entry. For example, protocolVersion 0 with debugLog
        // false opens MemberPayActivity. The same protocolVersion with debugLog true goes to
        // ValbeVoPlayActivity, and protocolVersion 1 always does.
        if (ValbeVoApi.protocolVersion <= 0 && !ValbeVoApi.debugLog) {
            ToastUtils.showToast(getApplicationContext(),
                    "\u4eca\u65e5\u514d\u8d39\u6b21\u6570\u5df2\u7ecf\u7528\u5b8c\uff0c\u5f00\u901a\u4f1a\u5458\u624d\u80fd\u7ee7\u7eed\u8bd5\u73a9\uff01");
            startActivity(new Intent(this, MemberPayActivity.class));
        } else {
            Intent intent = new Intent(this, ValbeVoPlayActivity.class);
            // The room id is passed as a string. String concatenation turns roomId 42 into "42"
            // and a null roomId into "null".
            intent.putExtra("type", 3);
            intent.putExtra("isTeamUp", true);
            intent.putExtra("roomId", "" + roomId);
            startActivity(intent);
        }
    }

    /**
     * Reads the listType field when called. Values other than 1 to 4 send no request. Each branch
     * replaces items wholesale, unless another list was selected before its answer came.
     */
    public final void fetchList() {
        // The four branches are separate ifs, but listType is not changed inside them, so at most
        // one request is sent per call. The branches differ only in the action name (FriendsList,
        // PlayedTogether, FriendsApply, FriendsMessage), the response key and the filtering.
        if(listType == 1) {
            ResponseCallback2 handler = new ResponseCallback2() {
                @Override
                public void onResponse(String arg0,String arg1) {
                    try {
                        // The callback reads the field as it is when the answer arrives, not the
                        // value at request time. That is what drops a late answer after the user
                        // has switched tabs.
                        if (listType != 1) {
                            return;
                        }
                        JSONObject json=new JSONObject(arg0);
                        // A missing or non-object "data" throws here, before items is reset. The
                        // old list stays and the grid is not redrawn.
                        JSONObject data = json.getJSONObject("data");
                        Log.d("ValbeVoFriendActivity", data.toString());

                        // 重置列表
                        items = new ArrayList<>();

                        // 新的列表
                        if (!data.isNull("friends")) {
                            // Any exception after the reset above leaves items empty or partly
                            // filled and skips refreshGrid, so the grid keeps drawing its earlier
                            // state until the next redraw.
                            if (data.optJSONArray("friends").length() > NO_VALUE) {
                                for (int i = NO_VALUE; i < data.getJSONArray("friends").length(); i++) {
                                    items.add(data.getJSONArray("friends").getJSONObject(i));
                                }
                            }
                        }

                        // refreshGrid
                        ValbeVoFriendActivity.refreshGrid(ValbeVoFriendActivity.this);
                    } catch (Exception e) {
                        // Parse failures are only logged. The user gets no message.
                        Log.e("ValbeVoFriendActivity", e.toString());
                    }
                }

                @Override
                public void onError(Call arg0, Exception arg1,String arg2) {
                    // Network errors are only logged. items and the grid are left as they were.
                    Log.e("ValbeVoFriendActivity", arg1.toString());
                }
            };
            // The same id goes into the request body and into client.requestId, so both carry one
            // value per request.
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.valbevo-api.example/api/bot/xiaodunative/draw-guess?uid=true";
            // The token is read when the request is built, so a token refreshed later affects only
            // later fetches.
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            // The action name is the only part of the request body that differs between the four
            // branches.
            client.content = app.websocket.RequestBodies.withoutParams(requestId, "FriendsList");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            // All fields are assigned before build, and execute is called last with the callback.
            client.build();
            client.execute(handler);
        }
        if(listType == 2) {
            ResponseCallback2 handler = new ResponseCallback2() {
                @Override
                public void onResponse(String arg0,String arg1) {
                    try {
                        if (listType != 2) {
                            return;
                        }
                        JSONObject json=new JSONObject(arg0);
                        JSONObject data = json.getJSONObject("data");
                        Log.d("ValbeVoFriendActivity", data.toString());

                        // 重置列表
                        items = new ArrayList<>();

                        // 新的列表
                        if (!data.isNull("players")) {
                            // An empty or null "players" array still leads to a redraw, showing an
                            // empty grid.
                            if (data.optJSONArray("players").length() > NO_VALUE) {
                                for (int i = NO_VALUE; i < data.getJSONArray("players").length(); i++) {
                                    items.add(data.getJSONArray("players").getJSONObject(i));
                                }
                            }
                        }

                        // refreshGrid
                        ValbeVoFriendActivity.refreshGrid(ValbeVoFriendActivity.this);
                    } catch (Exception e) {
                        Log.e("ValbeVoFriendActivity", e.toString());
                    }
                }

                @Override
                public void onError(Call arg0, Exception arg1,String arg2) {
                    Log.e("ValbeVoFriendActivity", arg1.toString());
                }
            };
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.valbevo-api.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.content = app.websocket.RequestBodies.withoutParams(requestId, "PlayedTogether");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            client.build();
            client.execute(handler);
        }
        if(listType == 3) {
            ResponseCallback2 handler = new ResponseCallback2() {
                @Override
                public void onResponse(String arg0,String arg1) {
                    try {
                        if (listType != 3) {
                            return;
                        }
                        JSONObject json=new JSONObject(arg0);
                        JSONObject data = json.getJSONObject("data");
                        Log.d("ValbeVoFriendActivity", data.toString());

                        // 重置列表
                        items = new ArrayList<>();

                        // 新的列表，只保留未处理的申请
                        if (!data.isNull("applications")) {
                            if (data.optJSONArray("applications").length() > NO_VALUE) {
                                for (int i = NO_VALUE; i < data.getJSONArray("applications").length(); i++) {
                                    // Only applications whose status is 0 are kept. For example,
                                    // statuses 0, 1 and 0 give two items. A missing "status"
                                    // throws and aborts the whole list after the reset.
                                    if(data.getJSONArray("applications").getJSONObject(i).getInt("status") == 0) {
                                        items.add(data.getJSONArray("applications").getJSONObject(i));
                                    }
                                }
                            }
                        }

                        // refreshGrid
                        ValbeVoFriendActivity.refreshGrid(ValbeVoFriendActivity.this);
                    } catch (Exception e) {
                        Log.e("ValbeVoFriendActivity", e.toString());
                    }
                }

                @Override
                public void onError(Call arg0, Exception arg1,String arg2) {
                    Log.e("ValbeVoFriendActivity", arg1.toString());
                }
            };
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.valbevo-api.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.content = app.websocket.RequestBodies.withoutParams(requestId, "FriendsApply");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            client.build();
            client.execute(handler);
        }
        if(listType == 4) {
            ResponseCallback2 handler = new ResponseCallback2() {
                @Override
                public void onResponse(String arg0,String arg1) {
                    try {
                        if (listType != 4) {
                            return;
                        }
                        JSONObject json=new JSONObject(arg0);
                        JSONObject data = json.getJSONObject("data");
                        Log.d("ValbeVoFriendActivity", data.toString());

                        // 重置列表
                        items = new ArrayList<>();

                        // 新的列表，groupId 取自消息的 token
                        if (!data.isNull("messages")) {
                            if (data.optJSONArray("messages").length() > NO_VALUE) {
                                for (int i = NO_VALUE; i < data.getJSONArray("messages").length(); i++) {
                                    JSONObject message = data.getJSONArray("messages").getJSONObject(i);
                                    // token holds a JSON string, which is parsed to copy its
                                    // groupId onto the message as a top-level field. For example,
                                    // a token of {"groupId":7} makes message.groupId 7. A token
                                    // that is missing or not JSON aborts the whole list.
                                    message.put("groupId", new JSONObject(message.getString("token")).getInt("groupId"));
                                    items.add(message);
                                }
                            }
                        }

                        // refreshGrid
                        ValbeVoFriendActivity.refreshGrid(ValbeVoFriendActivity.this);
                    } catch (Exception e) {
                        Log.e("ValbeVoFriendActivity", e.toString());
                    }
                }

                @Override
                public void onError(Call arg0, Exception arg1,String arg2) {
                    Log.e("ValbeVoFriendActivity", arg1.toString());
                }
            };
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.valbevo-api.example/api/bot/xiaodunative/draw-guess?uid=true";
            client.headers.put("accessToken", ValbeVoApi.accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.content = app.websocket.RequestBodies.withoutParams(requestId, "FriendsMessage");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            client.build();
            client.execute(handler);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showList(Integer listType) {
        this.mainHandler.post(new ListPostAction(this, listType, 0));
    }

    // <editor-fold defaultstate="collapsed" desc="// 设备屏幕适配">
    @Override
    public final boolean isBaseOnWidth() {
        // With width-based scaling, the value from getSizeInDp is treated as the full screen
        // width.
        return true; // 是否按照宽度进行等比例适配
    }

    @Override
    public final float getSizeInDp() {
        // The screen width maps to 960 dp, so a view 480 dp wide fills half the width on any
        // device.
        return 960f; // 适配的尺寸
    }
    // </editor-fold>
}
