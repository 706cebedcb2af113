/*
 * Renders every content item of this block into one stacked layout, with a divider section between
 * consecutive items. prepareLayout and resetContent run first. Each item is then drawn by
 * populateContent, and the layout animation is applied once. With no items nothing is drawn, and
 * any exception stops rendering without a message.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

public class ItemListPage extends ContentBlockPage {

    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        try {
            prepareLayout(inflatedLayout);
            if (items != null && items.size() > 0) {
                resetContent();
                SectionContentBuilder contentSection = new SectionContentBuilder(this.getActivity(), this.contentLayout);
                LayoutInflater inflater = this.getActivity().getLayoutInflater();
                int i = 0;
                // The counter is 1-based, so the comparison with size skips the divider after the
                // last item; e.g. three items get dividers after the first and the second.
                for (ContentItem item : this.items) {
                    i++;
                    this.populateContent(inflater, contentSection, this.template, item);
                    if (i != this.items.size()) {
                        // Each divider is its own begin/commit section, marked as having content.
                        contentSection.begin();
                        contentSection.addDefaultDivider();
                        contentSection.markHasContent();
                        contentSection.commit();
                    }


                }

                if (this.animateLayout) {
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout);
                    this.contentLayout.setLayoutAnimation(controller);
                    this.animateLayout = false;
                }
            }
        } catch(Exception e) {

        }
    }
}
