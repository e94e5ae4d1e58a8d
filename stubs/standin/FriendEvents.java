/*
 * Answers friend, relation and profile events from memory. The memory is seeded with five users
 * after ME, one friend, two players met in games, two open applications and eight avatar images
 * served through GameServer. Each handler wraps its answer in GameServer.data, and result() adds
 * error 0 on success or 1 on refusal, with a message. register() builds the single instance and
 * stores it in current, and handlers synchronize on that instance. The constructor reads
 * MainEvents.current(), so MainEvents must be registered first. invite() also reads the inviter's
 * room from PlayEvents when it is called. Nicknames and avatars are read and changed only through
 * MainEvents profiles.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's friend, rank-relation and profile events (FriendsList,
 * PlayedTogether, FriendsApply, FriendsMessage, AddFriend, DelFriend, DealFriendsApply,
 * DealGameInvite, InviteFriend, GetRelationship, RedDotTip, GetAvatarList, SetAvatar,
 * GetRandomNickname, SetNickname, Cancellation). It keeps a small memory: a few players, the
 * user's friends, the applications sent and received, the players met in games, and each user's
 * game invites (made by InviteFriend, ended by DealGameInvite). The user is the player ME.
 * Nicknames and avatars are each user's own, kept in MainEvents.
 */
public final class FriendEvents {
    public static final int ME = 10001;
    private static final String[] NAMES = {"快乐画家", "小小神笔", "猜谜达人", "彩虹糖", "夜空星星", "画画的少年"};

    private static volatile FriendEvents current;

    private final GameServer server;
    private final Set<Integer> users = new LinkedHashSet<>();
    private final Set<Integer> friends = new LinkedHashSet<>();
    private final Set<Integer> applied = new LinkedHashSet<>();
    private final List<JSONObject> applications = new ArrayList<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final List<JSONObject> players = new ArrayList<>();
    private final List<JSONObject> avatars = new ArrayList<>();
    private int nextName;
    private int nextMessage = 700;

    private FriendEvents(GameServer server) throws Exception {
        this.server = server;
        String[] names = {"小明", "小红", "小刚", "小美", "阿杰"};
        for (int i = 0; i < names.length; i++) {
            int id = ME + 1 + i;
            users.add(id);
            MainEvents.current().profile(String.valueOf(id)).nickname = names[i];
        }
        for (int i = 1; i <= 8; i++) {
            avatars.add(new JSONObject().put("id", String.valueOf(i))
                    .put("avatar", server.serve("/avatar/" + i + ".png", Placeholders.png(0xFF000000 | i * 0x1F3F5F))));
        }
        friends.add(ME + 1);
        players.add(user(ME + 2).put("togetherId", 501));
        players.add(user(ME + 3).put("togetherId", 502));
        applications.add(user(ME + 4).put("status", 0));
        applications.add(user(ME + 5).put("status", 0));
    }

