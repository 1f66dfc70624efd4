/*
 * Tree node for the grouped list. It holds a selection state, a selected size and a total size, an
 * expanded flag and an optional child list, and it points at its top group through rootGroupInfo.
 */
package com.fennotix.clean.home.clean.power;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiItemInfo<T extends MultiItemInfo> implements Serializable {
    public int selected;//0 未选中，1已选中,2半选中
    public long selectedSize;
    public long totalSize;
    public MultiItemInfo rootGroupInfo = this;

    public List<MultiItemInfo> childList;
    public boolean isExpanded;

    public List<MultiItemInfo> getChildList() {
        return childList;
    }

    public boolean hasChildren() {
        return childList != null && childList.size() > 0;
    }

    @SuppressWarnings("unchecked")
    public void addChild(T info) {
        if (info != null) {
            if (childList == null) {
                childList = new ArrayList<>();
            }
            // The child copies this node's current root, so trees must be built top-down: a
            // subtree whose children were added before it was attached leaves them pointing at the
            // old root.
            info.rootGroupInfo = rootGroupInfo;
            childList.add(info);
        }
    }

    @SuppressWarnings("unchecked")
    public void addChildren(List<MultiItemInfo> children) {
        if (children != null) {
            if (childList == null) {
                childList = new ArrayList<>();
            }
            for (int i = 0; i < children.size(); i++) {
                MultiItemInfo item = children.get(i);
                item.rootGroupInfo = rootGroupInfo;
                childList.add(item);
            }

        }
    }
}
