package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * Interactive session page shown standalone: the interactive sessions (template 550) of the
 * event, each opening its session screen at the page's tab position.
 */
public class SessionPageFragment extends GuideListPage {

    int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void loadItems() {
        // Items under (22, 1) limited to template 550.
        items = PageRepository.loadItems(getActivity(), 22, 1, 550);
    }

    @Override
    public void handleAction(int templateId, int moduleId, Object data) {
        // When no data is given, the page's tab position is passed so the session screen opens
        // there.
        super.handleAction(templateId, moduleId, data == null ? Integer.valueOf(position) : data);
    }
}
