/*
 * A pass-through expandable-list adapter. It owns no data and forwards every count, item, id, view
 * and expand or collapse call to the wrapped adapter unchanged. Positions, ids and view types are
 * the wrapped adapter's own, so the list gets identical results through either object. Because
 * observer registration is forwarded as well, all change notifications come from the wrapped
 * adapter and none from the wrapper.
 */
package app.lib.core.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Wraps the junk list's adapter for FloatingGroupExpandableListView: every call goes to the wrapped
 * adapter, and the list's observers are registered on it, so its notifyDataSetChanged redraws the
 * list.
 */
public class JunkWrapperAdapter extends BaseExpandableListAdapter {
    /**
     * If this field is replaced, observers registered earlier stay on the previous adapter.
     */
    public BaseExpandableListAdapter adapter;

    public JunkWrapperAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // super is not called, so the wrapper's own observer list stays empty;
        // notifyDataSetChanged on the wrapper reaches no one, and only the wrapped adapter's
        // notifications reach the list.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // The list decides from this whether item ids stay valid across data changes, so it must
        // report what the wrapped adapter's ids really do.
        return adapter.hasStableIds();
    }

    @Override
    public int getGroupTypeCount() {
        // Type counts and types must agree with the wrapped adapter's views, because the list
        // picks recycled convertViews by these values.
        return adapter.getGroupTypeCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return adapter.getGroupType(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return adapter.getChildTypeCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return adapter.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        adapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        adapter.onGroupCollapsed(groupPosition);
    }
}
