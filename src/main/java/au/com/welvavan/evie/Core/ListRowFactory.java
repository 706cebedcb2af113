/*
 * Builds a list row view for a content item, choosing the layout from a numeric style: thumbnail
 * rows for styles 100 and 102, a large image banner for seven other styles, and null for every
 * other style. Titles and subtitles come from AppConfig strings 1 and 2 for the item's template
 * and module, and images load asynchronously through Picasso over a local placeholder.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

public class ListRowFactory
{
    public static View createRow(Context context, LayoutInflater inflater, ContentItem data, int style)
    {
        AppConfig strings = AppConfig.getInstance(context);

        switch (style) {
            case 100:
            case 102: {
                View view1 = inflater.inflate(R.layout.list_t2l, null, false);
                ((TextView)view1.findViewById(R.id.list_title)).setText(strings.getString(data.getTemplateId(), data.getModuleId(), 1));
                ((TextView)view1.findViewById(R.id.list_subtitle)).setText(strings.getString(data.getTemplateId(), data.getModuleId(), 2));
                // Thumbnails are requested with a "t_" prefix, so an image named "a.jpg" loads
                // from imagesUrl + "t_a.jpg"; an empty or missing name leaves the blank thumbnail
                // in place.
                String imgName = strings.getImage(data.getTemplateId(), data.getModuleId(), 1);
                ImageView imgView = ((ImageView)view1.findViewById(R.id.list_image));
                imgView.setImageResource(R.drawable.blank_thumbnail);
                if (imgName != null && imgName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + "t_" + imgName).into(imgView);
                }
                return view1;
            }
            case 103:
            case 104:
            case 200:
            case 203:
            case 207:
            case 250:
            case 251: {
                //large image
                View view3 = inflater.inflate(R.layout.list_large_image, null, false);
                TextView title = ((TextView)view3.findViewById(R.id.list_title));
                title.setText(strings.getString(data.getTemplateId(), data.getModuleId(), 1));
                TextView subtitle = ((TextView)view3.findViewById(R.id.list_subtitle));
                subtitle.setText(strings.getString(data.getTemplateId(), data.getModuleId(), 2));
                // With no subtitle, the title drops its ABOVE rule (a subject of 0 removes the
                // rule) and pins to the parent's bottom; otherwise it sits above the subtitle with
                // the bottom rule removed.
                if (subtitle.getText().length() == 0) {
                    subtitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    title.setLayoutParams(params);
                } else {
                    subtitle.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, subtitle.getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    title.setLayoutParams(params);
                }

                String imgName = strings.getImage(data.getTemplateId(), data.getModuleId(), 1);
                ScalableImageView imgView = ((ScalableImageView)view3.findViewById(R.id.list_image));
                imgView.setImageResource(R.drawable.header_generic);
                // Only style 251 gets the larger aspect ratio; the six other large-image styles
                // share 0.35.
                if (style == 251) {
                    imgView.aspectRatio = 0.55f;
                } else {
                    imgView.aspectRatio = 0.35f;
                }
                // Unlike the thumbnail case, the full image name is used with no prefix, and
                // header_generic stays as placeholder while it loads.
                if (imgName != null && imgName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + imgName).placeholder(R.drawable.header_generic).into(imgView);
                }
                return view3;
            }

            // Callers get null for any style not listed above and must check for it.
            default:
                return null;
        }
    }
}
