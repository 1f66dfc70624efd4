/*
 * Holds one image row for the cleaning screens: its file path, its size as a decimal string, and a
 * mutable selection flag that the grid, select-all and delete logic read and toggle.
 */
package com.fennotix.clean.home.tool.image;

import java.io.Serializable;

public class FileEntity implements Serializable {

    public boolean isSelect = false;
    /**
     * Kept as text; ImageActivity fills it from an int byte count and parses it back when summing
     * a selection.
     */
    public String size;
    public String path;


    public FileEntity(String size, String path) {
        this.size = size;
        this.path = path;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }


    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
