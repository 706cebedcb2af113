/*
 * Shows past notifications. onLayoutCreated shows a loading state and sends the list request;
 * NotificationsRequest hides the loading state and passes the reply to loadNotifications. That
 * method either parses the entries and attaches a NotificationAdapter or shows a no-data message.
 * Tapping a row opens the notification in a dialog and sends a viewed mark.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.BaseListPage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.PushNotification;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.rodean.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

// displays list of past notifications
//------------------------------------------------------------------------------------------------//
public class NotificationsPage extends BaseListPage implements AdapterView.OnItemClickListener {

    /**
     * These three are set together, only on a successful reply with a non-empty array; the adapter
     * and the item clicks rely on them.
     */
    ArrayList<PushNotification> notifications;
    SimpleDateFormat dateFormat;
    String imageUrlPrefix;

    @Override
    public void onLayoutCreated(RelativeLayout container) {
        // Set before super.onLayoutCreated, so the base setup already sees this mode.
        template.mode = 100;

        super.onLayoutCreated(container);

        // load the notifications
        JSONObject params = AppConfig.buildDefaultJson(getActivity());
        showLoading();
        String serviceUrl = ApiEndpoints.getAllNotificationsUrl();
        NotificationsRequest notificationsRequest = new NotificationsRequest(this, serviceUrl);
        notificationsRequest.execute(params);
    }

    void loadNotifications(JSONObject response)
    {
        // check instance to prevent calling destroyed context
        if (getActivity() == null) {
            return;
        }

        // Any parse error, a response code other than 200 or an empty array ends in the no-data
        // message; e.g. a reply with response 500 throws and lands there.
        try {
            // detect web service errors
            if (response.getInt("response") != 200)
                throw new Exception();

            // load the notification array and initialize the list adapter
            notifications = new ArrayList<>();
            JSONArray notificationListArray = response.getJSONArray("notificationList");

            // parse notifications and add to the list
            int notificationCount = notificationListArray.length();
            if (notificationCount > 0) {

                for (int i = 0; i < notificationCount; i++) {
                    PushNotification pd = new PushNotification();
                    JSONObject notificationData = notificationListArray.getJSONObject(i);
                    // Entries whose parseJson returns false are dropped, so the list can be
                    // shorter than the array, or even empty while the adapter is still attached.
                    if (pd.parseJson(notificationData)) {
                        notifications.add(pd);
                    }
                }

                // define date format for list sub header
                dateFormat = new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getDefault());

                // store URL prefixes for images
                imageUrlPrefix = ApiEndpoints.imagesUrl;

                // set the list adapter
                listView.setAdapter(new NotificationAdapter(this));

                // set the item click listener
                listView.setOnItemClickListener(this);

                return;
            }
        } catch (Exception e) {
        }

        // no data
        String noDataMessage = AppConfig.getInstance(getContext()).
                getModuleString(EvieLog.noNotifications);
        showMessage(null, noDataMessage, R.drawable.no_data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions are offset by one row
        position -= 1;

        // Position 1 maps to notifications[0], and the leading row at position 0 is ignored.
        if(position < 0)
            return;

        // hide the tracking flag
        View trackView = view.findViewById(R.id.list_tracking);
        // The marker is hidden at once on the tapped row, without waiting for the server.
        if (trackView != null) {
            trackView.setVisibility(View.INVISIBLE);
        }

        // open the dialog
        PushNotification pd = notifications.get(position);
        NotificationDialog dialog = new NotificationDialog(getActivity(), getNavigator(), pd);
        dialog.show();

        // remote mark the notification viewed
        try {
            // The viewed mark is sent without waiting: a JSON error while building params is
            // swallowed, and the dialog is already showing.
            JSONObject params = AppConfig.buildDefaultJson(getActivity());
            params.put("notificationId", notifications.get(position).notificationId);

            String serviceUrl = ApiEndpoints.getNotificationRecordViewUrl();
            MarkNotificationRequest request = new MarkNotificationRequest(this, serviceUrl);
            request.execute(params);
        } catch(Exception e) {
        }
    }
}
//------------------------------------------------------------------------------------------------//
