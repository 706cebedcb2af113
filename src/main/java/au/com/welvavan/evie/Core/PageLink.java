package au.com.welvavan.evie.Core;

/**
 * A (template, module) reference to the item a plugin should show, serialised with Gson.
 */
public class PageLink {
    /**
     * Gson writes the field names as JSON keys, so renaming a field changes the serialised form.
     */
    public int templateId;
    public int moduleId;

    public PageLink(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }
}
