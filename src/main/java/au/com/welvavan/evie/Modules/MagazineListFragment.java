package au.com.welvavan.evie.Modules;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.Page.GuideListPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * Magazine list (page type 529): every document action of the project (template 10, action type
 * 0), one row each; a tap opens the document through its action.
 */
public class MagazineListFragment extends GuideListPage {

    public MagazineListFragment() {
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    @Override
    protected void loadItems() {
        AppConfig config = AppConfig.getInstance(getActivity());
        ArrayList<ContentItem> documents = new ArrayList<>();
        // Scans every template-10 item of the project, in PageRepository's order.
        for (ContentItem action : PageRepository.getItems(getActivity(), 10)) {
            // Comparing from the literal tolerates a null field; only action type "0" qualifies.
            if ("0".equals(config.getString(action, 42))) {
                documents.add(action);
            }
        }
        // Replaces items wholesale; with no matches the list is empty.
        items = documents;
    }
}
