/*
 * Stand-in for the ad server the ad SDK asks: /Api/AdTrack/index answers an ad for a magic key it
 * knows (an HTML page sized to the requested width and height, and track URLs back to this
 * server), and an error for one it does not; the track URLs count their hits. Part of the
 * stand-in server: the real ad server cannot be had.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AdApi {

    public static final int UNKNOWN_KEY = 1;
    public static final int BAD_REQUEST = 2;

    private final StandInServer server;
    /** Known magic keys, each with its ad's name. */
    private final Map<String, String> ads = new HashMap<String, String>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    /** The body of the last ad request, as the client sent it. */
    public volatile String lastRequest;

    AdApi(StandInServer server) {
        this.server = server;
        ads.put("fullscreen-demo", "Tinker full-screen demo");
        ads.put("interstitial-demo", "Tinker interstitial demo");
        server.route("/Api/AdTrack/index", this::ad);
        server.route("/Api/AdTrack/track", this::track);
    }

    /** Times the track URL of the ad for this key was requested. */
    public synchronized int trackHits(String magicKey) {
        Integer n = hits.get(magicKey);
        return n == null ? 0 : n;
    }

    private synchronized StandInServer.Reply ad(StandInServer.Request r) {
        JsonObject request;
        JsonObject params;
        lastRequest = new String(r.body, StandardCharsets.UTF_8);
        try {
            request = JsonParser.parseString(lastRequest).getAsJsonObject();
            params = request.getAsJsonObject("ad_params");
        } catch (RuntimeException e) {
            return reply(BAD_REQUEST, "the request is not an ad request", null);
        }
        String key = params == null || !params.has("magic_key") ? null : params.get("magic_key").getAsString();
        String name = key == null ? null : ads.get(key);
        if (name == null) {
            return reply(UNKNOWN_KEY, "unknown magic key: " + key, null);
        }
        int width = request.has("adwidth") ? request.get("adwidth").getAsInt() : 320;
        int height = request.has("adheight") ? request.get("adheight").getAsInt() : 480;
        JsonObject ad = new JsonObject();
        ad.addProperty("html", "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"margin:0\"><div style=\"width:" + width + "px;height:" + height
                + "px;background:#1E88E5;color:#FFFFFF;font-size:24px\">" + name + "</div>"
                + "<script>function getShowUrl(){return \"" + server.base() + "/Api/AdTrack/track?ad=" + key + "\";}</script>"
                + "</body></html>");
        JsonArray track = new JsonArray();
        track.add(server.base() + "/Api/AdTrack/track?ad=" + key);
        ad.add("trackUrls", track);
        return reply(0, "", ad);
    }

    private static StandInServer.Reply reply(int code, String message, JsonObject ad) {
        JsonObject o = ad == null ? new JsonObject() : ad;
        o.addProperty("code", code);
        o.addProperty("message", message);
        return StandInServer.json(o);
    }

    private synchronized StandInServer.Reply track(StandInServer.Request r) {
        String key = r.param("ad");
        hits.put(key, trackHits(key) + 1);
        return StandInServer.text(200, "ok");
    }
}
