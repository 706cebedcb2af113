package au.com.welvavan.evie.Core.Page;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

/**
 * Shows the tapped post image, whose URL is the view's tag, full screen.
 */
class TagActionClickListener implements View.OnClickListener {
    final ProfilePage page;

    TagActionClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page.getActivity(), FullImageActivity.class);
        // The tag must be the image URL as a String; a tag of another type makes the cast throw.
        intent.putExtra("imageUrl", (String) v.getTag());
        page.startActivity(intent);
    }
}
