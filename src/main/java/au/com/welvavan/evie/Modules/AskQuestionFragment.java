package au.com.welvavan.evie.Modules;

import au.com.welvavan.evie.Core.Page.AskQuestionPage;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Question form (page type 520) for the module it is opened with.
 */
public class AskQuestionFragment extends AskQuestionPage {

    @Override
    public void setLayout(PageTemplate template, int moduleId) {
        super.setLayout(template, moduleId);
        // The floor is this module itself, built from the module id and the template's id.
        setFloor(new ContentItem(moduleId, template.templateId));
    }
}
