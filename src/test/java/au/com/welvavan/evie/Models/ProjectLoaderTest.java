/*
 * Drives ProjectLoader end to end against EventServer. Stored projects are loaded first, then the
 * code "HARBOUR" is opened, and the main looper is polled until the callbacks report done or a
 * problem. The test then checks the stored project id, a configured string, the base URL and a
 * cached file. Finally it posts a comment and reads its thread back through JsonRequest
 * subclasses.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import au.com.welvavan.evie.Models.network.JsonRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.EventServer;

/**
 * Opening a project by its access code against the stand-in server: the lookup, the update's SQL
 * in the project database, the layouts, then a comment posted and read back through the app's
 * JSON requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectLoaderTest {

    private static final String HARBOUR_ID = "3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70";

    /** Records what the loader reports to the launcher. */
    static class Callbacks implements ImageCallback {
        /**
         * onDone sets done and onItemChosen sets problem; the polling loop in the test stops on
         * either one.
         */
        boolean done;
        String problem;

        public void onJsonLoaded(JSONArray languages) { }

        public void onItemChosen(String title, String message, int icon, boolean autoClose) {
            problem = title + ": " + message;
        }

        public void onDone() {
            done = true;
        }

        public void onError(String status) { }

        public void onCancelled() { }
    }

    /**
     * Keeps the parsed reply so that post can return it once the request has finished.
     */
    static class Post extends JsonRequest {
        JSONObject reply;

        Post(String url) {
            super(url);
        }

        @Override
        public void onResponse(JSONObject response) {
            reply = response;
        }
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        Post request = new Post(url);
        request.execute(body);
        // get waits for the request's background work. Idling the main looper afterwards lets any
        // callback queued there run before reply is read.
        request.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return request.reply;
    }

    @Test
    public void accessCodeOpensTheProjectThenACommentPostsToItsThread() throws Exception {
        String api = EventServer.start();
        // ApiEndpoints must have read its host after the stand-in started.
        assertEquals(api, ApiEndpoints.getApiHost());
        Context context = RuntimeEnvironment.getApplication();
        Callbacks callbacks = new Callbacks();

        // As the launcher does: the stored projects first (none yet), then the code.
        new ProjectLoader(context, callbacks).loadProjects();
        new ProjectLoader(context, callbacks).loadProject("HARBOUR", 0);
        // Ends on done, on a reported problem, or after 20 seconds. Each pass runs the queued
        // main-looper work, then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 20000; !callbacks.done && callbacks.problem == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Checked before done so that a failure shows the title and message the loader reported.
        assertNull(callbacks.problem);
        assertTrue(callbacks.done);
        assertEquals(HARBOUR_ID, AppUtils.getProjectId(context));
        AppConfig config = AppConfig.getInstance(context);
        assertEquals("Welcome", config.getString(6, 1, 1));
        assertEquals(api, ApiEndpoints.getBaseUrl());
        assertNotNull(AppUtils.getCachedFile(context, "100.elf"));

        // The body starts from the app's default JSON and adds template 22, module 1 and the text.
        // The thread request sends the same two ids, so this comment comes back first.
        JSONObject comment = AppConfig.buildDefaultJson(context).put("refTemplateId", 22).put("refModuleId", 1).put("text", "See you at the keynote");
        assertEquals(200, post(ApiEndpoints.getAddCommentUrl(), comment).getInt("response"));
        JSONObject thread = post(ApiEndpoints.getCommentThreadUrl(),
                AppConfig.buildDefaultJson(context).put("refTemplateId", 22).put("refModuleId", 1));
        assertEquals(22, thread.getInt("referenceTemplateId"));
        assertEquals("See you at the keynote", thread.getJSONArray("comments").getJSONObject(0).getString("text"));
    }
}
