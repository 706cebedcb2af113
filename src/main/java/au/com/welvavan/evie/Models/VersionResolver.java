package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

public class VersionResolver {

    /**
     * Looks for a version link on the module, then up its parent chain, then falls back to the app
     * default.
     */
    public static int resolveVersion(Context context, int templateId, int moduleId) {

        AppConfig config = AppConfig.getInstance(context);

        int versionId = config.getLinkId(templateId, moduleId, 6);

        // 0 means the module has no override of its own.
        if (versionId == 0) {

            ContentItem module = PageRepository.getModule(context, templateId, moduleId);

            //If there is no specific version override then look at the module
            if (module != null) {

                //If the module doesn't have a parent then return default version id
                if (module.getParentTemplateId() <= 0) {
                    // A module with no parent uses the version linked at template 2, module 1.
                    versionId = config.getLinkId(2, 1, 6);
                } else {
                    // The recursion ends at a module with no parent or one that is not found; a
                    // parent chain that loops back on itself would recurse until the stack
                    // overflows.
                    versionId = resolveVersion(context, module.getParentTemplateId(), module.getParentModuleId());  //Retrieve version from parent
                }

            } else {
                // -1 means the module does not exist.
                versionId = -1;
            }
        }

        return versionId;
    }
}
