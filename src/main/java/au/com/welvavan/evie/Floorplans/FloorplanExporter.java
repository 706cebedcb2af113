/*
 * Serialises floorplan content into a JavaScript file for a cached floorplan web page, then
 * changes the query parameter on that page's modules.js reference. buildFloorplanData reads four
 * item lists from PageRepository and maps each item into a FloorplanData through AppConfig field
 * lookups. writeModules wraps the Gson JSON of that object as "var modules = ...;", writes it to
 * <cache>/<projectId>/floorplan/modules.js, then rewrites the index.html in the floorplan-id
 * subfolder beside it. Nothing is written unless AppConfig yields a non-empty floorplan id. Errors
 * during the writes are logged, not thrown.
 */
package au.com.welvavan.evie.Floorplans;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Floorplans.Models.FloorplanData;
import au.com.welvavan.evie.Floorplans.Models.FloorplanExhibitor;
import au.com.welvavan.evie.Floorplans.Models.FloorplanLevel;
import au.com.welvavan.evie.Floorplans.Models.FloorplanModule;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class FloorplanExporter {

    protected Context context;

    public FloorplanExporter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new FloorplanData whose four lists are never null, even when a source has no items,
     * so the JSON always carries four arrays. Gson would otherwise drop null fields.
     */
    private FloorplanData buildFloorplanData() {

        FloorplanData data = new FloorplanData();
        AppConfig config = AppConfig.getInstance(context);

        data.levels = new ArrayList<>();
        data.exhibitors = new ArrayList<>();
        data.rooms = new ArrayList<>();
        data.waypoints = new ArrayList<>();


        // Each list keeps the order PageRepository returns it in. All four kinds take id from
        // getModuleId and name from field 1. Exhibitors also read a booth string and an image via
        // getImage, while levels read their image as a plain string.
        for (ContentItem item : PageRepository.getItems(context, 86)) {
            FloorplanExhibitor e = new FloorplanExhibitor();
            e.id = item.getModuleId();
            e.name = config.getString(item, 1);
            e.booth = config.getString(item, 152);
            e.image = config.getImage(item, 1);
            data.exhibitors.add(e);
        }

        for (ContentItem item : PageRepository.getItems(context, 711)) {
            FloorplanLevel level = new FloorplanLevel();
            level.id = item.getModuleId();
            level.name = config.getString(item, 1);
            level.image = config.getString(item, 10);
            level.width = config.getInt(item, 11);
            level.height = config.getInt(item, 12);
            level.level = config.getInt(item, 13);
            data.levels.add(level);
        }

        // Rooms and waypoints share the FloorplanModule type and carry only id and name.
        for (ContentItem item : PageRepository.getItems(context, 97)) {
            FloorplanModule room = new FloorplanModule();
            room.id = item.getModuleId();
            room.name = config.getString(item, 1);
            data.rooms.add(room);
        }

        for (ContentItem item : PageRepository.getItems(context, 713)) {
            FloorplanModule waypoint = new FloorplanModule();
            waypoint.id = item.getModuleId();
            waypoint.name = config.getString(item, 1);
            data.waypoints.add(waypoint);
        }


        return data;
    }

    public void writeModules() {
        AppConfig config = AppConfig.getInstance(context);

        // Without a floorplan id there is no index.html path to update, so the method returns
        // before writing anything, not even modules.js.
        String floorplanId = config.getString(710, 1, 2);
        if (TextUtils.isEmpty(floorplanId)) return;

        String id;

        String moduleData = "var modules = ";

        FloorplanData floorplanData = buildFloorplanData();

        Gson gson = new Gson();

        // The JSON becomes a global variable for the page's script: the file reads var modules =
        // {...}; with the four arrays inside.
        moduleData += gson.toJson(floorplanData);

        moduleData += ";";

        File assetPath = AppUtils.getCacheDir(context);
        File files = new File(assetPath, String.format("%s/%s/modules.js", config.projectId, "floorplan"));

        // A missing file needs its projectId/floorplan directories created first; an existing file
        // is deleted before being rewritten.
        if (!files.exists()) {
            files.getParentFile().mkdirs();
        } else {
            files.delete();
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(files);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(moduleData.toString().getBytes());
            outputStream.flush();
            outputStream.close();

            // index.html sits one level deeper, in a folder named by the floorplan id. If it is
            // absent, only modules.js is updated.
            File indexFile = new File(assetPath, String.format("%s/%s/%s/index.html", config.projectId, "floorplan", floorplanId));
            if (indexFile.exists()) {
                // add or refresh a cache-busting parameter on the modules.js reference
                String indexHtml = AppUtils.readFileToString(indexFile.getPath());
                // subIndex is the position just after the first "modules.js", so nextChar tells
                // whether a query string already follows the name.
                int subIndex = indexHtml.indexOf("modules.js") + "modules.js".length();
                String nextChar = indexHtml.substring(subIndex, subIndex+1);
                String old = "";
                if(nextChar.equals("?"))
                {
                    String novaModulJs = "modules.js?param=";
                    int subNovoIndex = indexHtml.indexOf(novaModulJs) + novaModulJs.length();
                    // On a later run the 36 characters after "modules.js?param=" are the UUID an
                    // earlier run wrote, and they are swapped for a new UUID. On the first run the
                    // bare name becomes modules.js?param=<new uuid>.
                    old = indexHtml.substring(subNovoIndex, subNovoIndex  + 36);
                    id = UUID.randomUUID().toString();
                }
                else
                {
                    old = "modules.js";
                    id = "modules.js?param=" + UUID.randomUUID().toString();
                }

                // String.replace changes every occurrence of old, not just the first one.
                indexHtml = indexHtml.replace(old, id);
                outputStream = new FileOutputStream(indexFile);
                outputStream.write(indexHtml.getBytes());
                outputStream.flush();
                outputStream.close();
            }

        } catch(Exception se) {
            EvieLog.logMessage(se.getMessage());
        } finally {
            // On the normal path the stream is already closed. This second close covers an
            // exception thrown between opening and closing, and any failure it raises is ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch(Exception se) {

                }
            }
        }

    }


}
