/*
 * Handles the location row of a session detail page. handleClick tints the row's location icon
 * with the page's accent colour. A click opens action 97 for the page's room id. When the app
 * config has flag 8192, the action also gets a PageConfig carrying floorplan arguments linked to
 * the same room.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.FloorplanArguments;
import au.com.welvavan.evie.Core.PageConfig;
import au.com.welvavan.evie.Core.PageLink;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.rodean.R;

class LocationClickListener implements ClickHandler {
    final SessionDetailPage owner;

    LocationClickListener(SessionDetailPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleClick(View view) {
        ImageView icon = view.findViewById(R.id.session_item_icon);
        icon.setImageBitmap(ImageLoader.tintResource(owner.getContext(), R.drawable.icon_location,
                owner.accentColor));
    }

    @Override
    public void onClick(View v) {
        // Both branches use the same action and room id. Only the extra config differs.
        if (AppConfig.getInstance(owner.getContext())
                .hasFlag(8192)) {
            PageConfig config = new PageConfig();
            config.floorplanArguments = new FloorplanArguments();
            config.floorplanArguments.link = new PageLink(97, owner.roomId);

            owner.handleAction(97, owner.roomId, config);
        } else {
            owner.handleAction(97, owner.roomId, (Object) null);
        }
    }
}
