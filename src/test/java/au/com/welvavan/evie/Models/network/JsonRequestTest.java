/*
 * Tests JsonRequest against a local HttpServer with two contexts. Echo returns the request method
 * and the parsed body, and Broken returns HTML. The server starts on a free port before each test
 * and stops after it. run executes a request, waits up to ten seconds and idles the main looper so
 * that onResponse has run before the reply is checked.
 */
package au.com.welvavan.evie.Models.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request posts its JSON body and hands the parsed reply on; a failed request hands on null. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    private HttpServer server;
    private String base;

    static class Request extends JsonRequest {
        /**
         * Starts as an empty object rather than null, so a null afterwards shows that onResponse
         * was called with null.
         */
        JSONObject reply = new JSONObject();

        Request(String url) {
            super(url);
        }

        @Override
        public void onResponse(JSONObject response) {
            reply = response;
        }
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echo/ answers {"response":200,"method":...,"got":<body>}; Broken/ answers text.
        server.createContext("/Echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String reply;
            try {
                reply = new JSONObject().put("response", 200).put("method", exchange.getRequestMethod())
                        .put("got", body.size() > 0 ? new JSONObject(body.toString("UTF-8")) : JSONObject.NULL).toString();
            } catch (Exception ex) {
                reply = "{}";
            }
            send(exchange, 200, reply);
        });
        server.createContext("/Broken", exchange -> send(exchange, 200, "<html>down for maintenance</html>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The length passed to sendResponseHeaders is the byte count of the UTF-8 text, not its char
     * count.
     */
    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Called with no body objects, the varargs array is empty; replyIsHandedOn shows that such a
     * request goes out as GET.
     */
    private static Request run(Request request, JSONObject... body) throws Exception {
        request.execute(body);
        request.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void replyIsHandedOn() throws Exception {
        Request post = run(new Request(base + "Echo"), new JSONObject().put("sessionId", 7));
        assertEquals(200, post.reply.getInt("response"));
        assertEquals("POST", post.reply.getString("method"));
        assertEquals(7, post.reply.getJSONObject("got").getInt("sessionId"));

        // With no body the echo reports GET, while the same request with a body above went as
        // POST.
        assertEquals("GET", run(new Request(base + "Echo")).reply.getString("method"));
    }

    @Test
    public void failedRequestGivesNull() throws Exception {
        // Broken answers text that is not JSON, and Missing has no context, so the server answers
        // not found; both leave reply null.
        assertNull(run(new Request(base + "Broken"), new JSONObject()).reply);
        assertNull(run(new Request(base + "Missing"), new JSONObject()).reply);
        // Stopped early so the last request finds nothing listening and also hands on null.
        server.stop(0);
        assertNull(run(new Request(base + "Echo"), new JSONObject()).reply);
    }
}
