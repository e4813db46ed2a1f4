/*
 * Stand-in for the single-game API (game login with a GHome ticket, undelivered orders and
 * awards with their reports, the cloud save at docurl). Part of the stand-in server: the real
 * server cannot be had. Only tickets it issued are accepted, and only a test's own call adds a
 * paid order or an award.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GameApi {

    static final int GTOKEN_INVALID = 67;
    static final int TICKET_TIMEOUT = 3001;

    private static class Player {
        String gtoken;
        byte[] save;
        final Map<String, String> orders = new LinkedHashMap<String, String>();
        final Map<String, String> awards = new LinkedHashMap<String, String>();
    }

    private final StandInServer server;
    private final Map<String, String> tickets = new HashMap<String, String>();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, String> gtokens = new HashMap<String, String>();

    GameApi(StandInServer server) {
        this.server = server;
        server.route("/v1/account/logingame", this::login);
        server.route("/unionorder/querypayproducts", r -> list(r, false));
        server.route("/unionorder/querypackageproducts", r -> list(r, true));
        server.route("/unionorder/paydeliverordersreport", r -> report(r, false));
        server.route("/unionorder/packagedeliverordersreport", r -> report(r, true));
        server.route("/doc/", this::doc);
    }

    /** A one-use ticket for the user, as the GHome login hands one out. */
    public synchronized String issueTicket(String userid) {
        String ticket = "T" + UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, userid);
        return ticket;
    }

    /** A paid order the game has not yet delivered. */
    public synchronized void addPaidOrder(String userid, String orderId, String productId) {
        player(userid).orders.put(orderId, productId);
    }

    public synchronized void addAward(String userid, String orderId, String productId) {
        player(userid).awards.put(orderId, productId);
    }

    /** Undelivered order (or award) ids left for the user. */
    public synchronized java.util.Set<String> undelivered(String userid, boolean awards) {
        Player p = player(userid);
        return new java.util.HashSet<String>(awards ? p.awards.keySet() : p.orders.keySet());
    }

    private Player player(String userid) {
        Player p = players.get(userid);
        if (p == null) {
            p = new Player();
            players.put(userid, p);
        }
        return p;
    }

    private synchronized StandInServer.Reply login(StandInServer.Request r) {
        String userid = tickets.remove(r.param("ticket"));
        if (userid == null) {
            return StandInServer.fail(TICKET_TIMEOUT, "ticket is invalid or timed out");
        }
        boolean isNew = !players.containsKey(userid) || players.get(userid).gtoken == null;
        Player p = player(userid);
        if (p.gtoken != null) {
            gtokens.remove(p.gtoken);
        }
        p.gtoken = "G" + UUID.randomUUID().toString().replace("-", "");
        gtokens.put(p.gtoken, userid);
        JsonObject data = new JsonObject();
        data.addProperty("userid", userid);
        data.addProperty("gtoken", p.gtoken);
        data.addProperty("docurl", server.base() + "/doc/" + userid);
        data.addProperty("isNewUser", isNew ? "1" : "0");
        return StandInServer.ok("login success", data);
    }

    private synchronized StandInServer.Reply list(StandInServer.Request r, boolean awards) {
        String userid = gtokens.get(r.param("gtoken"));
        if (userid == null) {
            return StandInServer.fail(GTOKEN_INVALID, "gtoken invalid");
        }
        Player p = player(userid);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : (awards ? p.awards : p.orders).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("orderId", e.getKey());
            item.addProperty("productId", e.getValue());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("productList", list);
        return StandInServer.ok("ok", data);
    }

    /** Marks the listed ids delivered and answers the ids it knew. */
    private synchronized StandInServer.Reply report(StandInServer.Request r, boolean awards) {
        String userid = gtokens.get(r.param("gtoken"));
        if (userid == null) {
            return StandInServer.fail(GTOKEN_INVALID, "gtoken invalid");
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(r.param("orderList"));
        } catch (Exception e) {
            return StandInServer.fail(2, "orderList is not a JSON array");
        }
        if (!parsed.isJsonArray()) {
            return StandInServer.fail(2, "orderList is not a JSON array");
        }
        Map<String, String> pending = awards ? player(userid).awards : player(userid).orders;
        JsonArray delivered = new JsonArray();
        for (JsonElement item : parsed.getAsJsonArray()) {
            String id = item.getAsJsonObject().get("orderId").getAsString();
            if (pending.remove(id) != null) {
                delivered.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("orderList", delivered);
        return StandInServer.ok("report success", data);
    }

    /** The cloud save: GET the saved bytes, PUT new ones; the X-Auth-Token must be the user's gtoken. */
    private synchronized StandInServer.Reply doc(StandInServer.Request r) {
        String userid = r.path.substring("/doc/".length());
        Player p = players.get(userid);
        if (p == null || p.gtoken == null || !p.gtoken.equals(r.header("X-Auth-Token"))) {
            return StandInServer.text(401, "bad token");
        }
        if ("PUT".equals(r.method)) {
            p.save = r.body;
            return new StandInServer.Reply(200, null, null);
        }
        if (p.save == null) {
            return StandInServer.text(404, "no save");
        }
        return new StandInServer.Reply(200, "application/octet-stream", p.save);
    }
}
