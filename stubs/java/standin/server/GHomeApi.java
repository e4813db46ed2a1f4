/*
 * Stand-in for the GHome account/pay server core: device activation, the secure channel (its own
 * RSA key pair, a 3DES session key kept per token), the app configuration, the error-code table,
 * the agreement page, product and area lists, game area, checktoken, game tickets, role reports,
 * logout and crash reports. Part of the stand-in server: the real server cannot be
 * had. Secure calls use the client's own DESUtil, as the wire format needs.
 */
package standin.server;

import com.galmera.gameplus.utils.security.DESUtil;
import com.galmera.sdk.gameplus.utils.security.MD5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

public class GHomeApi {

    public static final int SESSION_UNKNOWN = 18;
    public static final int BAD_SIGNATURE = 19;
    public static final int NOT_LOGGED_IN = 21;

    /** A secure-channel session: its 3DES key and the user logged in on it, if any. */
    public static class Session {
        public final String token;
        final String key;
        public String userid;

        Session(String token, String key) {
            this.token = token;
            this.key = key;
        }
    }

    interface SecureRoute {
        StandInServer.Reply handle(Session session, Map<String, String> params) throws Exception;
    }

    private final StandInServer server;
    private final KeyPair keyPair;
    private final Map<String, Session> sessions = new HashMap<String, Session>();

    /** The app configuration the server holds (queryConfig), each value a string. */
    public final JsonObject config = new JsonObject();
    /** The server's error-code table (getcode): code to {type, msg_from, title, text, btntext}. */
    public final JsonArray codes = new JsonArray();
    public final JsonArray products = new JsonArray();
    public final JsonArray areas = new JsonArray();

    public final List<Map<String, String>> activations = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> gameAreas = new ArrayList<Map<String, String>>();
    public final List<String> crashReports = new ArrayList<String>();
    public String agreementHtml = "<html><body><h1>User agreement</h1><p>Version 1.0.1</p></body></html>";

