/*
 * Handles the question row of a session detail page. handleClick tints its icon with the page's
 * accent colour. A click opens an AskQuestionPage with a default layout, one stack level deeper
 * than the owner. The new page is given a ContentItem built from the owner's item id and type.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

class NewItemClickListener implements ClickHandler {
    final SessionDetailPage owner;

    NewItemClickListener(SessionDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleClick(View view) {
        ImageView icon = view.findViewById(R.id.session_item_icon);
        icon.setImageBitmap(ImageLoader.tintResource(owner.getContext(), R.drawable.icon_aaq_v2,
                owner.accentColor));
    }

    @Override
    public void onClick(View v) {
        AskQuestionPage page = new AskQuestionPage();
        page.setLayout(PageRouter.newDefaultLayout(), 0);
        page.setStackLevel(owner.pageLevel + 1);
        page.setFloor(new ContentItem(owner.getItemId(), owner.getItemType()));

        // The navigator is called with the owner's level, while the page itself is given the
        // owner's level plus one.
        owner.getNavigator().replaceFragment(page, owner.pageLevel, true);
    }
}
