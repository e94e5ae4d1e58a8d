/*
 * Builds and sends the game's JSON POST requests, one static method per server event, and holds
 * the process-wide user, device and room state those requests read. Each sender fills a fresh
 * ValbeVoHttpClient in a fixed order (url, accessToken header, media type, body, request id, tag),
 * then calls buildRequest and enqueue2. The call returns at once, and the callback runs later on
 * an OkHttp background thread: onResponse only for a 2xx reply with a body, onError for anything
 * else. buildRequestBody wraps each event name and its params in an envelope made from the static
 * device and user fields, so those fields must be set before the first request. Static fields such
 * as accessToken and clientId are read when a request is built, so a change affects only requests
 * sent after it.
 */
package app.websocket;

import android.os.Build;
import android.util.Log;


import com.bralavan.funtouch.EmptyCallback;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ValbeVoApi {

    /**
     * Made once when the class loads, so every request body in this process carries the same
     * sessionId until the process restarts.
     */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * Sends AddFriend with friendId and togetherId in params; a null Integer leaves its key out,
     * since org.json's put removes a key given null.
     */
    public static void sendAddFriendTogether(ResponseCallback2 callback, Integer friendId, Integer togetherId) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        // This id goes into the body's requestId and into the x-request-id header, and enqueue2
        // hands the header value back to the callback so a reply can be matched to its request.
        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("friendId", friendId);
            params.put("togetherId", togetherId);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        // create() starts headers as an empty map and sets timeouts of 10 s for connect and write
        // and 30 s for read, so the header put below has a map to go into.
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "AddFriend");
        client.requestId = reqId;
        client.tag = tag;
        // Must come after every field is set, because it reads url, body, mediaType, headers and
        // requestId once and freezes them into the Request; fields changed later are not sent.
        client.buildRequest();
        // Returns without waiting; the callback runs on an OkHttp thread, so it must not touch
        // views directly.
        client.enqueue2(callback);
    }

    /**
     * The same AddFriend event as sendAddFriendTogether, but params hold only friendId, e.g.
     * friendId 42 gives params {"friendId":42}.
     */
    public static void sendAddFriend(ResponseCallback2 callback, Integer friendId) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("friendId", friendId);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "AddFriend");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    public static boolean connected;
    public static String appKey = "";
    public static String appName = "";
    public static String region = "";
    public static String avatar = "";
    public static String clientId = "";
    public static String skillName = "";
    public static String packageName = "";
    /**
     * When empty, buildRequestBody sends deviceId in its place as userId.
     */
    public static String userId = "";
    public static String deviceId = "";
    /**
     * When empty, buildRequestBody sends deviceId in its place as deviceSN.
     */
    public static String deviceSN = "";
    public static String deviceType = "";
    public static String deviceUnionId = "";
    public static String appVersion = "";
    public static String roomId = "";
    public static int round = 1;
    public static String platform = "";
    public static boolean enabled = false;
    public static boolean inRoom = false;
    public static int score = 0;

    /** buildRequestBody under the name some callers use. */
    public static String buildBody(String requestId, JSONObject params, String event) {
        return buildRequestBody(requestId, params, event);
    }

    /**
     * Returns the text of one request envelope: the static user and device fields, the given
     * requestId and event, the shared sessionId, a timestamp, empty screenToken and query, and
     * params nested inside.
     */
    public static String buildRequestBody(String requestId, JSONObject params, String event) {
        JSONObject json = new JSONObject();

        try {
            // Example: with userId "" and deviceId "d1", the body has "userId":"d1"; with a
            // non-empty userId "u5" it has "userId":"u5" and deviceId still "d1".
            if (!userId.isEmpty()) {
                json.put("userId", userId);
            } else {
                json.put("userId", deviceId);
            }

            json.put("appVN", appVersion);
            json.put("skillName", skillName);
            json.put("packageName", packageName);
            json.put("deviceId", deviceId);
            // With deviceSN "" and deviceId "d1" this gives "deviceSN":"d1", so the key is never
            // sent empty unless deviceId is empty too.
            json.put("deviceSN", deviceSN.isEmpty() ? deviceId : deviceSN);
            json.put("deviceType", deviceType);
            json.put("deviceUnionId", deviceUnionId);
            json.put("requestId", requestId);
            json.put("sessionId", sessionId);
            json.put("screenToken", "");
            json.put("manufacturer", Build.MANUFACTURER.toLowerCase());
            json.put("platform", platform);
            // Sent as a string of epoch milliseconds such as "1700000000000", not as a JSON
            // number.
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("query", "");
            json.put("event", event);
            // Nested as a JSON object, not as a string, so the server sees params.friendId and the
            // like directly; a null params leaves the key out of the envelope.
            json.put("params", params);
        } catch (Exception e) {
        }

        return json.toString();
    }

    /**
     * Answers a friend request: sends DealFriendsApply with friendId and status, passing status
     * through unchanged.
     */
    public static void dealFriendApply(ResponseCallback2 callback, Integer friendId, Integer status) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("friendId", friendId);
            params.put("status", status);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "DealFriendsApply");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Answers a game invite, identified by messageId, by sending DealGameInvite with deal passed
     * through unchanged.
     */
    public static void dealGameInvite(ResponseCallback2 callback, Integer messageId, Integer deal) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("messageId", messageId);
            params.put("deal", deal);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "DealGameInvite");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sends DelFriend with params {friendId}; nothing here retries, so a network failure reaches
     * the callback's onError once.
     */
    public static void delFriend(ResponseCallback2 callback, Integer friendId) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("friendId", friendId);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "DelFriend");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Shorthand for the overload below with an empty JSONObject, so the body's params is {}.
     */
    public static void enterPay(ResponseCallback2 callback) {
        enterPay(callback, new JSONObject());
    }

    /**
     * Sends EnterPay with caller-supplied params, nested into the body as they are; the caller
     * keeps ownership of the object passed.
     */
    public static void enterPay(ResponseCallback2 callback, JSONObject params) {
        String tag = "ValbeVoHttpConfig";
        String requestId1 = "GetDrawerAlert";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = RequestIds.create(tag, requestId1);
        String event = "EnterPay";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(requestId, params, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sends GetAppPayOrder; the same string names both the RequestIds entry and the event.
     */
    public static void getAppPayOrder(ResponseCallback2 callback, JSONObject params) {
        String tag = "ValbeVoHttpConfig";
        String requestId1 = "GetAppPayOrder";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = RequestIds.create(tag, requestId1);

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(requestId, params, requestId1);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Built like enterPay with empty params, and differs from it only in the event name.
     */
    public static void pullPayStatus(ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String requestId1 = "GetDrawerAlert";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = RequestIds.create(tag, requestId1);
        String event = "PullPayStatus";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sent as the accessToken header by each draw-guess request in this class and read when that
     * request is built; it stays empty until something assigns it. The two SMS senders add no such
     * header.
     */
    public static String accessToken = "";

    /**
     * Uses a random UUID as the request id rather than one from RequestIds, and sends no params.
     */
    public static void redDotTip(ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = UUID.randomUUID().toString();
        String event = "RedDotTip";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Copies users into a JSON array in order, e.g. [7, 9] becomes "users":[7,9]; an empty list
     * sends an empty array, and a null list throws before anything is sent.
     */
    public static void getRelationship(ResponseCallback2 callback, ArrayList users) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONArray userList = new JSONArray();

        for(int i = 0; i < users.size(); i ++) {
            userList.put(users.get(i));
        }

        JSONObject params = new JSONObject();

        try {
            params.put("users", userList);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "GetRelationship");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sends GetUserInfo with a fresh UUID request id and no params.
     */
    public static void getUserInfo(ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = UUID.randomUUID().toString();
        String event = "GetUserInfo";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    public static String userAgent = "";

    /**
     * Passes apiAccessToken in params under the event Granted; the static accessToken is not
     * changed and still goes in the header.
     */
    public static void grantedToken(ResponseCallback2 callback, String apiAccessToken) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("apiAccessToken", apiAccessToken);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "Granted");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sends InviteFriend with params {toUserId}; a null toUserId leaves the key out.
     */
    public static void inviteFriend(ResponseCallback2 callback, Integer toUserId) {
        String tag = "ValbeVoHttpConfig";
        String requestId = "Granted notification";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

        String reqId = RequestIds.create(tag, requestId);
        JSONObject params = new JSONObject();

        try {
            params.put("toUserId", toUserId);
        } catch (JSONException e) {
            Log.e(tag, "granted token: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(reqId, params, "InviteFriend");
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Logs the room id, and when roomId is null does nothing more, so the callback is never called
     * in that case.
     */
    public static void joinRoom(ResponseCallback2 callback, String roomId) {
        String tag = "ValbeVoHttpConfig";
        String log = "joinRoom:roomId:";

        StringBuilder requestId = new StringBuilder();
        requestId.append(log);
        requestId.append(roomId);
        Log.i(tag, requestId.toString());

        if (roomId != null) {
            JSONObject params = new JSONObject();

            try {
                // The token is built as its own object and then stored as its JSON text, so with
                // roomId "R1" params.token is the string {"from":"1","to":"2","groupId":"R1"}, not
                // a nested object.
                JSONObject token = new JSONObject();
                token.put("from", "1");
                token.put("to", "2");
                token.put("groupId", roomId);

                params.put("token", token.toString());
                // Reads the static clientId, not a parameter, so it must be set before this call
                // or an empty id is sent.
                params.put("clientId", clientId);
            } catch (Exception e) {
            }

            String reqId = UUID.randomUUID().toString();
            String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = target;
            client.headers.put("accessToken", accessToken);
            client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
            client.body = buildRequestBody(reqId, params, "JoinRoomByInvite");
            client.requestId = reqId;
            client.tag = tag;
            client.buildRequest();
            client.enqueue2(callback);
        }
    }

    /**
     * Sends MatchGame with the clientId passed in, which hides the static field of the same name;
     * a null clientId only logs.
     */
    public static void matchGame(EmptyCallback callback, String clientId) {
        String tag = "ValbeVoHttpConfig";
        String log = "matchGame:clientId:";

        StringBuilder requestId = new StringBuilder();
        requestId.append(log);
        requestId.append(clientId);
        Log.i(tag, requestId.toString());

        if (clientId != null) {
            JSONObject params = new JSONObject();

            try {
                params.put("clientId", clientId);
            } catch (Exception e) {
            }

            String reqId = UUID.randomUUID().toString();
            String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = target;
            client.headers.put("accessToken", accessToken);
            client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
            client.body = buildRequestBody(reqId, params, "MatchGame");
            client.requestId = reqId;
            client.tag = tag;
            client.buildRequest();
            client.enqueue2(callback);
        }
    }

    public static boolean loginPending;
    /** The socket URL from Launch (socketUrl). */
    public static String accountId = "";
    /** Whether the user is a VIP (GetUserInfo isVip). */
    public static boolean debugLog;
    /** The VIP expiry text (GetUserInfo expiredAt). */
    public static String channel = "";
    /** Free plays left today (GetUserInfo freeTimes). */
    public static int protocolVersion;
    /** Free voice seconds for non-VIPs (Launch freeVoiceDuration). */
    public static int retryCount;
    /** The game room id from the socket; -1 while there is none. */
    public static int gameRoomId = -1;

    /**
     * Sends ClientReady with no params; its RequestIds entry is made under the name
     * prepareForNext.
     */
    public static void clientReady(ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String requestId1 = "prepareForNext";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = RequestIds.create(tag, requestId1);
        String event = "ClientReady";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /** The drawer's next alert: {"data":{"tts","alert_text","sleep"}}. */
    public static void getDrawerAlert(ResponseCallback2 callback) {
        // The RequestIds entry and the event share the name GetDrawerAlert, and no params are
        // sent.
        String requestId = RequestIds.create("ValbeVoHttpConfig", "GetDrawerAlert");
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, "GetDrawerAlert");
        client.requestId = requestId;
        client.tag = "ValbeVoHttpConfig";
        client.buildRequest();
        client.enqueue2(callback);
    }

    /** Sends a spoken guess; the verdict comes back as the socket's Answered command. */
    public static void answerQuestion(String answer, ResponseCallback2 callback) {
        JSONObject params = new JSONObject();
        try {
            // The guess goes under query inside params; the envelope's own query field is still
            // sent empty.
            params.put("query", answer);
            params.put("clientId", clientId);
            // gameRoomId is sent as a number and starts at -1, so a guess sent before a room is
            // known carries roomId -1.
            params.put("roomId", gameRoomId);
        } catch (Exception e) {
        }
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(requestId, params, "AnswerQuestion");
        client.requestId = requestId;
        client.tag = "ValbeVoHttpConfig";
        client.buildRequest();
        client.enqueue2(callback);
    }

    public static int gameMode = -1;

    /**
     * Sends ClientUserExit without waiting for an answer.
     */
    public static void quitGame() {
        String tag = "ValbeVoHttpConfig";
        String requestId1 = "quitGame";
        String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String requestId = RequestIds.create(tag, requestId1);
        String event = "ClientUserExit";

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        // With no callback, enqueue2 only logs the reply or the failure.
        client.enqueue2(null);
    }

    /**
     * Goes to the funParkApp endpoint rather than draw-guess and adds no accessToken header.
     */
    public static void sendSmsCode(ResponseCallback2 callback, String phone) {
        String tag = "ValbeVoHttpConfig";
        String target = "https://www.drawgame.example/api/skills/xiaodunative/funParkApp?uid=true";

        String reqId = UUID.randomUUID().toString();
        String event = "SendSmsCode";

        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
        } catch (JSONException e) {
            Log.e(tag, "login: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        // The envelope still carries the static user and device fields, with userId falling back
        // to deviceId while no user is known.
        client.body = buildRequestBody(reqId, params, event);
        client.requestId = reqId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Like matchGame but with the event StartMatch and a ResponseCallback2; it logs a fixed line
     * instead of the clientId, and a null clientId sends nothing.
     */
    public static void startMatch(ResponseCallback2 callback, String clientId) {
        String tag = "ValbeVoHttpConfig";
        Log.i(tag, "startMatch");

        if (clientId != null) {
            JSONObject params = new JSONObject();

            try {
                params.put("clientId", clientId);
            } catch (Exception e) {
            }

            String reqId = UUID.randomUUID().toString();
            String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = target;
            client.headers.put("accessToken", accessToken);
            client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
            client.body = buildRequestBody(reqId, params, "StartMatch");
            client.requestId = reqId;
            client.tag = tag;
            client.buildRequest();
            client.enqueue2(callback);
        }
    }

    /**
     * Sends the phone and the code the user entered to the funParkApp endpoint, also without an
     * accessToken header.
     */
    public static void verifySmsCode(ResponseCallback2 callback, String phone, String smsCode) {
        String tag = "ValbeVoHttpConfig";
        String target = "https://www.drawgame.example/api/skills/xiaodunative/funParkApp?uid=true";
        String requestId = UUID.randomUUID().toString();
        String event = "VerifySmsCode";

        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            params.put("smsCode", smsCode);
        } catch (JSONException e) {
            Log.e(tag, "login: ", e);
        }

        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = target;
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(requestId, params, event);
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /**
     * Sends WaitFriend with the clientId passed in; when it is null the call only logs and the
     * callback is never called.
     */
    public static void waitFriend(ResponseCallback2 callback, String clientId) {
        String tag = "ValbeVoHttpConfig";
        String log = "matchGame:clientId:";

        StringBuilder requestId = new StringBuilder();
        requestId.append(log);
        requestId.append(clientId);
        Log.i(tag, requestId.toString());

        if (clientId != null) {
            JSONObject params = new JSONObject();

            try {
                params.put("clientId", clientId);
            } catch (Exception e) {
            }

            String reqId = UUID.randomUUID().toString();
            String target = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";

            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = target;
            client.headers.put("accessToken", accessToken);
            client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
            client.body = buildRequestBody(reqId, params, "WaitFriend");
            client.requestId = reqId;
            client.tag = tag;
            client.buildRequest();
            client.enqueue2(callback);
        }
    }

    /** GetAvatarList: the avatars to choose from, as data.avatars[{id, avatar}]. */
    public static void getAvatarList(ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = RequestBodies.withoutParams(requestId, "GetAvatarList");
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }

    /** SetAvatar: makes the avatar with this id and url the user's own. */
    public static void setAvatar(String avatarId, String avatar, ResponseCallback2 callback) {
        String tag = "ValbeVoHttpConfig";
        String requestId = UUID.randomUUID().toString();
        // Both values go in as strings; a null avatarId or avatar leaves that key out of params.
        JSONObject params = new JSONObject();
        try {
            params.put("avatarId", avatarId);
            params.put("avatar", avatar);
        } catch (JSONException e) {
            Log.e(tag, "setAvatar: ", e);
        }
        ValbeVoHttpClient client = ValbeVoHttpClient.create();
        client.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        client.headers.put("accessToken", accessToken);
        client.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        client.body = buildRequestBody(requestId, params, "SetAvatar");
        client.requestId = requestId;
        client.tag = tag;
        client.buildRequest();
        client.enqueue2(callback);
    }
}
