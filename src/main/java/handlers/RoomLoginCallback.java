/*
 * Receives the result of logging in to the game's voice room and only writes the error code and
 * the extra data to the debug log under the play activity's tag; nothing else is changed.
 */
package handlers;

import android.util.Log;

import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;

import org.json.JSONObject;

/** Logs the result of entering the game's voice room. */
public final class RoomLoginCallback implements IZegoRoomLoginCallback {
    @Override
    public final void onRoomLoginResult(int errorCode, JSONObject extendedData) {
        Log.d("MyValbeVoPlayActivity", "onRoomLoginResult: " + errorCode + " " + extendedData);
    }
}
