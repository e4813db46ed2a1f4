/*
 * Checks how GLGetRequest and GLPostRequest read the reply envelope, using bodies and URLs served
 * by Harness. Each helper turns the callback into a short string, "ok …" or "fail …", so one
 * assertEquals shows which callback fired and what it got. get reads the result straight after
 * run(), while post waits with Harness.await because its callback is posted to the main looper.
 * The cases cover the success rules (code 0, or a numeric code with a non-zero nextAction),
 * return_code overriding code, bodies that aren't the envelope, and a port nothing listens on.
 */
package com.galmera.sdk.gameplus.utils.network;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** The reply envelope as the GET and POST requests read it: success, failure and bad bodies. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** "ok <code>" or "fail <data>" once the request has answered. */
    private static class Outcome {
        /**
         * Volatile because the request may set it on another thread while Harness.await polls it.
         */
        volatile String text;
    }

    private String get(String url) throws Exception {
        Outcome o = new Outcome();
        new GLGetRequest(ctx, url) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                o.text = "ok " + code + " " + data.get("message");
            }

            @Override
            protected void onFailure(Map<?, ?> data) {
                // A failure without a data map gives "fail null"; that is what every malformed or
                // unreachable case expects.
                o.text = "fail " + (data == null ? null : data.get("code") + " " + data.get("message"));
            }
        }.run();
        return o.text;
    }

    private String post(String url) throws Exception {
        Outcome o = new Outcome();
        // Posts the fixed body "a=1"; the POST string records only the code, not the message.
        new GLPostRequest(ctx, url, "a=1", null) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                o.text = "ok " + code;
            }

            @Override
            protected void onFailure(Map<?, ?> data) {
                o.text = "fail " + (data == null ? null : data.get("code"));
            }
        }.run();
        Harness.await("the POST callback on the main looper", () -> o.text != null);
        return o.text;
    }

    @Test
    public void codeZeroOrANextActionIsSuccess() throws Exception {
        // Code 0 succeeds; "5" succeeds with nextAction "2" but fails with nextAction "0"; "E9"
        // fails even with nextAction "2", so a non-numeric code never passes.
        assertEquals("ok 0 fine", get(Harness.serve("/rules/ok", 200, "{\"code\":0,\"message\":\"fine\"}")));
        assertEquals("ok 5 go on", get(Harness.serve("/rules/next", 200, "{\"code\":\"5\",\"message\":\"go on\",\"nextAction\":\"2\"}")));
        assertEquals("fail 9 no", get(Harness.serve("/rules/zero", 200, "{\"code\":\"9\",\"message\":\"no\",\"nextAction\":\"0\"}")));
        assertEquals("fail E9 go on", get(Harness.serve("/rules/word", 200, "{\"code\":\"E9\",\"message\":\"go on\",\"nextAction\":\"2\"}")));
        assertEquals("ok 5", post(Harness.serve("/rules/next", 200, "{\"code\":\"5\",\"nextAction\":\"2\"}")));
    }

    @Test
    public void aGetStaysAGetAndItsReplyIsReadAsUtf8() throws Exception {
        List<String> methods = new ArrayList<>();
        // The route records each request's method, so the test can prove exactly one GET arrived.
        String url = Harness.route("/rules/utf8", r -> {
            methods.add(r.method);
            return new StandInServer.Reply(200, "application/json", "{\"code\":0,\"message\":\"好\"}".getBytes(StandardCharsets.UTF_8));
        });
        // The reply bytes are UTF-8, so the message must come back as the same character.
        assertEquals("ok 0 好", get(url));
        assertEquals(Collections.singletonList("GET"), methods);
    }

    @Test
    public void returnCodeAndReturnMessageWin() throws Exception {
        // return_code "7" overrides code "0", and return_message replaces message, for GET and
        // POST alike.
        String url = Harness.serve("/rules/return", 200, "{\"code\":\"0\",\"message\":\"m\",\"return_code\":\"7\",\"return_message\":\"bad\"}");
        assertEquals("fail 7 bad", get(url));
        assertEquals("fail 7", post(url));
    }

    @Test
    public void aBodyThatIsNotTheEnvelopeFails() throws Exception {
        assertEquals("fail null", get(Harness.serve("/rules/text", 200, "hello")));
        // A trailing newline after valid JSON, a 500 status, plain text and truncated JSON all
        // fail with no data.
        assertEquals("fail null", get(Harness.serve("/rules/newline", 200, "{\"code\":\"0\"}\n")));
        assertEquals("fail null", get(Harness.serve("/rules/error", 500, "{\"code\":\"0\"}")));
        assertEquals("fail null", post(Harness.serve("/rules/text", 200, "hello")));
        assertEquals("fail null", post(Harness.serve("/rules/broken", 200, "{\"code\":")));
    }

    @Test
    public void anUnreachableServerFails() throws Exception {
        String closed;
        // Port 0 takes a free loopback port; closing the socket before the requests leaves that
        // port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/nothing";
        }
        assertEquals("fail null", get(closed));
        assertEquals("fail null", post(closed));
    }
}
