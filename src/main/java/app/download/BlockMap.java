/*
 * Keeps blocks keyed by name, with a running sum of their sizes. addItem and removeItem update
 * totalSize as they go, so the sum stays correct only when blocks pass through them, not through
 * the map returned by getItemMap. The map is created on the first add.
 */
package app.download;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockMap {
    //所有块的总大小
    public long totalSize;
    //以名称为键的块集合
    public HashMap<String, Block> items;


    public void clear() {
        totalSize = 0;
        if (items != null) {
            items.clear();
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public Map<String, Block> getItemMap() {
        return items;
    }

    public List<Block> getItemList() {
        // Returns a new list, so editing it does not change the map; it is empty when no map
        // exists yet.
        return items == null ? new ArrayList<Block>() : new ArrayList<>(items.values());
    }

    public List<String> getKeys() {
        return items != null ? new ArrayList<>(items.keySet()) : new ArrayList<String>();
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void removeItem(Block info) {
        if (items == null || info == null || TextUtils.isEmpty(info.name)) {
            return;
        }

        // The size subtracted is the stored block's, found by name, not the size of the block
        // passed in.
        Block removed = items.remove(info.name);
        //校正总大小
        totalSize -= removed != null ? removed.size : 0;
        if (totalSize < 0) {
            totalSize = 0;
        }

    }

    //添加后增加总大小
    public void addItem(Block info) {
        if (info == null || TextUtils.isEmpty(info.name)) {
            return;
        }
        if (items == null) {
            items = new HashMap<>();
        }
        // Example: total 300 holding block a of size 100; adding a new a of size 40 gives 300 + 40
        // - 100 = 240.
        Block replaced = items.put(info.name, info);
        // A replaced block of the same name no longer counts.
        totalSize += info.size - (replaced != null ? replaced.size : 0);
    }

}
