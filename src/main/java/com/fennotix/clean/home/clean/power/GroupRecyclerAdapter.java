/*
 * Shows a tree of MultiItemInfo nodes as flat rows. groupList holds the top-level nodes, and the
 * inherited data list holds them with the children of every expanded node inserted right after it.
 * Selection is 0, 1, or 2 for mixed, and refreshSelection recomputes parents' states and sizes
 * from their leaves. Changes edit the tree or rows, then redraw the whole list. Methods that read
 * groupList need setGroups to have run first.
 */
package com.fennotix.clean.home.clean.power;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupRecyclerAdapter extends CommonRecyclerAdapter<MultiItemInfo> {

    /**
     * Same list object that was passed to setGroups; removals edit it in place.
     */
    public List<MultiItemInfo> groupList;

    public GroupRecyclerAdapter(Context context, CommonRecyclerAdapter.ItemTypeResolver<MultiItemInfo> typeResolver) {
        super(context, typeResolver);
    }

    public void setAllSelected(boolean allSelected) {
        for (int i = 0; i < groupList.size(); i++) {
            MultiItemInfo group = groupList.get(i);
            group.selected = allSelected ? 1 : 0;
            if (group.hasChildren()) {
                applySelection(group.getChildList(), allSelected);
            }
            refreshSelection(group);
        }

        notifyDataSetChanged();
    }

    public List<MultiItemInfo> getSelectedItems()
    {
        return collectSelected(groupList);
    }

    public void setGroups(List<MultiItemInfo> groups) {
        if (groups != null) {
            groupList = groups;
            // Rows are rebuilt from scratch: the top-level nodes first, then flattenExpanded
            // inserts expanded children; a null list is ignored.
            getData().clear();
            getData().addAll(groups);
            flattenExpanded();
            notifyDataSetChanged();
        }
    }

    public void flattenExpanded() {
        // Children inserted at i+1 are visited later in this loop, so expanded nodes at any depth
        // are flattened. For example, with A expanded over a1 and a2, [A, B] becomes [A, a1, a2,
        // B] and the loop continues at a1.
        for (int i = 0; i < getData().size(); i++) {
            MultiItemInfo item = getData().get(i);
            refreshSelection(item);
            if (item != null && item.hasChildren()) {
                List<MultiItemInfo> childList = item.getChildList();
                if (item.isExpanded) {
                    getData().addAll(i + 1, childList);
                }
            }
        }
    }

    public void removeSelected() {
        removeSelectedFrom(groupList);
        // setGroups rebuilds the rows, expanded children included, recomputes each group's state
        // and sizes, and empties the rows when no group is left.
        setGroups(groupList);
    }

    public void toggleSelected(MultiItemInfo item) {
        // A selected node clears its whole subtree, while an unselected or mixed node selects it.
        // The root group is then recomputed top-down so that ancestor states and sizes follow.
        setSelectionRecursive(item, item.selected == 1 ? 0 : 1);
        refreshSelection(item.rootGroupInfo);
        notifyDataSetChanged();
    }

    private void removeSelectedFrom(List<MultiItemInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            MultiItemInfo item = data.get(i);
            // A fully selected node goes with its subtree; a mixed or unselected node stays and
            // its children are searched. The i-- keeps the index on the element that slid into the
            // gap.
            if (item.selected == 1) {
                data.remove(i);
                i--;
            } else if (item.hasChildren()) {
                removeSelectedFrom(item.getChildList());
            }
        }
    }

    private void setSelectionRecursive(MultiItemInfo item, int selected) {
        item.selected = selected;
        if (item.hasChildren()) {
            List<MultiItemInfo> childList = item.getChildList();
            for (int i = 0; i < childList.size(); i++) {
                MultiItemInfo child = childList.get(i);
                setSelectionRecursive(child, selected);
            }
        }
    }

    /**
     * Adds up totalSize over the selected leaves; for example, leaves of 100 and 250 give 350.
     */
    public long getTotalSelectedSize() {
        List<MultiItemInfo> selectedItems = collectSelected(groupList);
        long totalSize = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            MultiItemInfo item = selectedItems.get(i);
            totalSize += item.totalSize;
        }
        return totalSize;
    }

    private void applySelection(List<MultiItemInfo> list, boolean selected) {
        for (int i = 0; i < list.size(); i++) {
            MultiItemInfo item = list.get(i);
            item.selected = selected ? 1 : 0;
            if (item.hasChildren()) {
                applySelection(item.getChildList(), selected);
            }
        }
    }

    /**
     * Returns only leaves in state 1, in depth-first order; a node with children is never listed
     * itself, whatever its own state.
     */
    private List<MultiItemInfo> collectSelected(List<MultiItemInfo> list)
    {
        List<MultiItemInfo> selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MultiItemInfo item = list.get(i);
            if (item.hasChildren()) {
                selected.addAll(collectSelected(item.getChildList()));
            } else {
                if (item.selected == 1) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Children are refreshed first, then the parent's sizes are re-summed from zero and its state
     * is folded from theirs. Once a child is 2, or both a 0 and a 1 appear, the result stays 2;
     * otherwise it is the shared state. For example, [1,1] gives 1, and [1,0] or [0,2] gives 2.
     * The -1 start never survives, since this branch needs at least one child.
     */
    private void refreshSelection(MultiItemInfo parent) {
        if (parent.hasChildren()) {
            int allSelectStatus = -1;
            List<MultiItemInfo> childList = parent.getChildList();
            parent.selectedSize = 0;
            parent.totalSize = 0;
            for (int i = 0; i < childList.size(); i++) {
                MultiItemInfo item = childList.get(i);
                refreshSelection(item);
                if (item.selected == 2) {
                    allSelectStatus = item.selected;
                }
                if (allSelectStatus != 2) {

                    if ((allSelectStatus == 1 && item.selected == 0) || (allSelectStatus == 0 && item.selected == 1)) {
                        allSelectStatus = 2;
                    } else {
                        allSelectStatus = item.selected;
                    }
                }
                parent.selectedSize += item.selectedSize;
                parent.totalSize += item.totalSize;
            }
            parent.selected = allSelectStatus;
        } else {
            if (parent.selected == 1) {
                parent.selectedSize = parent.totalSize;
            } else {
                parent.selectedSize = 0;
            }
        }
    }

    private void removeNode(List<MultiItemInfo> data, MultiItemInfo info) {
        // Removes the first element equal to info from this list and from every nested child list,
        // so it reaches a node at any depth.
        data.remove(info);
        for (int i = 0; i < data.size(); i++) {
            MultiItemInfo item = data.get(i);
            if (item.hasChildren()) {
                removeNode(item.getChildList(), info);
            }
        }
    }

    public void removeGroup(MultiItemInfo groupInfo) {
        removeNode(groupList, groupInfo);
        setGroups(groupList);
    }

    /**
     * position must be item's row index in the data list, because children are inserted right
     * after it. The item also needs a non-null child list.
     */
    public void toggleExpand(MultiItemInfo item, int position) {
        List<MultiItemInfo> childList = item.getChildList();
        if (item.isExpanded) {
            // 收起, with expanded children collapsed first so their rows go too
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).isExpanded && childList.get(i).hasChildren()) {
                    toggleExpand(childList.get(i), position);
                }
            }
            item.isExpanded = false;
            getData().removeAll(childList);
        } else {
            //展开
            item.isExpanded = true;
            getData().addAll(position + 1, childList);
        }
        notifyDataSetChanged();
    }
}
