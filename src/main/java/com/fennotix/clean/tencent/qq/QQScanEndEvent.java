/*
 * Carries one flag set when the event is made; the field is public, and isComplete() returns the
 * same value.
 */
package com.fennotix.clean.tencent.qq;

import java.io.Serializable;

/**
 * Posted by QqCacheScanner after each category (false) and at the end of a scan (true).
 */
public class QQScanEndEvent implements Serializable {
    public boolean isComplete;

    public QQScanEndEvent(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }
}
