/*
 * Gives each connection a client id counting up from client-1. byClient maps ids to connections
 * and rooms maps room ids to member ids, and onClose removes the closed client from both. send()
 * wraps every push with a rising messageId and silently drops it when the client is unknown or its
 * connection is closed. begin() waits up to ten seconds for onStart or onError, so url() can
 * report the bound port. A client message that is not JSON is recorded as an empty object, and
 * sent() picks out messages by the type inside their body's data text.
 */
package standin;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Stand-in for the game's WebSocket push server, on 127.0.0.1. Each new connection gets one
 * connect ack {"code":0,"data":{"clientId"}}. A client's "send_to_others" message is pushed to the
 * other members of its groupName; the game server (PlayEvents) puts clients into rooms and pushes
 * server commands to a room. A push is {"messageId":n,"code":0,"data":"<JSON text>"}. Every
 * client message is kept in received.
 */
public final class GameSocket extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger clients = new AtomicInteger();
    private final AtomicInteger messages = new AtomicInteger();
    private final Map<String, WebSocket> byClient = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    GameSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    GameSocket begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String clientId = "client-" + clients.incrementAndGet();
        conn.setAttachment(clientId);
        byClient.put(clientId, conn);
        conn.send("{\"code\":0,\"data\":{\"clientId\":\"" + clientId + "\"}}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject json = new JSONObject(message);
            received.add(json);
            JSONObject body = json.optJSONObject("body");
            if ("send_to_others".equals(json.optString("method")) && body != null) {
                for (String clientId : members(body.optString("groupName"))) {
                    if (!clientId.equals(conn.getAttachment())) {
                        send(clientId, body.optString("data"));
                    }
                }
            }
        } catch (Exception e) {
            received.add(new JSONObject());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object clientId = conn.getAttachment();
        if (clientId != null) {
            byClient.remove(clientId);
            for (Set<String> members : rooms.values()) {
                members.remove(clientId);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }

    /** Puts a client into a room (the socket group named by the room id). */
    public void join(String room, String clientId) {
        rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(clientId);
    }

    public Set<String> members(String room) {
        Set<String> members = rooms.get(room);
        return members == null ? Collections.emptySet() : members;
    }

    /** Pushes a server command to every client in the room. */
    public void pushCommand(String room, String commandName, JSONObject commandParams) throws Exception {
        JSONObject data = new JSONObject().put("type", "server").put("original",
                new JSONObject().put("data", new JSONObject().put("commandName", commandName).put("commandParams", commandParams)));
        for (String clientId : members(room)) {
            send(clientId, data.toString());
        }
    }

    /** Pushes data (a JSON text with its "type") to one client. */
    public void send(String clientId, String data) {
        WebSocket conn = byClient.get(clientId);
        if (conn != null && conn.isOpen()) {
            try {
                conn.send(new JSONObject().put("messageId", messages.incrementAndGet()).put("code", 0).put("data", data).toString());
            } catch (Exception e) {
                // a closed connection drops the push, as the service does
            }
        }
    }

    /** Closes a client's connection from the server side, as a dropped network would. */
    public void drop(String clientId) {
        WebSocket conn = byClient.get(clientId);
        if (conn != null) {
            conn.close();
        }
    }

    /** Messages that clients sent, by their data "type" (send_to_others), oldest first. */
    public List<JSONObject> sent(String type) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (received) {
            for (JSONObject json : received) {
                JSONObject body = json.optJSONObject("body");
                if (body != null) {
                    try {
                        JSONObject data = new JSONObject(body.optString("data"));
                        if (type.equals(data.optString("type"))) {
                            out.add(data);
                        }
                    } catch (Exception e) {
                        // not a JSON data text
                    }
                }
            }
        }
        return out;
    }
}
