package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * Text cloud (page type 511): the titles of the module's child items wrap into rows, each sized by
 * how many items it holds, and a tap opens the item.
 */
public class TextCloudPage extends BasePage {

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        AppConfig config = AppConfig.getInstance(getActivity());
        // The child items of this page's module; each becomes one word of the cloud.
        ArrayList<ContentItem> tags = PageRepository.loadItems(getActivity(), getTemplateId(), getModuleId());
        // Without children, the no-content block shows and no cloud is added.
        if (tags.size() == 0) {
            showNoContent((ViewGroup) null);
            return;
        }

        // FlowLayout wraps the words into rows as the width allows.
        FlowLayout cloud = new FlowLayout(getActivity());
        int margin = AppUtils.dpToPx(6, getActivity());
        cloud.setPadding(margin, margin, margin, margin);
        for (ContentItem tag : tags) {
            // Counting each tag's items costs one extra repository load per tag. For example, 5
            // items give 24sp, and 9 or more reach the 32sp cap.
            TextView word = new TextView(getActivity());
            word.setText(config.getString(tag, 1));
            word.setTextColor(config.getColor(11));
            // 14sp for an empty tag, growing 2sp per held item up to 32sp.
            word.setTextSize(Math.min(32, 14 + 2 * PageRepository.loadItems(getActivity(), tag.getTemplateId(), tag.getModuleId()).size()));
            word.setPadding(margin, margin, margin, margin);
            word.setOnClickListener(new ItemOpenClickListener(this, tag));
            cloud.addView(word);
        }
        contentLayout.addView(cloud);
    }
}
