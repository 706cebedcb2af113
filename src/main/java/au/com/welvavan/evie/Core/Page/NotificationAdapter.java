/*
 * Feeds the notification list of a NotificationsPage. Each row shows the title, a new-item marker
 * unless a read flag is stored for that notification id, the formatted send date and a thumbnail.
 * It reads the page's notifications, dateFormat and imageUrlPrefix directly, so loadNotifications
 * sets all three before attaching the adapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PushNotification;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

class NotificationAdapter extends BaseAdapter {
    final NotificationsPage page;

    NotificationAdapter(NotificationsPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return page.notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; clicks are resolved by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushNotification pd = page.notifications.get(position);

        // Rows are recycled, and a reused view keeps its old content, so every field below is set
        // on each call.
        if (convertView == null) {
            LayoutInflater i = (LayoutInflater) page.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = i.inflate(R.layout.list_t2l_tracking, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.list_title)).setText(pd.title);

        // show the tracking flag if notifications has not been read
        ImageView trackImage = ((ImageView) convertView.findViewById(R.id.list_tracking));
        boolean isRead = AppUtils.getFlag(page.getActivity(),
                "KEY_READ_NOTIFICATION_" + pd.notificationId);
        if (isRead) {
            trackImage.setVisibility(View.INVISIBLE);
        } else {
            trackImage.setVisibility(View.VISIBLE);
            trackImage.setImageResource(R.drawable.new_alerts_icon);
        }
        ((TextView) convertView.findViewById(R.id.list_subtitle)).
                setText(page.dateFormat.format(pd.sendDate));

        // determine the image to load
        String imageUrl = null;
        // Type 2 takes its image name straight from the data field; otherwise a non-zero target
        // template gets its image from AppConfig, and with neither the thumbnail stays blank.
        if (pd.notificationType == 2) {
            // load a block image
            imageUrl = pd.data;
        } else if (pd.targetTemplateId != 0) {
            // load the target template image
            imageUrl = AppConfig.getInstance(page.getActivity())
                    .getImage(pd.targetTemplateId, pd.targetModuleId, 1);
        }

        ImageView listImage = ((ImageView) convertView.findViewById(R.id.list_image));
        // Reset to the placeholder first, so a recycled row never shows the previous
        // notification's image while a new one loads or when there is none.
        listImage.setImageResource(R.drawable.blank_thumbnail);
        if(imageUrl != null && imageUrl.length() > 0) {
            Picasso.get().load(page.imageUrlPrefix + "t_" + imageUrl).into(listImage);
        }

        return convertView;
    }
}
