package standin;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's member payment: EnterPay (the plans), GetAppPayOrder (a pay code
 * for a plan's order) and PullPayStatus. No payment service stands behind it, so the user stays
 * unpaid (isVip false, no expiry) unless a test calls setPaid.
 */
public final class PayEvents {
    private static volatile PayEvents current;

    private final GameServer server;
    private final Map<Integer, JSONObject> plans = new ConcurrentHashMap<>();
    private final AtomicInteger trades = new AtomicInteger();
    private volatile String expiredAt = "";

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

    /** The VIP expiry date after a payment, "" while unpaid. */
    public static String expiredAt() {
        return current == null ? "" : current.expiredAt;
    }

    /** For tests only: the payment went through (paid) or not. */
    public static void setPaid(boolean paid) {
        current.expiredAt = paid ? LocalDate.now().plusYears(1).toString() : "";
    }

    private JSONObject plan(int order, String name, double price, double originalPrice, String discount) throws Exception {
        JSONObject plan = new JSONObject()
                .put("order", order).put("name", name).put("price", price)
                .put("original_price", originalPrice).put("discount", discount)
                .put("desc", String.format("每天仅需%.2f元", price / 30)).put("introduce", name + "，畅玩所有模式")
                .put("code", server.serve("/pay/code-" + order + ".png", ShareEvents.png(0xFF000000)))
                .put("type", "member");
        plans.put(order, plan);
        return plan;
    }

    private JSONObject enterPay(JSONObject request) throws Exception {
        String background = server.serve("/pay/background.png", ShareEvents.png(0xFF1A68B0));
        JSONObject images = new JSONObject().put("codeBg", background).put("memberNormalBg", background)
                .put("memberSelectedBg", server.serve("/pay/selected.png", ShareEvents.png(0xFFFF8C1A)))
                .put("priceLabBg", background).put("backIcon", background);
        return GameServer.data(new JSONObject()
                .put("title", "乌柠画语会员")
                .put("userId", request.optInt("userId", 0))
                .put("skillName", "乌柠画语")
                .put("skillLogo", server.serve("/pay/logo.png", ShareEvents.png(0xFF2EB82E)))
                .put("broadcastList", new JSONArray().put("用户1**8开通了年度会员").put("用户3**5开通了季度会员"))
                .put("memberList", new JSONArray()
                        .put(plan(101, "月度会员", 15, 30, "5折"))
                        .put(plan(102, "季度会员", 40, 90, "4.4折"))
                        .put(plan(103, "年度会员", 128, 360, "3.6折")))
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
        String expiry = expiredAt;
        return GameServer.data(new JSONObject().put("isVip", !expiry.isEmpty()).put("expiredAt", expiry));
    }
}
