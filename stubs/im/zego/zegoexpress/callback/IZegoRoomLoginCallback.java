package im.zego.zegoexpress.callback;

import org.json.JSONObject;

/** Stand-in for ZEGO Express's room-login result callback; 0 means logged in. */
public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
