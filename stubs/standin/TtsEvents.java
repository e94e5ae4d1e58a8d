package standin;

import com.google.common.hash.Hashing;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the online TTS service (https://api.example/api/free/...): GET /api/free/token
 * answers {"payload":{"token","expire"}} with a fresh token valid for an hour; GET /api/free/tts
 * checks the sign (sha256 of the TTS URL, the package and the timestamp) and the token, then
 * answers {"payload":{"src"}} with the URL of a served audio file (silent WAV, 100 ms a
 * character). A bad sign or token is answered with a message and no payload.
 */
public final class TtsEvents {
    static final String TTS_URL = "https://api.example/api/free/tts";

    private static volatile TtsEvents current;

    private final GameServer server;
    /** The service's tokens outlive one stand-in server, as the real service's do. */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();
    private final List<String> spoken = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger audios = new AtomicInteger();

    private TtsEvents(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        TtsEvents events = new TtsEvents(server);
        current = events;
        server.on("/api/free/token", events::token);
        server.on("/api/free/tts", events::tts);
    }

    /** The texts spoken since the server started, oldest first. */
    public static List<String> spoken() {
        synchronized (current.spoken) {
            return new ArrayList<>(current.spoken);
        }
    }

    /** How many tokens this server has given out. */
    public static int tokensIssued() {
        return current.issued.get();
    }

    private JSONObject token(JSONObject request) throws Exception {
        String token = UUID.randomUUID().toString();
        long expire = Instant.now().getEpochSecond() + 3600;
        tokens.put(token, expire);
        issued.incrementAndGet();
        return new JSONObject().put("payload", new JSONObject().put("token", token).put("expire", expire));
    }

    private JSONObject tts(JSONObject request) throws Exception {
        Map<String, String> query = query(request.optString("query"));
        String timestamp = query.getOrDefault("timestamp", "");
        String sign = Hashing.sha256().hashString(TTS_URL + query.get("package") + timestamp,
                StandardCharsets.UTF_8).toString();
        if (!sign.equals(query.get("sign"))) {
            return new JSONObject().put("code", 403).put("message", "bad sign");
        }
        Long expire = tokens.get(query.getOrDefault("token", ""));
        if (expire == null || expire < Instant.now().getEpochSecond()) {
            return new JSONObject().put("code", 401).put("message", "bad token");
        }
        String message = query.getOrDefault("message", "");
        spoken.add(message);
        String src = server.serve("/api/free/audio/" + audios.incrementAndGet() + ".wav",
                silence(message.length() * 100));
        return new JSONObject().put("payload", new JSONObject().put("src", src));
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** A mono 8 kHz 8-bit WAV of the given length in milliseconds. */
    static byte[] silence(int millis) {
        int samples = 8 * millis;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }
}
