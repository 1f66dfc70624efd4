/*
 * One adapter row, either a date header or a video, with a selection flag, path, date, name and
 * size; path defaults to empty.
 */
package com.fennotix.clean.home.tool.video;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    public boolean isSelect;
    public int itemType;// 0表示日期，1表示视频
    public String path = "";
    public String date;
    public String name;
    public long packageSize;
}
