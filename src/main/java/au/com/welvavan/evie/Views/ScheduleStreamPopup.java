/*
 * A schedule popup that lists stream items as white-text capsules in a wrapping row and, on OK,
 * opens template 86 limited to maxItems. The item list is loaded each time the content is built,
 * and the popup acts as its own item host, so its template and module ids are what it passes when
 * loading the items.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.rodean.R;

import java.util.List;

public class ScheduleStreamPopup extends GenericPopupDialog implements ItemHost {

    /**
     * Also returned as the module id, so it selects which items load.
     */
    private int maxItems;

    public ScheduleStreamPopup(Context context, Navigator model, int maxItems) {

        super(context, model);

        this.maxItems = maxItems;

    }

    @Override
    protected void setupContent() {

        super.setupContent();

        // Must follow super.setupContent, which inflates the scroll holder this builder fills.
        final SectionContentBuilder builder = new SectionContentBuilder(model.getContext(), getScrollHolder());
        AppConfig coreConfig = AppConfig.getInstance(model.getContext());

        int sideMargin = AppUtils.dpToPx(16, getContext());
        int smallMargin = AppUtils.dpToPx(8, getContext());

        List<ContentItem> items = PageRepository.loadItems(getContext(), getTemplateId(), getModuleId(), 5);

        builder.begin();

        builder.addHeading(coreConfig.getString(this, 1), true, true);

        // With no items only the heading is shown.
        if (items.size() > 0) {

            // Wraps capsules onto new lines when a row runs out of width.
            org.apmem.tools.layouts.FlowLayout itemLayout = new org.apmem.tools.layouts.FlowLayout(getContext());
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainParams.setMargins(sideMargin, 0, sideMargin, smallMargin);
            itemLayout.setLayoutParams(mainParams);

            for (ContentItem item : items) {

                RelativeLayout holder = new RelativeLayout(getContext());

                org.apmem.tools.layouts.FlowLayout.LayoutParams itemParams = new org.apmem.tools.layouts.FlowLayout.LayoutParams(org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT, org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT);
                // Right and top margins space the capsules apart both across and between lines.
                itemParams.rightMargin = sideMargin;
                itemParams.topMargin = smallMargin;
                holder.setLayoutParams(itemParams);

                // mutate gives this capsule its own copy of the shared background drawable; a
                // background that is not a GradientDrawable is only logged.
                holder.setBackgroundResource(R.drawable.schedule_stream_capsule);
                try {
                    ((GradientDrawable)holder.getBackground().mutate()).invalidateSelf();
                } catch (Exception e) {
                    EvieLog.logMessage(e.getMessage());
                }

                TextView label = new TextView(getContext());
                label.setText(coreConfig.getString(item, 1));
                label.setTextColor(0xFFFFFFFF);

                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int labelMargin = AppUtils.dpToPx(2, getContext());
                labelParams.setMargins(smallMargin, labelMargin, smallMargin, labelMargin);
                label.setLayoutParams(labelParams);
                holder.addView(label);

                itemLayout.addView(holder);
            }

            builder.addContentView(itemLayout);
        }

        builder.commit();

        // The header image and OK button are set after the content is committed.
        setupHeader(coreConfig.getImage(this, 1));
        setupOkButton(getTemplateId(), maxItems);

    }

    /**
     * Returns maxItems as the module id passed to loadItems.
     */
    @Override
    public int getModuleId() { return maxItems; }
    @Override
    public int getTemplateId() { return 86; }

    @Override
    public void show() {

        // The base show runs setupContent again, so the layout built here is replaced by a freshly
        // built one before the popup appears.
        setupContent();
        super.show();
    }


}
