/*
 * Process-wide store for the latest junk scan. It holds grouped results and raw junk entries per
 * result type, a count summary, the selected items, and counts and sizes. The instance is created
 * lazily with double-checked locking on a volatile field; the other state is plain public fields
 * whose accessors take no lock. Only setGroupMap stamps the scan time, and getCachedCount depends
 * on that stamp.
 */
package app.clean.junk.ui;

import com.fennotix.clean.home.clean.CountEntity;
import com.fennotix.clean.home.clean.JunkGroup;
import com.fennotix.clean.home.clean.ScanningResultType;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Model，数据管理
 */

public class JunkDataManager {
    public static volatile JunkDataManager instance;
    /**
     * This stays one map object: setGroupMap copies entries into it rather than replacing it, so a
     * reference from getGroupMap stays valid across scans.
     */
    public LinkedHashMap<ScanningResultType, JunkGroup> groupMap = new LinkedHashMap<>();
    /**
     * Null until setJunkInfoMap runs; that setter keeps the caller's map itself.
     */
    public LinkedHashMap<ScanningResultType, ArrayList<FirstJunkInfo>> junkInfoMap;
    public CountEntity countEntity;
    public List<JunkItem> selectedItems = new LinkedList<>();
    public int cachedCount;
    public int selectedCount;
    public long totalSize;
    public long lastScanTime;

    public JunkDataManager() {
        lastScanTime=0;
        cachedCount = 0;
        selectedCount = 0;
        totalSize = 0;
    }

    public static JunkDataManager getInstance() {

        if (instance == null) {
            synchronized (JunkDataManager.class) {
                if (instance == null) {
                    instance = new JunkDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing a different list first empties the current one, so any holder of the old list sees
     * it cleared; passing the same list keeps its contents.
     */
    public void setSelectedItems(List<JunkItem> selectedItems) {
        if (this.selectedItems != selectedItems) {
            this.selectedItems.clear();
        }
        this.selectedItems = selectedItems;
    }

    public List<JunkItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Drops the cached count once more than 300,000 ms (five minutes) have passed since
     * setGroupMap. While lastScanTime is still 0 the lapse is huge, so 0 comes back until a scan
     * is stored.
     */
    public int getCachedCount() {
        long timeLapse = System.currentTimeMillis() - lastScanTime;
        if (timeLapse > 300000L) {
            cachedCount = 0;
        }
        return cachedCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public CountEntity getCountEntity() {
        return countEntity;
    }

    public LinkedHashMap<ScanningResultType, JunkGroup> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(LinkedHashMap<ScanningResultType, JunkGroup> groupMap) {
        this.groupMap.clear();
        this.groupMap.putAll(groupMap);

        lastScanTime = System.currentTimeMillis();
    }

    public void setCachedCount(int cachedCount) {
        this.cachedCount = cachedCount;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCountEntity(CountEntity countEntity) {
        this.countEntity = countEntity;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }


    public LinkedHashMap<ScanningResultType, ArrayList<FirstJunkInfo>> getJunkInfoMap() {
        return junkInfoMap;
    }

    public void setJunkInfoMap(LinkedHashMap<ScanningResultType, ArrayList<FirstJunkInfo>>
                                       junkInfoMap) {
        this.junkInfoMap = junkInfoMap;
    }

}
