/*
 * Turns a tap on a ListViewPage row into the page's handleAction for that item's template and
 * module ids.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

class ListItemClickListener2 implements OnItemClickListener {
    final ListViewPage owner;

    ListItemClickListener2(ListViewPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // the first row is the list header
        i= i-1;
        // Position 0 becomes -1 and is ignored; position 3, for example, opens items.get(2).
        if(i<0) {
            return;
        }

        ContentItem item = owner.items.get(i);
        owner.handleAction(item.getTemplateId(), item.getModuleId(), null);
    }

}