    static void register(GameServer server) {
        FriendEvents events;
        try {
            events = new FriendEvents(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        current = events;
        server.on("FriendsList", r -> events.list("friends", events.friendRows()));
        server.on("PlayedTogether", r -> events.list("players", events.players));
        server.on("FriendsApply", r -> events.list("applications", events.applications));
        server.on("FriendsMessage", r -> events.list("messages", events.messages(r.optString("userId"))));
        server.on("RedDotTip", events::redDotTip);
        server.on("AddFriend", events::addFriend);
        server.on("DelFriend", events::delFriend);
        server.on("DealFriendsApply", events::dealFriendsApply);
        server.on("DealGameInvite", events::dealGameInvite);
        server.on("InviteFriend", events::inviteFriend);
        server.on("GetRelationship", events::getRelationship);
        server.on("GetAvatarList", r -> GameServer.data(new JSONObject().put("avatars", new JSONArray(events.avatars))));
        server.on("SetAvatar", events::setAvatar);
        server.on("GetRandomNickname", events::randomNickname);
        server.on("SetNickname", events::setNickname);
        server.on("Cancellation", events::cancellation);
    }

    /**
     * Makes a game invite for user to into the room that PlayEvents holds for user from, with
     * from's nickname and avatar; false when from is in no room.
     */
    public static boolean invite(String from, String to) throws Exception {
        PlayEvents.Room room = PlayEvents.current().roomOf(new JSONObject().put("userId", from));
        if (room == null) {
            return false;
        }
        MainEvents.User inviter = MainEvents.current().profile(from);
        FriendEvents events = current;
        synchronized (events) {
            events.messages(to).add(new JSONObject().put("userId", from).put("nickname", inviter.nickname)
                    .put("avatar", inviter.avatar).put("messageId", ++events.nextMessage)
                    .put("token", new JSONObject().put("groupId", room.id).toString()));
        }
        return true;
    }

    /** The ids of the user's friends. */
    public static synchronized Set<Integer> friends() {
        return new LinkedHashSet<>(current.friends);
    }

    private JSONObject user(int id) throws Exception {
        MainEvents.User user = MainEvents.current().profile(String.valueOf(id));
        return new JSONObject().put("userId", id).put("nickname", user.nickname).put("avatar", user.avatar);
    }

    private synchronized List<JSONObject> messages(String userId) {
        return messages.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static JSONObject params(JSONObject request) {
        JSONObject params = request.optJSONObject("params");
        return params == null ? new JSONObject() : params;
    }

    private static JSONObject result(int error, String message) throws Exception {
        return GameServer.data(new JSONObject().put("error", error).put("message", message));
    }

    private List<JSONObject> friendRows() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int id : friends) {
            rows.add(user(id));
        }
        return rows;
    }

    private synchronized JSONObject list(String key, List<JSONObject> rows) throws Exception {
        return GameServer.data(new JSONObject().put(key, new JSONArray(rows)));
    }

    private synchronized JSONObject redDotTip(JSONObject request) throws Exception {
        int open = 0;
        for (JSONObject application : applications) {
            open += application.getInt("status") == 0 ? 1 : 0;
        }
        // A visitor who has not logged in (no user id) has no invites.
        boolean visitor = request.optString("userId").isEmpty();
        List<JSONObject> invites = messages(request.optString("userId"));
        JSONObject message = new JSONObject().put("num", visitor ? 0 : invites.size());
        if (!visitor && !invites.isEmpty()) {
            JSONObject first = invites.get(0);
            message.put("token", first.getString("token")).put("messageId", first.getInt("messageId")).put("nickname", first.getString("nickname"));
        }
        return GameServer.data(new JSONObject().put("friendsApply", visitor ? 0 : open).put("friendsMessage", message).put("refresh", 10));
    }

    private synchronized JSONObject addFriend(JSONObject request) throws Exception {
        int id = params(request).optInt("friendId");
        if (id == ME || !users.contains(id)) {
            return result(1, "添加失败，没有这个玩家");
        }
        if (friends.contains(id)) {
            return result(1, "你们已经是好友了");
        }
        applied.add(id);
        return result(0, "好友申请已发送");
    }

    private synchronized JSONObject delFriend(JSONObject request) throws Exception {
        return friends.remove(params(request).optInt("friendId")) ? result(0, "已删除好友") : result(1, "你们还不是好友");
    }

    private synchronized JSONObject dealFriendsApply(JSONObject request) throws Exception {
        int id = params(request).optInt("friendId");
        int status = params(request).optInt("status");
        for (JSONObject application : applications) {
            if (application.getInt("userId") == id && application.getInt("status") == 0) {
                application.put("status", status);
                if (status == 1) {
                    friends.add(id);
                    return result(0, "已同意好友申请");
                }
                return result(0, "已拒绝好友申请");
            }
        }
        return result(1, "没有这条申请");
    }

    private synchronized JSONObject dealGameInvite(JSONObject request) throws Exception {
        int id = params(request).optInt("messageId");
        List<JSONObject> invites = messages(request.optString("userId"));
        for (JSONObject message : invites) {
            if (message.getInt("messageId") == id) {
                invites.remove(message);
                return result(0, params(request).optInt("deal") == 1 ? "已接受邀请" : "已拒绝邀请");
            }
        }
        return result(1, "邀请已失效");
    }

    private synchronized JSONObject inviteFriend(JSONObject request) throws Exception {
        int to = params(request).optInt("toUserId");
        if (!friends.contains(to)) {
            return result(1, "只能邀请好友");
        }
        return invite(request.optString("userId"), String.valueOf(to)) ? result(0, "邀请已发送") : result(1, "房间已失效");
    }

    private synchronized JSONObject getRelationship(JSONObject request) throws Exception {
        JSONArray ids = params(request).optJSONArray("users");
        JSONObject relationship = new JSONObject();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            int id = ids.getInt(i);
            relationship.put(String.valueOf(id), id == ME ? 0 : friends.contains(id) ? 3 : applied.contains(id) ? 1 : 2);
        }
        return GameServer.data(new JSONObject().put("relationship", relationship));
    }

    private synchronized JSONObject setAvatar(JSONObject request) throws Exception {
        MainEvents.current().profile(request.optString("userId")).avatar = params(request).optString("avatar");
        return result(0, "头像设置成功");
    }

    private synchronized JSONObject randomNickname(JSONObject request) throws Exception {
        return GameServer.data(new JSONObject().put("nickname", NAMES[nextName++ % NAMES.length]));
    }

    private synchronized JSONObject setNickname(JSONObject request) throws Exception {
        String name = params(request).optString("nickname");
        if (name.isEmpty() || name.length() > 7) {
            return result(1, "昵称最多7个字");
        }
        MainEvents.current().profile(request.optString("userId")).nickname = name;
        return result(0, "昵称设置成功");
    }

    private synchronized JSONObject cancellation(JSONObject request) throws Exception {
        MainEvents.User user = MainEvents.current().profile(request.optString("userId"));
        user.nickname = "";
        user.avatar = "";
        friends.clear();
        applied.clear();
        return result(0, "账号已注销");
    }
}
