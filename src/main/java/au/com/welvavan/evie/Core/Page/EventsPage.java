/*
 * Lists events fetched as a JSON array. onLayoutCreated reads the feed URL from the module's
 * config, shows the spinner and starts an EventsLoader, which calls renderEvents. Each event
 * becomes a heading, a date line and a link button. Clicks on those buttons reach onClick, which
 * opens the URL held in the view's tag. A null array shows the load-error message and an empty one
 * the no-events message.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.rodean.R;

public class EventsPage extends BasePage implements OnClickListener {


    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        super.onLayoutCreated(inflatedLayout);
        String url = AppConfig.getInstance(this.getActivity()).getString(template.templateId, this.moduleId, 2);
        this.showLoading();
        new EventsLoader(this, url, true).execute();
    }

    @SuppressLint("SimpleDateFormat")
    void renderEvents(JSONArray data) {
        // The load can finish after the fragment is detached; without an activity, the
        // getLayoutInflater call below would throw.
        if(this.getActivity()==null) {
            return;
        }

        if(data==null) {
            showMessage(null, AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.EVENTS_LOAD_ERROR), R.drawable.no_data);
            return;
        }

        if(data.length() == 0) {
            showMessage(null, AppConfig.getInstance(this.getContext()).getModuleString(6), R.drawable.no_data);
            return;
        }

        SectionContentBuilder contentSection = new SectionContentBuilder(this.getActivity(), this.contentLayout);
        contentSection.begin();
        LayoutInflater inflater = this.getActivity().getLayoutInflater();

        try {
            // Both formats use Locale.ENGLISH, so feed dates parse and weekday and month names
            // print the same on every device. The source format has no time part, so equal dates
            // mean a one-day event, shown as a single date rather than a start - end range.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat odf = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);


            for(int i =0; i< data.length(); i++) {
                // Dividers go only between events, never before the first one.
                if(i > 0) {
                    contentSection.addDefaultDivider();
                }

                JSONObject u = data.getJSONObject(i);
                contentSection.addHeading(u.getString("EventName"), false, true);

                Date startDate = df.parse(u.getString("StartDate"));
                Date endDate = df.parse(u.getString("EndDate"));
                String dateRange;
                if(startDate.equals(endDate)) {
                    dateRange = odf.format(startDate);
                } else {
                    dateRange = odf.format(startDate) + " - " + odf.format(endDate);
                }

                contentSection.addPlainText(dateRange, true);
                contentSection.addDefaultButton(inflater, AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.EVENTS_WEB_LINK), u.getString("WebLink"), "bi_5.png", this);
            }
        } catch (JSONException | ParseException e) {
            contentSection.addHeading(AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.EVENTS_PARSE_ERROR), false, true);
        }


        contentSection.commit();

        // The layout animation is set on the first render only; clearing the flag keeps later
        // renders from setting it again.
        if(animateLayout) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout);
            this.contentLayout.setLayoutAnimation(controller);
            animateLayout = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The URL must be a String in the clicked view's tag. A non-String tag or a failure while
        // opening it shows a short toast instead.
        try {
            String url = (String) v.getTag();

            LinkLauncher.openAttachment((Context) this.getActivity(), url);
        } catch (Exception ex) {
            Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.LINK_OPEN_ERROR), Toast.LENGTH_SHORT).show();
        }
    }
}
