/*
 * One titled group of scan results: its items, their total size and a check state, through plain
 * getters and setters. size is a stored field, not summed from items, so whoever changes items
 * also has to set it.
 */
package app.junk.model;

import java.util.List;

/**
 * A category of the scan result ("缓存垃圾", "卸载残留" ...) with its items and its check state.
 */
public class JunkCategory {
    public String title;
    public long size;
    public List<JunkItem> items;
    public int state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<JunkItem> getItems() {
        return items;
    }

    public void setItems(List<JunkItem> items) {
        this.items = items;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