    GHomeApi(StandInServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        defaults();
        server.route("/v1/basic/publickey", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            return StandInServer.ok("", data);
        });
        server.route("/v1/basic/handshake", this::handshake);
        server.route("/v1/account/active", r -> {
            synchronized (this) {
                activations.add(new HashMap<String, String>(r.params));
            }
            return StandInServer.ok("", null);
        });
        server.route("/agreement.html", r -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                agreementHtml.getBytes(StandardCharsets.UTF_8)));
        server.route("/v1/basic/getcode", r -> {
            JsonObject data = new JsonObject();
            data.add("codeArray", codes);
            return StandInServer.ok("", data);
        });
        server.route("/v1/basic/getProductList", r -> StandInServer.ok("", products));
        server.route("/v1/basic/getAreaList", r -> StandInServer.ok("", areas));
        server.route("/v1/basic/loginarea", r -> {
            synchronized (this) {
                gameAreas.add(new HashMap<String, String>(r.params));
            }
            return StandInServer.ok("", null);
        });
        server.route("/v1/basic/checktoken", this::checkToken);
        server.route("/v1/basic/game/error", this::crashReport);
        secure("/v1/account/queryConfig", (s, p) -> secureReply(s, "0", "", config));
        secure("/v1/open/getticket2", this::ticket);
        secure("/v1/account/reportRole", (s, p) -> {
            if (s.userid == null) {
                return StandInServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            Map<String, String> role = new HashMap<String, String>(p);
            role.put("userid", s.userid);
            synchronized (this) {
                roles.add(role);
            }
            return secureReply(s, "0", "", new JsonObject());
        });
        secure("/v1/account/logout", (s, p) -> {
            s.userid = null;
            return secureReply(s, "0", "", new JsonObject());
        });
    }

    private void defaults() {
        String[][] values = {
                {"log_level", "debug"}, {"tellanix_log_level", "info"}, {"display_thirdaccout", "1"},
                {"daoyu_enable", "1"}, {"guest_enable", "1"}, {"weibo_enable", "1"}, {"weibo_appKey", "wb-app"},
                {"weibo_redirectUrl", "http://127.0.0.1/weibo"}, {"weixin_enable", "1"}, {"weixin_appId", "wx-app"},
                {"weixin_key", "wx-key"}, {"qq_enable", "1"}, {"qq_appId", "qq-app"}, {"qq_scope", "all"},
                {"game_name", "Tinker"}, {"need_float_window_permission", "0"}, {"brand_logo", ""},
                {"brand_name", "Tinker"}, {"show_guest_confirm", "0"}, {"daoyu_download_url", ""},
                {"agreementVersion", "1.0.1"}, {"voicetip_one", ""}, {"voicetip_two", ""}, {"voicetip_button", "0"},
                {"login_limit_enable", "0"}};
        for (String[] v : values) {
            config.addProperty(v[0], v[1]);
        }
        codes.add(code("-10869601", "2", "1", "\u7f51\u7edc\u9519\u8bef",
                "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002",
                "\u786e\u5b9a"));
        codes.add(code("32", "1", "1", "\u767b\u5f55\u5931\u8d25",
                "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\u3002", "\u91cd\u65b0\u8f93\u5165"));
        products.add(item("productId", "p1", "name", "100 gems", "price", "6"));
        products.add(item("productId", "p2", "name", "600 gems", "price", "30"));
        areas.add(item("areaId", "1", "name", "Area 1", "group", "0"));
        areas.add(item("areaId", "2", "name", "Area 2", "group", "0"));
    }

    private static JsonObject code(String code, String type, String msgFrom, String title, String text, String btn) {
        JsonObject o = item("code", code, "type", type, "msg_from", msgFrom);
        o.addProperty("title", title);
        o.addProperty("text", text);
        o.addProperty("btntext", btn);
        return o;
    }

    static JsonObject item(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The session of a token a handshake gave out, or null. */
    public synchronized Session session(String token) {
        return sessions.get(token);
    }

    /** Forgets every session key, as a server restart does; the next secure call gets code 18. */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    /** The body as k=v pairs with the values as sent: a signed post (the QR code calls) is sent as its caller built it. */
    public static Map<String, String> rawForm(StandInServer.Request r) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    private StandInServer.Reply handshake(StandInServer.Request r) throws Exception {
        String plain;
        try {
            plain = rsaDecrypt(new String(r.body, StandardCharsets.US_ASCII));
        } catch (Exception e) {
            return StandInServer.fail(17, "handshake cannot be read");
        }
        Map<String, String> form = new HashMap<String, String>();
        StandInServer.parseForm(plain, form);
        String key = form.get("randkey");
        if (key == null || key.length() < 24) {
            return StandInServer.fail(17, "randkey missing");
        }
        Session s = new Session("S" + UUID.randomUUID().toString().replace("-", ""), key);
        synchronized (this) {
            sessions.put(s.token, s);
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", s.token);
        return StandInServer.envelope("0", "", new JsonPrimitive(DESUtil.des3encrypt(token.toString(), key)));
    }

    private String rsaDecrypt(String base64) throws Exception {
        byte[] cipherText = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < cipherText.length; offset += 128) {
            out.write(cipher.doFinal(cipherText, offset, Math.min(128, cipherText.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A secure endpoint: the X-TOKEN names the session (code 18 when unknown), the body is the
     * 3DES-encrypted form, and the X-SIGNATURE must be the MD5 of the sorted raw pairs and the key.
     */
    void secure(String path, SecureRoute route) {
        server.route(path, r -> {
            Session s = session(r.header("X-TOKEN"));
            if (s == null) {
                return StandInServer.fail(SESSION_UNKNOWN, "session key unknown");
            }
            Map<String, String> params = new TreeMap<String, String>();
            if (r.body.length > 0) {
                try {
                    StandInServer.parseForm(DESUtil.des3decrypt(new String(r.body, StandardCharsets.US_ASCII), s.key), params);
                } catch (Exception e) {
                    return StandInServer.fail(SESSION_UNKNOWN, "body cannot be read with the session key");
                }
            }
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            String sign = MD5Util.md5((signed + s.key).toLowerCase()).toUpperCase();
            if (!params.isEmpty() && !sign.equals(r.header("X-Signature"))) {
                return StandInServer.fail(BAD_SIGNATURE, "bad signature");
            }
            return route.handle(s, params);
        });
    }

    /** An envelope whose data is the JSON encrypted with the session key. */
    static StandInServer.Reply secureReply(Session s, String code, String message, JsonElement data) throws Exception {
        return StandInServer.envelope(code, message, new JsonPrimitive(DESUtil.des3encrypt(data.toString(), s.key)));
    }

    private StandInServer.Reply ticket(Session s, Map<String, String> p) throws Exception {
        if (s.userid == null) {
            return StandInServer.fail(NOT_LOGGED_IN, "not logged in");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ticket", server.game.issueTicket(s.userid));
        return secureReply(s, "0", "", data);
    }

    private StandInServer.Reply checkToken(StandInServer.Request r) {
        Session s = session(r.header("X-TOKEN"));
        JsonObject data = new JsonObject();
        data.addProperty("status", s == null ? 0 : 1);
        data.addProperty("login_status", s != null && s.userid != null ? 1 : 0);
        return StandInServer.ok("", data);
    }

    /** Kept when its X-SIGNATURE is the MD5 of the lower-cased body, upper-cased. */
    private StandInServer.Reply crashReport(StandInServer.Request r) {
        String body = new String(r.body, StandardCharsets.UTF_8);
        if (!MD5Util.md5(body.toLowerCase()).toUpperCase().equals(r.header("X-Signature"))) {
            return StandInServer.fail(BAD_SIGNATURE, "bad signature");
        }
        synchronized (this) {
            crashReports.add(body);
        }
        return StandInServer.ok("", null);
    }

    /** Marks the session's user logged in, as a login would; for a test's own call. */
    public synchronized void signIn(String token, String userid) {
        sessions.get(token).userid = userid;
    }
}
