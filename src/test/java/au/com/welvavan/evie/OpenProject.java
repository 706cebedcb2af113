package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.EventServer;

/**
 * Test support: starts the stand-in server and opens a sample project the way the launcher does.
 */
public final class OpenProject {
    /**
     * The same id the access code HARBOUR resolves to.
     */
    public static final String HARBOUR = "3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70";

    private OpenProject() {
    }

    /** Starts the launcher, optionally with a project to open, and lets it finish its requests. */
    public static Loader launcher(String projectId) throws Exception {
        // Both run before the launcher is built, since setup() runs its creation and its first
        // requests.
        ManifestProviders.install();
        EventServer.reset();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Loader.class);
        if (projectId != null)
            launch.putExtra("KEY_GO_TO_PROJECT", projectId);
        Loader loader = Robolectric.buildActivity(Loader.class, launch).setup().get();
        settle();
        return loader;
    }

    /** The controller of the root activity home/follow started last (to pause and resume it). */
    public static ActivityController<? extends Activity> root;

    /** Opens the project from the launcher and starts the root activity it starts, with its home menu. */
    public static HostActivity home(String projectId) throws Exception {
        return follow(launcher(projectId));
    }

    /** Starts the root activity that from (the launcher) started and lets it settle. */
    public static HostActivity follow(Activity from) throws Exception {
        Intent next;
        // under load the launcher may still be working when the first quiet spell comes
        for (int i = 0; (next = shadowOf(from).getNextStartedActivity()) == null && i < 10; i++) settle();
        // The message lists the requests made and the texts shown, to tell a stalled launcher from
        // one showing a message.
        if (next == null) throw new AssertionError("no root activity started; requests " + EventServer.received() + ", shown " + shown(from.getWindow().getDecorView()));
        // Built from the class the intent names, with its extras, so whichever root activity the
        // launcher chose is the one started.
        root = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        settle();
        return (HostActivity) root.get();
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs step while the server refuses every request with {"response":500}. */
    public static void refused(Step step) throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // The refusal is in the JSON body; the HTTP status is still 200.
            byte[] out = "{\"response\":500}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        refusing.start();
        try {
            ApiEndpoints.setBaseUrl("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            step.run();
        } finally {
            // Restored even when the step throws, and before the refusing server stops.
            ApiEndpoints.setBaseUrl(EventServer.start());
            refusing.stop(0);
        }
    }

    /** Runs the main looper until the app has made no request for half a second (at most 20 s). */
    public static void settle() throws InterruptedException {
        // Starts at -1 so the first count read always resets the quiet clock.
        int seen = -1;
        long quietSince = System.currentTimeMillis(), end = quietSince + 20000;
        // The quiet clock restarts at each new request: requests at 0 and 300 ms end the loop at
        // about 800 ms; 20 s bounds it whatever happens.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            if (EventServer.received().size() != seen) {
                seen = EventServer.received().size();
                quietSince = System.currentTimeMillis();
            }
        }
        // One more idle runs what the last request posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtras(extras);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Taps the home-menu row (or any button or list row) showing the label, as a user does: a text,
     * or the caption the phone grid draws itself (its content description); the grid's pages are
     * turned until the row shows. Throws when no such row is shown.
     */
    public static void tapMenuRow(Activity activity, String label) throws Exception {
        tap(activity.getWindow().getDecorView(), label);
    }

    /** The same within one view, such as a page's. */
    public static void tap(View root, String label) throws Exception {
        View row = find(root, label);
        ViewPager pager = row == null ? pagerIn(root) : null;
        // Pages are turned only when the label is not on the current one; each is settled before
        // it is searched.
        for (int page = 0; row == null && pager != null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            settle();
            row = find(pager, label);
        }
        if (row == null) throw new AssertionError("no '" + label + "' in " + shown(root));
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // A list row's tap goes through the list's item click, with its position and id.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        settle();
    }

    /** The first shown view with this text, or a drawn view (no text view) with it as content description. */
    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Text views match on their text only; a content description matches only on a view that
        // is neither a text view nor a group.
        if (view instanceof TextView ? label.equals(String.valueOf(((TextView) view).getText()))
                : !(view instanceof ViewGroup) && label.equals(String.valueOf(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts shown under view, each followed by '|'. */
    public static String shown(View view) {
        StringBuilder text = new StringBuilder();
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text.append(shown(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** The first view of this type under view, shown or not. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself counts, and visibility is not checked.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pagerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Every text under view, hidden ones too, each followed by a new line. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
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
