/*
 * Shows a push notification as a popup: either text with an optional header image, or a single
 * remote image. It offers OK to open the notification's target page, plus a cancel button. One
 * constructor resolves a notification from a content item and marks that item seen; the other
 * takes a ready notification, stores it if it is the latest and records it as read. Both then
 * build the layout in setupContent, and acknowledge opens the target through PageRouter with the
 * listener from setListener before dismissing the popup.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.PageConfig;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.evie.Models.PushNotification;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

public class NotificationDialog extends Dialog
{
  /**
   * Optional; passed to PageRouter in acknowledge, and null until setListener is called.
   */
  private PageConfig listener = null;
  private Navigator item;
  private PushNotification model;

  public NotificationDialog(Context context, Navigator item, ContentItem legacyTarget)
  {
    super(context);
    this.item = item;

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

    model = new PushNotification();

    // If the target cannot be resolved, the constructor stops here: no layout is set and the item
    // is not marked seen.
    if (!model.resolveTarget(context, legacyTarget, 100))
    {
      return;
    }

    ItemState state = ItemStateStore.getState(context, legacyTarget);

    // Saves only on the first display, so later opens do not write the state again.
    if(!state.seen)
    {
      state.seen = true;
      state.save(context);
    }

    setupContent();
  }

  public NotificationDialog(Context context, Navigator item, PushNotification model)
  {
    super(context);

    this.model = model;

    model.storeIfLatest(context);

    // The preference key includes the notification id, so each notification has its own read flag.
    AppUtils.putBooleanPref(context, "KEY_READ_NOTIFICATION_" + model.notificationId, true);

    this.item = item;

    // Window features must be requested before setContentView, which runs later in setupContent.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

    setupContent();
  }

  private void setupContent()
  {
    // Type 2 uses the image layout; every other type uses the text layout, with model.data as the
    // body.
    if (model.notificationType != 2)
    {
      setupTextPopup();
    }
    else
    {
      setupImagePopup();
    }
  }

  private void setupImagePopup()
  {
    AppConfig config = AppConfig.getInstance(getContext());

    String imageUrl = model.data;

    // A data value that does not start with "http" is treated as a path under the images host. For
    // example, "promo.png" becomes ApiEndpoints.imagesUrl + "promo.png" before it is passed to
    // resolveUrl.
    if (!model.data.startsWith("http"))
    {
      imageUrl = ApiEndpoints.imagesUrl + model.data;
    }

    imageUrl = ImageLoader.resolveUrl(getContext(), imageUrl);

    setContentView(R.layout.notification_v2_image_popup_material);
    Button button;
    int color = AppConfig.getInstance(getContext()).getColor(11);
    TextView title = (TextView)findViewById(R.id.notification_title);
    title.setText(model.title);
    title.setTextColor(color);

    Picasso.get().load(imageUrl).into((ImageView) findViewById(R.id.notification_image));

    // Template id 0 means there is no target page, so the OK button is hidden and only cancel
    // remains.
    if(model.targetTemplateId == 0)
    {
      button = (Button)findViewById(R.id.notification_ok);
      button.setVisibility(View.GONE);
    }
    else
    {
      button = (Button)findViewById(R.id.notification_ok);
      button.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code315));
      button.setTextColor(color);
      button.setBackgroundResource(R.drawable.list_selector);
      button.setOnClickListener(new OkClickListener(this));
    }

    button = (Button)findViewById(R.id.notification_cancel);
    button.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code330));
    button.setBackgroundResource(R.drawable.list_selector);
    button.setTextColor(color);
    button.setOnClickListener(new CancelClickListener(this));
  }

  private void setupTextPopup()
  {
    setContentView(R.layout.notification_v2_popup_material);
    Button button;
    int color = AppConfig.getInstance(getContext()).getColor(11);
    AppConfig config = AppConfig.getInstance(getContext());
    TextView title = (TextView)findViewById(R.id.notification_title);
    title.setText(model.title);
    title.setTextColor(color);

    TextView body = (TextView)findViewById(R.id.notification_body);
    body.setText(model.data);

    // Without a target, the header is hidden too, because its image is looked up from the target's
    // config.
    if(model.targetTemplateId == 0)
    {
      button = (Button)findViewById(R.id.notification_ok);
      button.setVisibility(View.GONE);
      findViewById(R.id.notification_header).setVisibility(View.GONE);
    }
    else
    {
      // The header image comes from the target page's config. With no image the header view is
      // hidden; otherwise the image loads with a generic placeholder and the app's aspect ratio.
      String link = config.getImage(model.targetTemplateId, model.targetModuleId, 1);

      if (TextUtils.isEmpty(link))
      {
        findViewById(R.id.notification_header).setVisibility(View.GONE);
      }
      else
      {
        ScalableImageView header = (ScalableImageView)findViewById(R.id.notification_header);
        header.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();
        Picasso.get()
          .load(ApiEndpoints.imagesUrl + link)
          .placeholder(R.drawable.header_generic)
          .into(header);
      }

      button = (Button)findViewById(R.id.notification_ok);
      button.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code315));
      button.setBackgroundResource(R.drawable.list_selector);
      button.setTextColor(color);
      button.setOnClickListener(new OkClickListener(this));
    }

    button = (Button)findViewById(R.id.notification_cancel);
    button.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code330));
    button.setBackgroundResource(R.drawable.list_selector);
    button.setTextColor(color);
    button.setOnClickListener(new CancelClickListener(this));
  }

  /**
   * Opens the notification's target template and module using the navigator's context, then closes
   * the popup.
   */
  final void acknowledge()
  {
      PageRouter.openTemplate(item.getContext(), item, model.targetTemplateId, model.targetModuleId, listener, 1000, 0);
      dismiss();
  }

  public void setListener(PageConfig listener)
  {
    this.listener = listener;
  }
}
