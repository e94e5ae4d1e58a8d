package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in game-server answers for the launcher, login and main-screen events: Launch,
 * GetUserInfo, SendSmsCode, VerifySmsCode, RefreshToken, Granted, Reject, the feedback API and
 * the device-code (visitor) login. It keeps a small memory of users (by phone or device code),
 * each with its token, nickname and avatar (set through FriendEvents' SetNickname/SetAvatar), free
 * plays (PlayEvents takes one when a non-member's game starts) and paid state (PayEvents.setPaid),
 * the SMS codes sent and the feedback received.
 */
public final class MainEvents {
    /** One user of the game. */
    public static final class User {
        public final String userId;
        public volatile String token = UUID.randomUUID().toString();
        public volatile String nickname = "";
        public volatile String avatar = "";
        public volatile int freeTimes = 3;
        /** The VIP expiry date once paid, "" while unpaid. */
        public volatile String expiredAt = "";

        User(String userId) {
            this.userId = userId;
        }
    }

    private static volatile MainEvents current;

    private final GameServer server;
    private final Map<String, User> byId = new ConcurrentHashMap<>();
    private final Map<String, User> byLogin = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private final Random random = new Random();
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    private MainEvents(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        MainEvents events = new MainEvents(server);
        current = events;
        server.on("Launch", events::launch);
        server.on("GetUserInfo", events::getUserInfo);
        server.on("SendSmsCode", events::sendSmsCode);
        server.on("VerifySmsCode", events::verifySmsCode);
        server.on("RefreshToken", events::refreshToken);
        server.on("Granted", r -> GameServer.data(new JSONObject().put("error", 0)));
        server.on("Reject", r -> GameServer.data(new JSONObject().put("error", 0)));
        server.on("/api/gptapp/skill/feedback", events::feedback);
        server.on("/api/gptapp/skill/login", events::deviceLogin);
    }

    /** The memory of the running server. */
    public static MainEvents current() {
        return current;
    }

    /** The user who logs in with phone (made on first use), for tests to set up. */
    public User user(String phone) {
        return byLogin.computeIfAbsent("phone:" + phone, k -> newUser());
    }

    /** The user with this id (made on first use). */
    public User profile(String userId) {
        return byId.computeIfAbsent(userId, User::new);
    }

    /** The last SMS code sent to phone, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    private User newUser() {
        // The first user is the player FriendEvents knows as the user; later ones get ids after it.
        User user = new User(String.valueOf(FriendEvents.ME + 100 * nextId.getAndIncrement()));
        byId.put(user.userId, user);
        return user;
    }

    private static JSONObject params(JSONObject request) {
        JSONObject params = request.optJSONObject("params");
        return params == null ? new JSONObject() : params;
    }

    private static JSONObject result(JSONObject result) throws Exception {
        return GameServer.data(new JSONObject().put("result", result));
    }

    private JSONObject launch(JSONObject request) throws Exception {
        return GameServer.data(new JSONObject()
                .put("socketUrl", server.socketUrl())
                .put("freeVoiceDuration", 60)
                .put("apiUrl", server.baseUrl())
                .put("authType", "phone")
                .put("userId", request.optString("userId"))
                .put("deviceId", request.optString("deviceId"))
                .put("deviceSn", request.optString("deviceSN")));
    }

    private JSONObject getUserInfo(JSONObject request) throws Exception {
        User user = profile(request.optString("userId"));
        return GameServer.data(new JSONObject().put("userInfo", new JSONObject()
                .put("userId", user.userId)
                .put("nickname", user.nickname)
                .put("avatar", user.avatar)
                .put("isVip", !user.expiredAt.isEmpty())
                .put("expiredAt", user.expiredAt)
                .put("freeTimes", user.freeTimes)
                .put("askPermission", true)));
    }

    private JSONObject sendSmsCode(JSONObject request) throws Exception {
        String phone = params(request).optString("phone");
        if (!phone.matches("^1\\d{10}$")) {
            return result(new JSONObject().put("code", 1).put("message", "手机号格式不正确"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return result(new JSONObject().put("code", 0));
    }

    private JSONObject verifySmsCode(JSONObject request) throws Exception {
        String phone = params(request).optString("phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(params(request).optString("smsCode"))) {
            return result(new JSONObject().put("code", 1).put("message", "验证码错误，请重新输入"));
        }
        codes.remove(phone);
        User user = user(phone);
        return result(new JSONObject().put("code", 0).put("sUserId", user.userId).put("token", user.token));
    }

    private JSONObject refreshToken(JSONObject request) throws Exception {
        User user = profile(request.optString("userId"));
        user.token = UUID.randomUUID().toString();
        return result(new JSONObject().put("token", user.token));
    }

    private JSONObject feedback(JSONObject request) throws Exception {
        String text = request.optString("feedback").trim();
        if (text.isEmpty()) {
            return new JSONObject().put("status", 1).put("message", "意见不能为空");
        }
        feedback.add(text);
        return new JSONObject().put("status", 0);
    }

    private JSONObject deviceLogin(JSONObject request) throws Exception {
        String code = request.optString("code");
        if (code.isEmpty()) {
            return new JSONObject().put("status", 1).put("message", "设备码为空");
        }
        User user = byLogin.computeIfAbsent("device:" + code, k -> newUser());
        return new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("sUserId", user.userId).put("token", user.token));
    }
}
