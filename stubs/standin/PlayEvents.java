package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's play-screen events: voice token, matching, rooms (wait for
 * friends, join by invite), users, expressions, drawer alerts, word choice, guesses, ready/exit,
 * game end, report. Rooms hold their players (the requests' userId, with each user's own nickname,
 * avatar and VIP state from MainEvents) and the socket clients, which the game WebSocket
 * (GameSocket) pushes the room's commands to: UserEnterRoom when a room is made or joined,
 * ChosedQuestion on a choice (or its timeout), Answered and IncrementScore on a guess,
 * GameFinished (the players ranked by score) on a GameFinished request. nextDraw starts a round.
 * A game starts for its user with MatchGame, for a room's players with its first StartMatch; then
 * each non-member among them has one free play less.
 */
public final class PlayEvents {
    /** One game room: its players, its current word and the words offered to the drawer. */
    public static final class Room {
        public final int id;
        public final List<JSONObject> users = new ArrayList<>();
        public JSONArray questions = new JSONArray();
        public JSONObject word;
        boolean started;

        Room(int id) {
            this.id = id;
        }
    }

    private static final String[][] WORDS = {{"苹果", "水果"}, {"太阳", "天文"}, {"小猫", "动物"}, {"雨伞", "物品"}, {"火车", "交通"}, {"月亮", "天文"}};
    private static volatile PlayEvents current;

    private final GameServer server;
    private final AtomicInteger roomIds = new AtomicInteger(1200);
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    private volatile Room matching;

