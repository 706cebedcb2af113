package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.evie.Models.LocatedItem;

import stubs.server.EventServer;

/**
 * "start" command: starts the stand-in server (stubs.server.EventServer) and points the app at it,
 * runs the app's launcher Activity with Robolectric as its host, chooses a project the way a user
 * does (from the list of all projects, or by its access code) and follows to the activity the
 * launcher starts. For each screen it prints the visible text of the view tree and writes a PNG
 * of the window (start-portal.png, start-projects.png, start-home.png). Not part of the suite
 * (its name matches none of Surefire's default includes); run it with
 *   mvn -q test -Dtest=StartApp [-Dstart.activity=fully.qualified.Activity] [-Dstart.png=path.png]
 *     [-Dstart.project=projectId | -Dstart.code=accessCode] [-Dstart.tablet=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ManifestProviders.install();
        EventServer.start();
        // Set before the activity is built so its layout uses the tablet resources.
        if (Boolean.getBoolean("start.tablet")) RuntimeEnvironment.setQualifiers("sw600dp-w1280dp-h800dp-xlarge-land-mdpi");
        Class<? extends Activity> cls = launcherActivity();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), cls);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        show(activity, "portal");
        // Only a Loader has the project-choice buttons; any other launcher stops after its first
        // screen.
        if (!(activity instanceof Loader)) return;

        String code = System.getProperty("start.code", "");
        if (!code.isEmpty()) {
            // Entered the way a user does: the code button, then the code and the Enter key.
            activity.findViewById(viewId(activity, "loader_button_code")).performClick();
            settle();
            EditText input = activity.findViewById(viewId(activity, "loader_enter_code"));
            input.setText(code);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            // Chosen from the list of all projects: the given project, else the first one listed.
            activity.findViewById(viewId(activity, "loader_button_all")).performClick();
            settle();
            show(activity, "projects");
            ListView list = activity.findViewById(viewId(activity, "loader_view_apps_list"));
            String project = System.getProperty("start.project", "");
            // Row 0 is the default, so an empty or unknown project id picks the first row; if
            // several rows match, the last one wins.
            int row = 0;
            for (int i = 0; i < list.getCount(); i++)
                if (((LocatedItem) list.getItemAtPosition(i)).id.equals(project)) row = i;
            list.performItemClick(null, row, row);
        }
        settle();
        // The started activity is only recorded, not run, so it is built by hand below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If nothing was started, such as when a password is asked, the loader's own state is
        // shown.
        if (next == null) {
            show(activity, "loader");
            return;
        }
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        show(home, "home");
    }

    /**
     * Prints the visible text of the activity's window and writes its picture to start.png with
     * the step's name; a dialog open over it (such as a password prompt) follows as "-dialog".
     */
    private static void show(Activity activity, String step) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getName(), step);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            show(dialog.getWindow().getDecorView(), dialog.getClass().getName(), step + "-dialog");
    }

    private static void show(View root, String name, String step) throws Exception {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + step + ": " + name + " ==");
        System.out.print(text);

        // The step goes before ".png", or at the end when there is none: "target/start.png"
        // becomes "target/start-home.png" and "shots/a" becomes "shots/a-home.png".
        File png = new File(System.getProperty("start.png", "target/start.png").replaceFirst("(\\.png)?$", "-" + step + ".png")).getAbsoluteFile();
        // Creates missing folders so a path into a new directory still works.
        png.getParentFile().mkdirs();
        // The root must be laid out already, because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the layout animations; the second shows the views where they end.
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        // Clears the first drawing so nothing from it shows through the second.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static int viewId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Runs the main looper until the app has made no request to the stand-in for a second (at most 30 s). */
    private static void settle() throws InterruptedException {
        // Starting at -1 makes the first check count as activity and restart the quiet timer.
        int seen = -1;
        // Stops one second after the last new request, or after 30 seconds at most, even if
        // requests keep coming.
        long quietSince = System.currentTimeMillis(), end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            // The app's clock follows the wall clock, so animations and delayed work run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the server's threads and the replies time to arrive.
            Thread.sleep(50);
            if (EventServer.received().size() != seen) {
                seen = EventServer.received().size();
                quietSince = System.currentTimeMillis();
            }
        }
        // Runs whatever is already due before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found =
                    RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest of " + pkg);
            // Takes the first match when several activities handle MAIN and LAUNCHER.
            name = found.get(0).activityInfo.name;
        }
        // The cast is unchecked; a named class that is not an Activity only fails when it is
        // built.
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void endAnimations(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimations(((ViewGroup) v).getChildAt(i));
    }

    private static void collectText(View v, StringBuilder out) {
        // Views that are invisible or gone are skipped together with all of their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        } else if (v.getContentDescription() != null && !(v instanceof ViewGroup)) {
            out.append('[').append(v.getContentDescription()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), out);
        }
    }
}
