/*
 * Groups the videos that share one date string; the list starts empty and non-null. Serializable,
 * so it can travel in a Bundle or Intent.
 */
package com.fennotix.clean.home.tool.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoFileCollenctionBean implements Serializable {
    public String date;
    public List<VideoInfoBean> lists = new ArrayList<VideoInfoBean>();
}
