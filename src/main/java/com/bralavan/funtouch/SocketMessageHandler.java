/*
 * Runs one incoming socket message. Pushes with code 0 are mapped from their type string to a
 * one-character code, and the second switch sends them to a static handler on the play activity,
 * to the draw fragment or to a new match fragment. Acknowledgements compare the reported clientId
 * with the static ValbeVoApi.clientId. When the two match, it is treated as a reconnect and the
 * reconnect is synced. Otherwise the new id is stored and one of three start flows runs, chosen by
 * the activity's gameType. The state it shares is that static id, the listener's reconnecting flag
 * and the activity's waitFriendFragment.
 */
package com.bralavan.funtouch;

import android.os.Message;
import android.util.Log;

import app.util.DebugLog;

import com.bralavan.funtouch.match.ValbeVoMatchFragment;

import okhttp3.Call;

import org.json.JSONObject;

import app.websocket.ValbeVoApi;
import app.websocket.ResponseCallback2;
import app.websocket.SyncReconnectTask;
import app.websocket.WebSocketHandler;

/**
 * Handles one raw socket message. Messages with "messageId" are pushes routed by data.type.
 * Messages without it are connection acknowledgements that carry a clientId. Any exception is
 * logged, and the malformed message is dropped.
 */
public final class SocketMessageHandler implements Runnable {

    public final ValbeVoPlayActivity.SocketListener  activityHandler;
    public final String message;

