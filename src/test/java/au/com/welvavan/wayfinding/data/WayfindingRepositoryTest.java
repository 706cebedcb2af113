/*
 * Writes a five-node wayfinding script and a small picture into the current project's floorplan
 * folder, loads them through the WayfindingRepository singleton, and checks waypoint lookup and
 * the steps of the chosen route with their text and pictures.
 */
package au.com.welvavan.wayfinding.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route's steps come from the wayfinding script in the project's floorplan folder. */
@RunWith(RobolectricTestRunner.class)
public class WayfindingRepositoryTest {

    @Test
    public void stepsAreReadFromTheScript() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folder sits under the app cache dir and is named by the project id that AppConfig
        // holds; mkdirs leaves an existing folder as it is.
        File folder = new File(AppUtils.getCacheDir(context), AppConfig.getInstance(context).projectId + "/floorplan");
        folder.mkdirs();
        // 1 -> 2 -> 3 -> 4 is the long way round; 1 -> 5 -> 4 is the route to take
        String script = "var wayfinding = {\"nodes\":{\"1\":{},\"2\":{},\"3\":{},\"4\":{},\"5\":{}},"
                + "\"edges\":[{\"from\":1,\"to\":2,\"text\":\"a\"},{\"from\":2,\"to\":3,\"text\":\"b\"},{\"from\":3,\"to\":4,\"text\":\"c\"},"
                + "{\"from\":1,\"to\":5,\"text\":\"Take the lift\",\"image\":\"lift.png\"},{\"from\":5,\"to\":4,\"text\":\"Turn left\"}]};";
        FileOutputStream out = new FileOutputStream(new File(folder, "abc.js"));
        out.write(script.getBytes("UTF-8"));
        out.close();
        out = new FileOutputStream(new File(folder, "lift.png"));
        // lift.png is the image that the 1 -> 5 leg names, so the first step has a real picture to
        // load.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        WayfindingRepository repository = WayfindingRepository.getInstance();
        repository.load(context, "abc");

        // findWaypoint takes the node id as text and returns a waypoint whose nodeId is a number;
        // an id that the script lacks gives null.
        assertEquals(4, repository.findWaypoint("4").nodeId);
        assertNull(repository.findWaypoint("9"));

        // The repository gives two steps, not three, so the route it picks is the one with fewer
        // legs, 1 -> 5 -> 4.
        ArrayList<WayfindingStep> steps = repository.getSteps(1, 4);
        assertEquals(2, steps.size());
        assertEquals("Take the lift", WayfindingRepository.describeStep(steps, 0));
        assertEquals("Turn left", WayfindingRepository.describeStep(steps, 1));
        // Only the lift leg names an image, so only the first step gives a bitmap.
        assertNotNull(steps.get(0).loadBitmap(context));
        assertNull(steps.get(1).loadBitmap(context));

        // the legs are one-way, so there is no route back
        assertTrue(repository.getSteps(4, 1).isEmpty());
    }
}
