/*
 * Turns reply JSON strings into Gson beans: each method walks to a fixed path with org.json, hands
 * that subtree's text to Gson, and returns the result. Every method catches any exception, logs it
 * and returns null, so a missing key, malformed JSON or a wrong shape all look the same to
 * callers, who must check for null.
 */
package app.websocket;

import android.util.Log;

import com.bralavan.funtouch.bean.AvatarBean;
import com.bralavan.funtouch.bean.Speak;
import com.bralavan.funtouch.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ValbeVoParser {

    public static UserInfo parseUserInfo(String json) {
        try {
            // optJSONObject gives null for a missing data or userInfo, the next call then throws,
            // and the catch turns that into a null return.
            JSONObject data = new JSONObject(json)
                    .optJSONObject("data")
                    .optJSONObject("userInfo");
            return new Gson().fromJson(data.toString(), UserInfo.class);
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "formatGetInfoRsp: ", e);
            return null;
        }
    }

    public static List<UserInfo> parseRoomUsers(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            JSONArray users = data.optJSONArray("users");
            // The anonymous TypeToken subclass keeps List<UserInfo> through erasure, so Gson
            // builds UserInfo items rather than maps.
            Type listType = new TypeToken<List<UserInfo>>() {
            }.getType();
            return new Gson().fromJson(users.toString(), listType);
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "formatRoomUsers: ", e);
            return null;
        }
    }

    public static List<AvatarBean> parseAvatars(String json) {
        try {
            JSONArray avatars = new JSONObject(json)
                    .optJSONObject("data")
                    .optJSONArray("avatars");
            Type listType = new TypeToken<List<AvatarBean>>() {
            }.getType();
            return new Gson().fromJson(avatars.toString(), listType);
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "getAvatars: ", e);
            return null;
        }
    }

    public static LinkedList parseSpeaks(String json) {
        try {
            // Reads speak at the top level of the reply, not under data.
            JSONArray speak = new JSONObject(json).optJSONArray("speak");
            Type listType = new SpeakListToken().getType();
            List<Speak> speaks = new Gson().fromJson(speak.toString(), listType);
            LinkedList result = new LinkedList<>();
            // Appends one TtsRequest per Speak in the same order; if any Speak fails inside the
            // converter, the whole result is null.
            speaks.forEach(new SpeakConverter(result));
            return result;
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "getSpeaks: ", e);
            return null;
        }
    }

    /**
     * Takes an array that is already parsed, so no path lookup is done; a null array throws and
     * gives null.
     */
    public static List<UserInfo> parseUsers(JSONArray json) {
        try {
            Type listType = new TypeToken<List<UserInfo>>() {
            }.getType();
            return new Gson().fromJson(json.toString(), listType);
        } catch (Exception e) {
            Log.e("ValbeVoFormat", "getUsers: ", e);
            return null;
        }
    }
}
