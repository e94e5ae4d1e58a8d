package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in game-server answers for the family and share screens: CheckGroupId (whether a family
 * room is open) and ShareLink (share text, poster image, code image and the list of apps), with
 * the poster and code served as PNG files.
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
        events.publishPoster(png(0xFF1E8CFF));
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
        String code = server.serve("/share/code.png", png(0xFF000000));
        JSONArray skills = new JSONArray()
                .put(new JSONObject().put("package", "com.bralavan.funtouch").put("name", "乌柠画语"));
        return GameServer.data(new JSONObject()
                .put("text", "我在玩乌柠画语，快来和我一起画画猜猜吧！")
                .put("image", image)
                .put("code", code)
                .put("tts", "扫码下载乌柠画语，和朋友一起玩吧")
                .put("skills", skills));
    }

    /** A 2x2 PNG of one colour (ARGB). */
    static byte[] png(int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 2; y++) {
                raw.write(0);
                for (int x = 0; x < 2; x++) {
                    raw.write(new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24)});
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(2).put((byte) 8).put((byte) 6).array());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
