/*
 * Builds a session's detail screen: after the inherited content it adds tappable rows in the
 * accent colour, then posts this page's template and module ids to the page-details endpoint and
 * appends any markup the reply carries. onLayoutCreated must set accentColor before any createRow
 * call, since every row reads it. getItemId and getItemType expose the module and template ids
 * under item names.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.rodean.R;

/**
 * One session (page type 532): the session's content, then a row for its room (link 97) opening
 * the room on the map and a row for asking a question; further content for the session comes
 * from the server's page details.
 */
public class SessionDetailPage extends ContentBlockPage {

    int accentColor;
    int roomId;

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        AppConfig config = AppConfig.getInstance(getActivity());
        accentColor = config.getColor(11);
        // A linked room is looked up under link type 97; a result of 0 or less means there is
        // none, and the room row is left out.
        roomId = config.getLinkId(getTemplateId(), getModuleId(), 97);

        // Both rows are added between begin and commit on the inherited renderer. The room row is
        // queued, while the question row goes through addContentView.
        contentRenderer.begin();
        if (roomId > 0) {
            contentRenderer.queueView(createRow(config.getString(97, roomId, 1), new LocationClickListener(this)));
        }
        contentRenderer.addContentView(createRow(config.getModuleString(16), new NewItemClickListener(this)));
        contentRenderer.commit();

        // The request body is the app's default JSON plus this page's template and module ids.
        JSONObject params = AppConfig.buildDefaultJson(getActivity());
        // put throws only for a null name or a non-finite number, and neither occurs with these
        // literal keys and int values, so the empty catch is not reached.
        try {
            params.put("templateId", getTemplateId());
            params.put("moduleId", getModuleId());
        } catch (JSONException e) {
        }
        new JsonResultHandler(this, ApiEndpoints.getPageDetailsUrl()).execute(params);
    }

    /**
     * Builds a vertically centred row with 12dp padding, a 24dp icon and a label. The handler is
     * given the row through handleClick before it becomes the row's click listener.
     */
    private View createRow(String label, ClickHandler handler) {
        int padding = AppUtils.dpToPx(12, getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(getActivity());
        icon.setId(R.id.session_item_icon);
        icon.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(24, getActivity()), AppUtils.dpToPx(24, getActivity())));
        row.addView(icon);

        TextView text = new TextView(getActivity());
        text.setPadding(padding, 0, 0, 0);
        text.setTextColor(accentColor);
        text.setText(label);
        row.addView(text);

        handler.handleClick(row);
        row.setOnClickListener(handler);
        return row;
    }

    public int getItemId() {
        return getModuleId();
    }

    public int getItemType() {
        return getTemplateId();
    }

    /**
     * Content markup in the reply's "pageData" is added below the session; no reply or no data
     * adds nothing.
     */
    void handleJson(JSONObject json) {
        // optString gives "" for a missing key, so one length test covers both an absent and an
        // empty pageData. A null activity means the page is no longer attached, and nothing is
        // added.
        if (getActivity() == null || json == null || json.optString("pageData").length() == 0) {
            return;
        }
        contentRenderer.parseContent(this, json.optString("pageData"));
    }
}
