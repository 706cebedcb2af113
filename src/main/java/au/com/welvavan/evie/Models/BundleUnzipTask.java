/*
 * A download task whose extractArchives unzips each named archive from the project's cache folder
 * into a sibling folder named without .zip. Afterwards, for one template and when a config flag is
 * set, it also exports the floorplan modules. BundleUpdater fills zipNames after constructing the
 * task.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Floorplans.FloorplanExporter;
import au.com.welvavan.evie.Models.network.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class BundleUnzipTask extends DownloadTask
{
    final BundleUpdater owner;
    /**
     * Shared with BundleUpdater, which adds names after construction, so extraction reads the list
     * as it stands at that point.
     */
    final ArrayList zipNames;
    final String folder;
    final int templateId ;

    BundleUnzipTask(BundleUpdater owner, Context c, ArrayList names,String f,int tmpl)
    { super(c);
      this.owner = owner;
      this.zipNames = names;
        folder = f;
        templateId = tmpl;
    }
    @Override
    public void onProgress(int progress, int downloaded)
    {
    }
    @Override
    public void extractArchives()
    {
        File root = AppUtils.getCacheDir(owner.context);
        for (Object fileDload : zipNames)
        {
            try
            {
                // Paths are cache/projectId/folder/name; replace strips every .zip in the name,
                // not only the ending. A failing archive is skipped so the rest still get
                // extracted.
                File zipFile       = new File(String.format("%s/%s/%s/", root.getPath(),AppConfig.getInstance(owner.context).projectId, folder), (String)fileDload);
                File destDirectory = new File(String.format("%s/%s/%s/%s", root.getPath(),AppConfig.getInstance(owner.context).projectId,folder, ((String)fileDload).replace(".zip", "")));
                AppUtils.unzipFile(zipFile, destDirectory);
            } catch (Exception ignored)
            {
            }
        }

        if (templateId == 710 && AppConfig.getInstance(owner.context).hasFlag(8192) )
        {     FloorplanExporter fpe = new FloorplanExporter(owner.context);
              fpe.writeModules(); }
      }
}
