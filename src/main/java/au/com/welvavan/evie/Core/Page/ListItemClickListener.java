/*
 * Turns a tap in the session list into a page action. The tapped row's ItemPosition picks a
 * section and a row in the fragment's loaded groups. That page's template and module id are then
 * passed to handleAction.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ItemPosition;
import au.com.welvavan.evie.Models.PageInfo;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SessionListFragment fragment;

    ListItemClickListener(SessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adapter returns an ItemPosition for each row. Its section and row index into
        // fragment.items.
        ItemPosition pos = (ItemPosition)parent.getItemAtPosition(position);

        PageInfo item = fragment.items.get(pos.section).getPages().get(pos.row);
        fragment.handleAction(item.getPage().getTemplateId(), item.getPage().getModuleId(), (Object) null);
    }
}
