package au.com.welvavan.wayfinding.data;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The route graph of the wayfinding script "<wayfindingId>.js" in the project's floorplan folder.
 * The script assigns one object, {"nodes": {"<nodeId>": {...}}, "edges": [{from, to, text,
 * image}]}, where each edge is a one-way leg between two nodes and its image lies beside the
 * script. A node's id is also the code printed on its waypoint.
 */
public class WayfindingRepository {
    private static WayfindingRepository instance;

    private ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
    private ArrayList<WayfindingStep> legs = new ArrayList<WayfindingStep>();

    /**
     * Created on first use; synchronized so two threads cannot each create an instance.
     */
    public static synchronized WayfindingRepository getInstance() {
        if (instance == null)
            instance = new WayfindingRepository();
        return instance;
    }

    /**
     * Replaces the graph with the given script's; a missing or unreadable script leaves it empty.
     */
    public void load(Context context, String wayfindingId) {
        // Emptied first, so a failed load never keeps the previous graph.
        waypoints = new ArrayList<Waypoint>();
        legs = new ArrayList<WayfindingStep>();
        // For example, projectId 12 gives "12/floorplan/", relative to the cache directory.
        String folder = String.format("%s/%s/", AppConfig.getInstance(context).projectId, "floorplan");
        try {
            String script = AppUtils.readFileToString(new File(AppUtils.getCacheDir(context), folder + wayfindingId + ".js").getPath());
            // Only the text from the first { to the last } is parsed, which drops the assignment
            // around the object. For example, "var g = {...};" yields {...}.
            JSONObject json = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
            for (Iterator<String> nodes = json.getJSONObject("nodes").keys(); nodes.hasNext(); ) {
                Waypoint waypoint = new Waypoint();
                waypoint.code = nodes.next();
                // A node key that is not an integer makes the whole load fail.
                waypoint.nodeId = Integer.parseInt(waypoint.code);
                waypoints.add(waypoint);
            }
            JSONArray steps = json.getJSONArray("edges");
            for (int i = 0; i < steps.length(); i++) {
                JSONObject leg = steps.getJSONObject(i);
                WayfindingStep step = new WayfindingStep();
                step.from = leg.getInt("from");
                step.to = leg.getInt("to");
                // optString gives an empty string, not null, when text is missing.
                step.text = leg.optString("text");
                // Stored relative to the cache directory, like the script, rather than as a full
                // path.
                step.imagePath = leg.has("image") ? folder + leg.getString("image") : null;
                legs.add(step);
            }
        } catch (Exception e) {
            // Any failure, even part-way through, leaves both lists empty rather than half filled.
            waypoints.clear();
            legs.clear();
        }
    }

    /**
     * Null when no waypoint has the code.
     */
    public Waypoint findWaypoint(String code) {
        for (Waypoint waypoint : waypoints)
            if (waypoint.code.equals(code))
                return waypoint;
        return null;
    }

    /**
     * The legs of the route with the fewest legs from startNode to endNode, in order; empty, never
     * null, when there is no route.
     */
    public ArrayList<WayfindingStep> getSteps(int startNode, int endNode) {
        // Breadth-first search, remembering the leg by which each node was first reached.
        HashMap<Integer, WayfindingStep> reachedBy = new HashMap<Integer, WayfindingStep>();
        LinkedList<Integer> queue = new LinkedList<Integer>();
        queue.add(startNode);
        // Stops once endNode is reached; breadth-first order makes that route the one with the
        // fewest legs.
        while (!queue.isEmpty() && !reachedBy.containsKey(endNode)) {
            int node = queue.poll();
            for (WayfindingStep leg : legs) {
                // startNode is never recorded, so legs back into it are ignored and the walk back
                // below stops there.
                if (leg.from == node && leg.to != startNode && !reachedBy.containsKey(leg.to)) {
                    reachedBy.put(leg.to, leg);
                    queue.add(leg.to);
                }
            }
        }
        ArrayList<WayfindingStep> route = new ArrayList<WayfindingStep>();
        // Walks back through each leg's from node and prepends, giving start-to-end order. For
        // example, legs 1→2 and 2→3 give [1→2, 2→3] for getSteps(1, 3). startNode equal to endNode
        // gives an empty route.
        for (WayfindingStep leg = reachedBy.get(endNode); leg != null; leg = reachedBy.get(leg.from))
            route.add(0, leg);
        return route;
    }

    public static String describeStep(ArrayList<WayfindingStep> steps, int index) {
        // index must lie within steps, or get throws.
        return steps.get(index).text;
    }
}
