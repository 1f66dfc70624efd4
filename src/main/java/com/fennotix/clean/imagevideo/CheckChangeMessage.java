package com.fennotix.clean.imagevideo;

import java.io.Serializable;

/**
 * 选择框改变事件
 */
public class CheckChangeMessage implements Serializable {

    //是否被选中
    public boolean checked;
    // item在List中的pos
    public int pos;
}
