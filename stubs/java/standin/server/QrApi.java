/*
 * Stand-in for the GHome QR code service: it issues code keys for a login on another screen or for
 * a pay, answers a scanned login code with its prompt, records a login confirmed by the scanning
 * account, and answers a scanned pay code with the order to pay. Part of the stand-in server: the
 * real server cannot be had.
 */
package standin.server;

import com.galmera.sdk.gameplus.utils.security.MD5Util;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QrApi {

    public static final int CODE_UNKNOWN = 51;

    /** A code key: for a login (confirmedBy set once confirmed) or for a pay (its order). */
    public static class Code {
        public final String key;
        public final boolean pay;
        public final Map<String, String> order;
        public String confirmedBy;

        Code(String key, boolean pay, Map<String, String> order) {
            this.key = key;
            this.pay = pay;
            this.order = order;
        }
    }

    private final StandInServer server;
    private final GHomeApi ghome;
    private final Map<String, Code> codes = new HashMap<String, Code>();

    QrApi(StandInServer server, GHomeApi ghome) {
        this.server = server;
        this.ghome = ghome;
        server.route("/v1/qrcode/scanResult", this::scanResult);
        server.route("/v1/qrcode/confirmLogin", this::confirmLogin);
        server.route("/v1/qrcode/confirmPay", this::confirmPay);
    }

    /** The text of a login QR code, as another screen shows it; for a test's own call. */
    public synchronized String issueLoginCode() {
        Code c = new Code(UUID.randomUUID().toString().replace("-", ""), false, null);
        codes.put(c.key, c);
        return server.base() + "/qr?type=login&codeKey=" + c.key;
    }

    /** The text of a pay QR code for a game order; for a test's own call. */
    public synchronized String issuePayCode(String gameOrder, String areaId, String productId, String ext) {
        Map<String, String> order = new HashMap<String, String>();
        order.put("gameOrder", gameOrder);
        order.put("areaId", areaId);
        order.put("productId", productId);
        order.put("ext", ext);
        Code c = new Code(UUID.randomUUID().toString().replace("-", ""), true, order);
        codes.put(c.key, c);
        return server.base() + "/qr?type=pay&codeKey=" + c.key;
    }

    public synchronized Code code(String key) {
        return codes.get(key);
    }

    private synchronized Code scanned(StandInServer.Request r, boolean pay) {
        Code c = codes.get(GHomeApi.rawForm(r).get("codeKey"));
        return c == null || c.pay != pay ? null : c;
    }

    private StandInServer.Reply scanResult(StandInServer.Request r) {
        Code c = scanned(r, false);
        if (c == null) {
            return StandInServer.fail(CODE_UNKNOWN, "the QR code has expired");
        }
        JsonObject data = new JsonObject();
        data.addProperty("prompt", "Log in to " + ghome.config.get("game_name").getAsString() + " on the other screen?");
        return StandInServer.ok("", data);
    }

    private StandInServer.Reply confirmLogin(StandInServer.Request r) {
        Code c = scanned(r, false);
        GHomeApi.Session s = ghome.session(r.header("X-TOKEN"));
        if (c == null || c.confirmedBy != null) {
            return StandInServer.fail(CODE_UNKNOWN, "the QR code has expired");
        }
        if (s == null || s.userid == null) {
            return StandInServer.fail(GHomeApi.NOT_LOGGED_IN, "not logged in");
        }
        synchronized (this) {
            c.confirmedBy = s.userid;
        }
        return StandInServer.ok("the other screen is logged in", null);
    }

    /** The order of a pay code; the X-SIGNATURE is the MD5 of the raw body with the session key. */
    private StandInServer.Reply confirmPay(StandInServer.Request r) throws Exception {
        Code c = scanned(r, true);
        GHomeApi.Session s = ghome.session(r.header("X-TOKEN"));
        if (c == null) {
            return StandInServer.fail(CODE_UNKNOWN, "the QR code has expired");
        }
        if (s == null) {
            return StandInServer.fail(GHomeApi.SESSION_UNKNOWN, "session key unknown");
        }
        Map<String, String> form = GHomeApi.rawForm(r);
        String signed = "codeKey=" + form.get("codeKey") + "&qrcodeExtend="
                + StandInServer.decode(form.get("qrcodeExtend") == null ? "" : form.get("qrcodeExtend"));
        if (!MD5Util.md5((signed + s.key).toLowerCase()).toUpperCase().equals(r.header("X-Signature"))) {
            return StandInServer.fail(GHomeApi.BAD_SIGNATURE, "bad signature");
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : c.order.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        return StandInServer.ok("", data);
    }
}
