/*
 * Plain serializable record of one audio file: id, display name, duration text, path, size,
 * selection flag.
 */
package com.fennotix.clean.home.tool;

import java.io.Serializable;

/**
 * 音频信息bean
 */

public class MusciInfoBean implements Serializable {
    public int id;
    public String name;
    public String time;
    public String path;
    public long packageSize;
    public boolean isSelect;
}