    private PlayEvents(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        PlayEvents events = new PlayEvents(server);
        current = events;
        server.on("GetZegoToken", r -> GameServer.data(new JSONObject().put("appId", 1234567).put("token", "zego-" + r.optString("userId")).put("userId", r.optString("userId"))));
        server.on("MatchGame", events::matchGame);
        server.on("WaitFriend", events::waitFriend);
        server.on("JoinRoomByInvite", events::joinRoom);
        server.on("StartMatch", events::startMatch);
        server.on("SyncUsers", r -> GameServer.data(new JSONObject().put("users", events.users(events.roomOf(r)))));
        server.on("ClientReady", r -> GameServer.data(new JSONObject()));
        server.on("ClientUserExit", r -> GameServer.data(new JSONObject()));
        server.on("GameFinished", events::gameFinished);
        server.on("SafetyReport", r -> GameServer.data(new JSONObject()));
        server.on("GetBoughtExpressions", r -> new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("text", "666").put("audio", server.serve("/vmoji/666.mp3", new byte[16])))
                .put(new JSONObject().put("text", "加油").put("audio", server.serve("/vmoji/cheer.mp3", new byte[16])))));
        server.on("GetDrawerAlert", r -> GameServer.data(new JSONObject().put("tts", "画得再像一点吧").put("alert_text", "时间过半啦，加把劲").put("sleep", 30000)));
        server.on("ChoseQuestion", events::choseQuestion);
        server.on("ChosenTimeout", events::chosenTimeout);
        server.on("AnswerQuestion", events::answer);
    }

    public static PlayEvents current() {
        return current;
    }

    private static JSONObject user(String userId) throws Exception {
        MainEvents.User user = MainEvents.current().profile(userId);
        return new JSONObject().put("userId", userId).put("nickname", user.nickname).put("avatar", user.avatar)
                .put("isOnline", true).put("score", 0).put("isVip", !user.expiredAt.isEmpty());
    }

    /** A game of the user starts: a non-member has one free play less. */
    private static void takeFreePlay(String userId) {
        MainEvents.User user = MainEvents.current().profile(userId);
        if (user.expiredAt.isEmpty() && user.freeTimes > 0) {
            user.freeTimes--;
        }
    }

    private Room newRoom() {
        Room room = new Room(roomIds.incrementAndGet());
        rooms.put(room.id, room);
        return room;
    }

    /** Adds a player (and its socket client, if any) to a room. */
    public synchronized JSONObject enter(Room room, String userId, String clientId) throws Exception {
        JSONObject user = null;
        for (JSONObject u : room.users) {
            if (u.optString("userId").equals(userId)) user = u;
        }
        if (user == null) {
            user = user(userId);
            room.users.add(user);
        }
        if (clientId != null && !clientId.isEmpty()) {
            server.socket().join(String.valueOf(room.id), clientId);
        }
        return user;
    }

    public synchronized JSONArray users(Room room) {
        JSONArray out = new JSONArray();
        if (room != null) {
            for (JSONObject u : room.users) out.put(u);
        }
        return out;
    }

    /** The room a player is in (the latest one), or null. */
    public Room roomOf(JSONObject request) {
        String userId = request.optString("userId");
        Room found = null;
        for (Room room : rooms.values()) {
            for (JSONObject u : room.users) {
                if (u.optString("userId").equals(userId) && (found == null || room.id > found.id)) found = room;
            }
        }
        return found;
    }

    private static JSONObject params(JSONObject request) {
        JSONObject params = request.optJSONObject("params");
        return params == null ? new JSONObject() : params;
    }

    private synchronized JSONObject matchGame(JSONObject request) throws Exception {
        if (matching == null || matching.users.size() >= 4) {
            matching = newRoom();
        }
        enter(matching, request.optString("userId"), params(request).optString("clientId"));
        takeFreePlay(request.optString("userId"));
        return GameServer.data(new JSONObject());
    }

    private synchronized JSONObject startMatch(JSONObject request) throws Exception {
        Room room = roomOf(request);
        if (room != null && !room.started) {
            room.started = true;
            for (JSONObject u : room.users) {
                takeFreePlay(u.optString("userId"));
            }
        }
        return GameServer.data(new JSONObject());
    }

    private JSONObject gameFinished(JSONObject request) throws Exception {
        Room room = roomOf(request);
        if (room != null) {
            JSONArray users = users(room);
            List<JSONObject> ranked = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                ranked.add(new JSONObject(users.getJSONObject(i).toString()).put("gold", users.getJSONObject(i).optInt("score")));
            }
            ranked.sort((a, b) -> b.optInt("gold") - a.optInt("gold"));
            server.socket().pushCommand(String.valueOf(room.id), "GameFinished", new JSONObject().put("users", new JSONArray(ranked)));
        }
        return GameServer.data(new JSONObject());
    }

    /** A room waiting for friends, made by its host (as WaitFriend does), who is told of it. */
    public Room createRoom(String hostUserId, String clientId) throws Exception {
        Room room = newRoom();
        JSONObject host = enter(room, hostUserId, clientId);
        server.socket().pushCommand(String.valueOf(room.id), "UserEnterRoom",
                new JSONObject().put("changedUser", host).put("gameRoomId", room.id).put("users", users(room)));
        return room;
    }

    private JSONObject waitFriend(JSONObject request) throws Exception {
        Room room = createRoom(request.optString("userId"), params(request).optString("clientId"));
        return GameServer.data(new JSONObject().put("data", new JSONObject().put("gameRoomId", room.id)));
    }

    private JSONObject joinRoom(JSONObject request) throws Exception {
        JSONObject params = params(request);
        int roomId = new JSONObject(params.optString("token", "{}")).optInt("groupId", -1);
        Room room = rooms.get(roomId);
        if (room == null) {
            return GameServer.data(new JSONObject().put("error", 1).put("msg", "房间已失效"));
        }
        JSONObject user = enter(room, request.optString("userId"), params.optString("clientId"));
        server.socket().pushCommand(String.valueOf(room.id), "UserEnterRoom",
                new JSONObject().put("changedUser", user).put("gameRoomId", room.id).put("users", users(room)));
        return GameServer.data(new JSONObject().put("error", 0).put("data", new JSONObject().put("gameRoomId", room.id).put("users", users(room))));
    }

    /** Starts a round: the drawer gets three words to pick from, the room is told who draws. */
    public void nextDraw(Room room, String drawerUserId) throws Exception {
        room.questions = new JSONArray();
        int first = (int) (room.id % 3);
        for (int i = 0; i < 3; i++) {
            room.questions.put(new JSONObject().put("id", 100 + first + i).put("name", WORDS[first + i][0]));
        }
        room.word = null;
        server.socket().pushCommand(String.valueOf(room.id), "NextDraw",
                new JSONObject().put("drawer", new JSONObject().put("userId", drawerUserId)).put("questions", room.questions));
    }

    /** The drawer's choice of a word by id (-1: the first one); the room is told the word. */
    public void choose(Room room, int id) throws Exception {
        if (room == null || room.word != null) return;
        for (int i = 0; i < room.questions.length(); i++) {
            JSONObject q = room.questions.getJSONObject(i);
            if (q.getInt("id") == id || id < 0) {
                int w = id < 0 ? (int) (room.id % 3) : q.getInt("id") - 100;
                room.word = new JSONObject().put("id", q.getInt("id")).put("name", q.getString("name")).put("timeout", 90)
                        .put("category", WORDS[w][1]).put("prompt", new JSONArray().put(WORDS[w][1]))
                        .put("promptImage", new JSONArray().put(server.serve("/prompt/" + q.getInt("id") + ".png", Placeholders.png(0xFF1E8CFF))));
                server.socket().pushCommand(String.valueOf(room.id), "ChosedQuestion", new JSONObject().put("question", room.word));
                return;
            }
        }
    }

    private JSONObject choseQuestion(JSONObject request) throws Exception {
        choose(roomOf(request), Integer.parseInt(params(request).optString("id", "-1")));
        return GameServer.data(new JSONObject());
    }

    private JSONObject chosenTimeout(JSONObject request) throws Exception {
        choose(rooms.get(params(request).optInt("roomId", -1)), -1);
        return GameServer.data(new JSONObject());
    }

    private JSONObject answer(JSONObject request) throws Exception {
        Room room = rooms.get(params(request).optInt("roomId", -1));
        String query = params(request).optString("query");
        String userId = request.optString("userId");
        if (room != null && room.word != null) {
            boolean right = query.contains(room.word.optString("name"));
            String name = String.valueOf(room.id);
            server.socket().pushCommand(name, "Answered", new JSONObject().put("answerUserId", userId)
                    .put("isRight", right).put("decrCutDownTime", right ? 10 : 0).put("query", query));
            if (right) {
                JSONObject user = enter(room, userId, null);
                user.put("score", user.optInt("score") + 3);
                server.socket().pushCommand(name, "IncrementScore", new JSONObject().put("incrementUserId", userId).put("incrementScore", 3));
            }
        }
        return GameServer.data(new JSONObject());
    }
}
