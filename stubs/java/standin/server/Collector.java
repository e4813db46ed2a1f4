/*
 * Stand-in for the TellaNix collector: it takes the batched records, crash and ANR reports,
 * keeps each posted body as it came, and answers {"code":"0"}. Part of the stand-in server.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Collector {

    public static final String BATCH = "/report/ge/batch";
    public static final String CRASH = "/report/ge/crash/";
    public static final String ANR = "/report/other/anr/";

    private final List<String[]> posted = new ArrayList<String[]>();

    Collector(StandInServer server) {
        for (String path : new String[]{BATCH, CRASH, ANR}) {
            server.route(path, this::collect);
        }
    }

    private synchronized StandInServer.Reply collect(StandInServer.Request r) {
        posted.add(new String[]{r.path, new String(r.body, StandardCharsets.UTF_8)});
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        return StandInServer.json(o);
    }

    /** Every body posted under the path prefix, oldest first. */
    public synchronized List<String> bodies(String prefix) {
        List<String> out = new ArrayList<String>();
        for (String[] p : posted) {
            if (p[0].startsWith(prefix)) {
                out.add(p[1]);
            }
        }
        return out;
    }
}