    public SocketMessageHandler(ValbeVoPlayActivity.SocketListener activityHandler, String message) {
        this.activityHandler = activityHandler;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(this.message);

            if (jsonObject.has("messageId")) {
                Log.i("MyValbeVoPlayActivity", "Socket push data!");
                Log.d("MyValbeVoPlayActivity", "socket detail: " + this.message);
                // A missing code defaults to -1, so a push without a code, or with any non-zero
                // code, is dropped without a log.
                if (jsonObject.optInt("code", -1) == 0) {  //0:数据推送成功
                    // The data field holds a JSON string that must be parsed a second time. A
                    // missing data or type key throws, and the outer catch only logs it.
                    JSONObject push = new JSONObject(jsonObject.getString("data"));
                    String type = push.getString("type");
                    // Stays 'x' for any unknown type, so the second switch matches nothing and the
                    // push is dropped. For example, "client_like" maps to '2' and goes to
                    // handleInteractionAnim.
                    char c='x';
                    switch(type) {
                        case "client_vmoji":
                            c='4';
                            break;
                        case "client_like":
                            c='2';
                            break;
                        case "server":
                            c='0';
                            break;
                        case "client_quick_start":
                            c='3';
                            break;
                        case "client_draw_new":
                            c='1';
                            break;
                    }
                    switch(c) {
                        case '0':
                            ValbeVoPlayActivity.handleGameCommand(activityHandler.activity, push);
                            return;
                        case '1':
                            // The cast requires the activity to be a ValbeVoBaseActivity. When
                            // no draw fragment is found, the update is dropped.
                            ValbeVoBaseActivity activity = (ValbeVoBaseActivity)activityHandler.activity;
                            ValbeVoPlayActivity instance = ValbeVoPlayActivity.instance;
                            ValbeVoBaseFragment fragment = activity.findValbeVoFragment();
                            if (fragment != null) {
                                fragment.updateDrawPanel(push);
                            }
                            return;
                        case '2':
                            ValbeVoPlayActivity.handleInteractionAnim(activityHandler.activity, push);
                            return;
                        case '3':
                            // The push content is not read; a fresh match fragment replaces
                            // whatever fragment is showing.
                            activityHandler.activity.showFragment(new ValbeVoMatchFragment());
                            return;
                        case '4':
                            ValbeVoPlayActivity.handleUserVmotion(activityHandler.activity, push);
                            return;
                    }
                }
            } else {
                Log.i("MyValbeVoPlayActivity", "Socket connect success!");
                // Called before the code is checked, so even an acknowledgement with a non-zero
                // code counts as connected. With a non-zero code, nothing else happens.
                activityHandler.activity.onSocketConnected();
                if (jsonObject.optInt("code", -1) == 0) {
                    // A missing data object or clientId throws; the outer catch logs it, and no
                    // start flow runs.
                    String nowClientId = jsonObject.getJSONObject("data").getString("clientId");
                    Log.i("MyValbeVoPlayActivity", "clientId:" + nowClientId);
                    // equals is called on the stored id, so ValbeVoApi.clientId must be non-null
                    // when an acknowledgement arrives. A matching id means this client was already
                    // registered, so the connection is treated as a reconnect.
                    if (ValbeVoApi.clientId.equals(nowClientId)) {
                        // The success tip appears only once per reconnect, because the flag is
                        // cleared right after it is shown.
                        if (activityHandler.reconnecting) {
                            activityHandler.activity.showTipDialog("网络连接成功");
                            activityHandler.reconnecting = false;
                        }
                        Log.i("MyValbeVoPlayActivity", "Reconnect success!");
                        // Only a client that is not in the drawing state posts a reconnect sync,
                        // and it runs on the socket handler's executor rather than on this thread.
                        // The drawing branch only logs.
                        if (activityHandler.activity.getFragmentState() != ValbeVoBaseFragment.STATE_DRAWING) {
                            Log.i("MyValbeVoPlayActivity", "I am not a drawer, sync my reconnect event to others.");
                            ValbeVoPlayActivity gamePlayActivity = activityHandler.activity;
                            WebSocketHandler socketHandler = gamePlayActivity.webSocketHandler;
                            int fragmentState = gamePlayActivity.getFragmentState();
                            SyncReconnectTask syncTask = new SyncReconnectTask(socketHandler, fragmentState);
                            socketHandler.executor.execute(syncTask);
                        } else {
                            Log.i("MyValbeVoPlayActivity", "I am a drawer, sync my newest draw data to others.");
                        }
                    } else {
                        // Stored before any request is sent, so each request below carries the new
                        // id, and a later acknowledgement with the same id takes the reconnect
                        // path.
                        ValbeVoApi.clientId = nowClientId;
                        long now = System.currentTimeMillis();

                        // gameType 1 asks for a match and ignores the reply. 2 asks the server for
                        // a friend room and shows the waiting fragment. 3 joins the room named by
                        // the "roomId" intent extra. Any other value starts nothing.
                        switch (activityHandler.activity.gameType) {
                            case 1: {
                                ValbeVoApi.matchGame(new EmptyCallback(), ValbeVoApi.clientId);
                                break;
                            }
                            case 2: {
                                ResponseCallback2 waitFriendCallback = new ResponseCallback2() {
                                    @Override
                                    public void onError(Call call, Exception e, String requestId) {

                                    }

                                    @Override
                                    public void onResponse(String response, String requestId) {
                                        DebugLog.log("waitFriendResponse:  ", response, "MyValbeVoPlayActivity");
                                        try {
                                            JSONObject data = new JSONObject(response);
                                            // The room id sits two data levels deep. hostActivity,
                                            // roomId and isTeamUp are set on the new fragment
                                            // before showFragment because its view setup reads
                                            // them.
                                            JSONObject dataObject = data.getJSONObject("data").getJSONObject("data");
                                            activityHandler.activity.waitFriendFragment = new WaitFriendFragment();
                                            activityHandler.activity.waitFriendFragment.hostActivity = activityHandler.activity;
                                            activityHandler.activity.waitFriendFragment.roomId = dataObject.getInt("gameRoomId");
                                            activityHandler.activity.waitFriendFragment.isTeamUp = activityHandler.activity.getIntent().getBooleanExtra("isTeamUp", false);
                                            activityHandler.activity.showFragment(activityHandler.activity.waitFriendFragment);
                                        } catch (Exception e) {
                                            Log.e("MyValbeVoPlayActivity", e.toString());
                                        }
                                    }
                                };
                                ValbeVoApi.waitFriend(waitFriendCallback, ValbeVoApi.clientId);
                                break;
                            }
                            case 3: {
                                ResponseCallback2 joinRoomCallback = new ResponseCallback2() {
                                    @Override
                                    public void onError(Call call, Exception e, String requestId) {

                                    }

                                    @Override
                                    public void onResponse(String response, String requestId) {
                                        DebugLog.log("joinRoomResponse:  ", response, "MyValbeVoPlayActivity");
                                        try {
                                            JSONObject data = new JSONObject(response);
                                            JSONObject dataObject = data.getJSONObject("data");
                                            // A non-zero error sends an empty message to
                                            // roomExpiredHandler and finishes the activity without
                                            // showing the waiting room.
                                            int error = dataObject.getInt("error");
                                            if (error != 0) {
                                                Message msg = new Message();
                                                activityHandler.activity.roomExpiredHandler.sendMessage(msg);
                                                activityHandler.activity.finish();
                                            } else {
                                                JSONObject room = dataObject.getJSONObject("data");
                                                activityHandler.activity.waitFriendFragment = new WaitFriendFragment();
                                                activityHandler.activity.waitFriendFragment.hostActivity = activityHandler.activity;
                                                activityHandler.activity.waitFriendFragment.roomId = room.getInt("gameRoomId");
                                                activityHandler.activity.waitFriendFragment.isTeamUp = activityHandler.activity.getIntent().getBooleanExtra("isTeamUp", false);
                                                activityHandler.activity.showFragment(activityHandler.activity.waitFriendFragment);
                                                // Four or more users already in the room trigger a
                                                // start-match request. For example, a room with
                                                // three users, or with no "users" key, only shows
                                                // the waiting fragment.
                                                if (room.has("users")) {
                                                    if (room.getJSONArray("users").length() >= 4) {
                                                        ValbeVoApi.startMatch(new EmptyRoomCallback(), ValbeVoApi.clientId);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e("MyValbeVoPlayActivity", e.toString());
                                        }
                                    }
                                };
                                ValbeVoApi.joinRoom(joinRoomCallback, activityHandler.activity.getIntent().getStringExtra("roomId"));
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logs only the exception's text, so the stack trace is not kept and the message is
            // dropped.
            Log.e("MyValbeVoPlayActivity", e.toString());
        }
    }
}
