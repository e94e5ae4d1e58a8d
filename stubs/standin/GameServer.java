package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the game's outside HTTP hosts (game server, login, feedback, share, pay, CDN files),
 * run on this machine. start() binds 127.0.0.1 and sets the app's one setting, the system property
 * funtouch.server, so that ValbeVoHttpClient sends every request here. A POST is answered by the
 * handler registered for its "event" (or, for bodies without one, for its path); a GET by the file
 * or handler registered for its path, else, for a sound or image path of the CDN, by a placeholder
 * of that kind (Placeholders). Every POST body is kept in received for tests to read.
 */
public final class GameServer {
    public static final String SETTING = "funtouch.server";
    /** Where the setting points while no stand-in runs: a closed port on this machine. */
    public static final String NOWHERE = "http://127.0.0.1:9";

    /** Answers one request: the parsed body of a POST, or the query of a GET under "query". */
    public interface Handler {
        JSONObject handle(JSONObject request) throws Exception;
    }

    private static GameServer current;

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        MainEvents.register(this);
        TtsEvents.register(this);
        PayEvents.register(this);
        FriendEvents.register(this);
        PlayEvents.register(this);
    }

    /** Starts a fresh server and points the app at it. */
    public static synchronized GameServer start() throws IOException {
        GameServer old = current;
        current = new GameServer();
        current.http.start();
        // Set before the old server stops, so a request in flight never finds the setting unset.
        System.setProperty(SETTING, current.baseUrl());
        if (old != null) {
            old.stop();
        }
        return current;
    }

    public static synchronized GameServer current() {
        return current;
    }

    public void stop() {
        // Outside the lock: the HTTP stop waits for a request in flight, which may need socket().
        http.stop(0);
        synchronized (this) {
            if (socket != null) {
                try {
                    socket.stop(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (current == this) {
                System.setProperty(SETTING, NOWHERE);
                current = null;
            }
        }
    }

    private GameSocket socket;

    /** The game WebSocket stand-in, started on first use. */
    public synchronized GameSocket socket() {
        if (socket == null) {
            try {
                socket = new GameSocket().begin();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return socket;
    }

    /** The game WebSocket's address (Launch socketUrl), starting it on first use. */
    public String socketUrl() {
        return socket().url();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers the answer to an event name, or to a path for requests without an event. */
    public void on(String eventOrPath, Handler handler) {
        handlers.put(eventOrPath, handler);
    }

    /** Serves data on GET for the path, and returns the URL under which it is served. */
    public String serve(String path, byte[] data) {
        files.put(path, data);
        return baseUrl() + path;
    }

    /** The POST bodies received for an event, oldest first. */
    public List<JSONObject> requests(String event) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (received) {
            for (JSONObject body : received) {
                if (event.equals(body.optString("event"))) {
                    out.add(body);
                }
            }
        }
        return out;
    }

    /** The last POST body received for an event, or null. */
    public JSONObject last(String event) {
        List<JSONObject> list = requests(event);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            JSONObject request;
            String key;
            if ("POST".equals(exchange.getRequestMethod())) {
                String text = read(exchange.getRequestBody());
                request = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject().put("text", text);
                received.add(request);
                key = request.optString("event", path);
                if (key.isEmpty()) {
                    key = path;
                }
            } else {
                byte[] file = files.get(path);
                if (file == null && !handlers.containsKey(path)) {
                    file = Placeholders.of(path);
                }
                if (file != null) {
                    send(exchange, 200, "application/octet-stream", file);
                    return;
                }
                request = new JSONObject().put("query", uri.getRawQuery() == null ? "" : uri.getRawQuery());
                key = path;
            }
            request.put("headers", headers(exchange));
            Handler handler = handlers.get(key);
            if (handler == null) {
                status = 404;
                answer = ("{\"error\":\"no handler for " + key + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject result = handler.handle(request);
                answer = (result == null ? "{}" : result.toString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        send(exchange, status, type, answer);
    }

    private static JSONObject headers(HttpExchange exchange) throws Exception {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            out.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** {"data": data}: the envelope that the app's parsers read. */
    public static JSONObject data(JSONObject data) throws Exception {
        return new JSONObject().put("data", data);
    }
}
