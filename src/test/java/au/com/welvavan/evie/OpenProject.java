package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.EventServer;

/**
 * Test support: starts the stand-in server and opens a sample project the way the launcher does.
 */
public final class OpenProject {
    public static final String HARBOUR = "3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70";

    private OpenProject() {
    }

    /** Starts the launcher, optionally with a project to open, and lets it finish its requests. */
    public static Loader launcher(String projectId) throws Exception {
        ManifestProviders.install();
        EventServer.start();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Loader.class);
        if (projectId != null)
            launch.putExtra("KEY_GO_TO_PROJECT", projectId);
        Loader loader = Robolectric.buildActivity(Loader.class, launch).setup().get();
        settle();
        return loader;
    }

    /** Runs the main looper until the app has made no request for half a second (at most 20 s). */
    public static void settle() throws InterruptedException {
        int seen = -1;
        long quietSince = System.currentTimeMillis(), end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            if (EventServer.received().size() != seen) {
                seen = EventServer.received().size();
                quietSince = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtras(extras);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The paths of the requests the server got since index from, e.g. "Comment/Add". */
    public static String pathsSince(int from) {
        StringBuilder paths = new StringBuilder();
        java.util.List<EventServer.Request> all = EventServer.received();
        for (int i = from; i < all.size(); i++)
            paths.append(all.get(i).path.replaceFirst("^/api/", "")).append(' ');
        return paths.toString().trim();
    }
}
