/*
 * Carries a single byte count from the video delete screen to whoever listens on the event bus.
 */
package com.fennotix.clean.home.tool.video;

/**
 * Posted by CleanVideoManageActivity after a delete. size is the number of bytes removed; the clean
 * tab subtracts it from VideoScanner.totalSize.
 */
public class CleanVideoEvent {
    public long size;

    public CleanVideoEvent(long size) {
        this.size = size;
    }
}
