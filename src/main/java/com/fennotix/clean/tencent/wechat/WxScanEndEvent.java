package com.fennotix.clean.tencent.wechat;

import java.io.Serializable;

/**
 * Event carrying a scan-finished flag; isComplete() returns the public field.
 */
public class WxScanEndEvent implements Serializable {
    public boolean isEnd;

    public WxScanEndEvent(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isComplete() {
        return isEnd;
    }
}
