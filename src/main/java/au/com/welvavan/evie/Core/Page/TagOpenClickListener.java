package au.com.welvavan.evie.Core.Page;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.CommentActivity;

/**
 * Opens the replies of the post whose comment id is the view's tag.
 */
class TagOpenClickListener implements View.OnClickListener {
    final ProfilePage page;

    TagOpenClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page.getActivity(), CommentActivity.class);
        // String.valueOf accepts any tag type; a null tag becomes the text "null".
        intent.putExtra("commentId", String.valueOf(v.getTag()));
        // The replies screen opens one stack level deeper than this page.
        intent.putExtra("stackId", page.pageLevel + 1);
        page.startActivity(intent);
    }
}
