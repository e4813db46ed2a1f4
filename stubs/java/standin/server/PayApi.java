/*
 * Stand-in for the GHome pay server: the pay entrance page the pay screen opens (it reads the
 * order sealed with the session key and records it unpaid), the order status the client polls,
 * and the purchase info for analytics. Part of the stand-in server: the real server cannot be
 * had. No order is ever paid by the server itself: only a test's own call marks one paid.
 */
package standin.server;

import com.galmera.gameplus.utils.security.DESUtil;
import com.galmera.sdk.gameplus.utils.security.MD5Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayApi {

    public static final int NO_SUCH_ORDER = 40;

    /** A payment the entrance page opened for a game order. */
    public static class Payment {
        public final String paymentId;
        public final Map<String, String> order;
        public final String userid;
        public boolean paid;

        Payment(String paymentId, Map<String, String> order, String userid) {
            this.paymentId = paymentId;
            this.order = order;
            this.userid = userid;
        }
    }

    /** The fields of the order, in the order the client signs them (codeKey only when set). */
    private static final String[] SIGNED = {"appid", "areaid", "channel", "codeKey", "deviceid", "extend", "groupId",
            "itemname", "mac", "money", "orderid", "orderType", "productid", "simid", "token", "logid"};

    private final GHomeApi ghome;
    private final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
    private int nextPayment = 1;
    private Payment last;

    PayApi(StandInServer server, GHomeApi ghome) {
        this.ghome = ghome;
        server.route("/v1/pay/entrance", this::entrance);
        server.route("/v1/gchannel/pay/orderstatus", this::status);
        server.route("/v1/gchannel/pay/purchase", this::purchase);
    }

    /** The payment last opened by the entrance page. */
    public synchronized Payment lastPayment() {
        return last;
    }

    /** Marks a payment paid, as the user paying would; for a test's own call. */
    public synchronized void markPaid(String paymentId) {
        payments.get(paymentId).paid = true;
    }

    private synchronized StandInServer.Reply entrance(StandInServer.Request r) throws Exception {
        GHomeApi.Session s = ghome.session(r.param("token"));
        if (s == null || s.userid == null) {
            return page(401, "<p>Please log in again.</p>");
        }
        Map<String, String> order = new HashMap<String, String>();
        try {
            StandInServer.parseForm(DESUtil.des3decrypt(r.param("cipher"), s.key), order);
        } catch (Exception e) {
            return page(400, "<p>The order cannot be read.</p>");
        }
        StringBuilder signed = new StringBuilder();
        for (String key : SIGNED) {
            String value = order.containsKey(key) ? order.get(key) : "";
            if (key.equals("codeKey") && value.isEmpty()) {
                continue;
            }
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        if (!MD5Util.md5(signed.toString().toLowerCase()).toUpperCase().equals(r.param("sign"))) {
            return page(400, "<p>The order signature is wrong.</p>");
        }
        Payment p = new Payment("P" + (nextPayment++), order, s.userid);
        payments.put(p.paymentId, p);
        last = p;
        String item = order.get("itemname") != null && !order.get("itemname").isEmpty() ? order.get("itemname") : order.get("productid");
        return page(200, "<p>Order " + p.paymentId + ": " + item + "</p>"
                + "<button onclick=\"window.gameplus.closeWindow(0, '" + p.paymentId + "')\">Pay</button>"
                + "<button onclick=\"window.gameplus.closeWindow(-1, '')\">Cancel</button>");
    }

    private static StandInServer.Reply page(int status, String body) {
        return new StandInServer.Reply(status, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private synchronized StandInServer.Reply status(StandInServer.Request r) {
        Payment p = payments.get(r.param("orderid"));
        if (p == null) {
            return StandInServer.fail(NO_SUCH_ORDER, "no such order");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", p.paid ? 1 : 0);
        data.addProperty("message", p.paid ? "paid" : "the order is not paid");
        return StandInServer.ok("", data);
    }

    /** What was bought with a paid payment, for the analytics SDKs. */
    private synchronized StandInServer.Reply purchase(StandInServer.Request r) {
        Payment p = payments.get(r.param("orderid"));
        if (p == null) {
            return StandInServer.fail(NO_SUCH_ORDER, "no such order");
        }
        String productId = p.order.get("productid");
        String price = p.order.get("money");
        String name = p.order.get("itemname");
        for (JsonElement e : ghome.products) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("productId").getAsString().equals(productId)) {
                price = product.get("price").getAsString();
                name = product.get("name").getAsString();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_success", p.paid);
        data.addProperty("result", p.paid ? 0 : 1);
        data.addProperty("content_type", "1".equals(p.order.get("orderType")) ? "item" : "product");
        data.addProperty("content_name", name == null ? "" : name);
        data.addProperty("content_id", productId == null ? "" : productId);
        data.addProperty("content_num", 1);
        data.addProperty("payment_channel", "stand-in");
        data.addProperty("currency_amount", price == null ? "" : price);
        return StandInServer.ok("", data);
    }
}
