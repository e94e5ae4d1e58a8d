package standin;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's member payment: EnterPay (the plans, each with a QR image of the
 * pay URL of the user's order for it), GetAppPayOrder (an order's pay URL) and PullPayStatus. No
 * payment service stands behind it, so each user stays unpaid (isVip false, no expiry) unless a
 * test calls setPaid for that user; the paid state is kept per user in MainEvents.
 */
public final class PayEvents {
    private static volatile PayEvents current;

    private final GameServer server;
    private final Map<Integer, JSONObject> plans = new ConcurrentHashMap<>();
    private final AtomicInteger trades = new AtomicInteger();

    private PayEvents(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        PayEvents events = new PayEvents(server);
        current = events;
        server.on("EnterPay", events::enterPay);
        server.on("GetAppPayOrder", events::getAppPayOrder);
        server.on("PullPayStatus", events::pullPayStatus);
        // The family and share answers come with these.
        ShareEvents.register(server);
    }

    /** For tests only: the user's payment went through (paid) or not. */
    public static void setPaid(String userId, boolean paid) {
        MainEvents.current().profile(userId).expiredAt = paid ? LocalDate.now().plusYears(1).toString() : "";
    }

    private JSONObject plan(String userId, int order, String name, double price, double originalPrice, String discount) throws Exception {
        String trade = "qrcode-" + order + "-" + userId;
        JSONObject plan = new JSONObject()
                .put("order", order).put("name", name).put("price", price)
                .put("original_price", originalPrice).put("discount", discount)
                .put("desc", String.format("每天仅需%.2f元", price / 30)).put("introduce", name + "，畅玩所有模式")
                .put("code", server.serve("/pay/code-" + trade + ".png", Placeholders.qr(server.baseUrl() + "/pay/" + trade)))
                .put("type", "member");
        plans.put(order, plan);
        return plan;
    }

    private JSONObject enterPay(JSONObject request) throws Exception {
        String userId = request.optString("userId");
        String background = server.serve("/pay/background.png", Placeholders.png(0xFF1A68B0));
        JSONObject images = new JSONObject().put("codeBg", background).put("memberNormalBg", background)
                .put("memberSelectedBg", server.serve("/pay/selected.png", Placeholders.png(0xFFFF8C1A)))
                .put("priceLabBg", background).put("backIcon", background);
        return GameServer.data(new JSONObject()
                .put("title", "乌柠画语会员")
                .put("userId", request.optInt("userId", 0))
                .put("skillName", "乌柠画语")
                .put("skillLogo", server.serve("/pay/logo.png", Placeholders.png(0xFF2EB82E)))
                .put("broadcastList", new JSONArray().put("用户1**8开通了年度会员").put("用户3**5开通了季度会员"))
                .put("memberList", new JSONArray()
                        .put(plan(userId, 101, "月度会员", 15, 30, "5折"))
                        .put(plan(userId, 102, "季度会员", 40, 90, "4.4折"))
                        .put(plan(userId, 103, "年度会员", 128, 360, "3.6折")))
                .put("images", images)
                .put("showMemberIndex", 1)
                .put("membertts1", "月度会员").put("membertts2", "季度会员").put("membertts3", "年度会员")
                .put("enterPay", true).put("page", "member").put("payWay", "qrcode").put("collectionId", 1));
    }

    private JSONObject getAppPayOrder(JSONObject request) throws Exception {
        JSONObject params = request.optJSONObject("params");
        String type = params == null ? "" : params.optString("pay_type");
        int order = params == null ? -1 : params.optInt("order_id", -1);
        if (!plans.containsKey(order) || !(type.equals("wechat") || type.equals("alipay"))) {
            return GameServer.data(new JSONObject().put("error", 1).put("message", "订单不存在，请重新选择套餐"));
        }
        String trade = type + "-" + order + "-" + trades.incrementAndGet();
        return GameServer.data(new JSONObject().put("error", 0).put("pay_type", type).put("order_id", order)
                .put("trade_no", trade).put("code_url", server.baseUrl() + "/pay/" + trade));
    }

    private JSONObject pullPayStatus(JSONObject request) throws Exception {
        String expiry = MainEvents.current().profile(request.optString("userId")).expiredAt;
        return GameServer.data(new JSONObject().put("isVip", !expiry.isEmpty()).put("expiredAt", expiry));
    }
}
