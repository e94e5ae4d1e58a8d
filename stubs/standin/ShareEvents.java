package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in game-server answers for the family and share screens: CheckGroupId (whether a family
 * room is open) and ShareLink (share text, poster image, code image and the list of apps), with
 * the poster and code served as PNG files; the code is a QR of the share URL, the market page of
 * the listed app that the share screen opens.
 */
public final class ShareEvents {
    private static volatile ShareEvents current;

    private final GameServer server;
    private final Set<Integer> rooms = ConcurrentHashMap.newKeySet();
    private volatile String image;
    private int posters;

    private ShareEvents(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        ShareEvents events = new ShareEvents(server);
        current = events;
        events.publishPoster(Placeholders.png(0x1E8CFF));
        server.on("CheckGroupId", events::checkGroupId);
        server.on("ShareLink", events::shareLink);
    }

    /** Marks a family room as open; rooms made through the play events (WaitFriend) are open too. */
    public static void openRoom(int groupId) {
        current.rooms.add(groupId);
    }

    /** Serves a new share poster under a new address; later ShareLink answers name it. */
    public static synchronized String publishPoster(byte[] png) {
        ShareEvents events = current;
        events.image = events.server.serve("/share/poster-" + (++events.posters) + ".png", png);
        return events.image;
    }

    private JSONObject checkGroupId(JSONObject request) throws Exception {
        JSONObject params = request.optJSONObject("params");
        int groupId = params == null ? -1 : params.optInt("groupId", -1);
        PlayEvents play = PlayEvents.current();
        if (rooms.contains(groupId) || (play != null && play.rooms.containsKey(groupId))) {
            return GameServer.data(new JSONObject().put("error", 0));
        }
        return GameServer.data(new JSONObject().put("error", 1).put("message", "房间不存在，请检查房间号"));
    }

    private JSONObject shareLink(JSONObject request) throws Exception {
        String app = "com.bralavan.funtouch";
        String code = server.serve("/share/code.png", Placeholders.qr("market://details?id=" + app));
        JSONArray skills = new JSONArray().put(new JSONObject().put("package", app).put("name", "乌柠画语"));
        return GameServer.data(new JSONObject()
                .put("text", "我在玩乌柠画语，快来和我一起画画猜猜吧！")
                .put("image", image)
                .put("code", code)
                .put("tts", "扫码下载乌柠画语，和朋友一起玩吧")
                .put("skills", skills));
    }
}
