/*
 * A download task made of an ordered list of segments. Segments can be looked up by name and
 * deep-copied for use apart from the live list. The task is empty when it has no segments or when
 * no segment has any blocks.
 */
package app.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings(value = {"unchecked"})
public class SegmentTask extends DownloadTask {

    //区间列表
    public List<Segment> segments = new ArrayList<>();

    public SegmentTask(String name, long size, int type, String path, String url) {
        super(name, size, type, path, url);
    }

    public void addSegment(Segment segment) {
        // Duplicate names are allowed, and findSegment returns the first one in list order.
        segments.add(segment);
    }

    public Segment findSegment(String key) {
        //先查找区间，看是否存在
        Segment matchedSegment = null;
        // A null key returns null without scanning.
        if (key != null) {
            for (Segment segment : segments) {
                if (key.equals(segment.getName())) {
                    matchedSegment = segment;
                    break;
                }
            }
        }
        return matchedSegment;
    }

    @Override
    public boolean isEmpty() {
        // Example: two segments whose block lists are null or empty make the task empty.
        if (segments.isEmpty()) return true;
        for (Segment segment : segments) {
            if (!segment.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    //深拷贝一份区间列表
    public List<Segment> copySegments() {
        List<Segment> dst;
        if (segments != null) {
            //List会丢失指向，重新调用ArrayList的clone赋值
            ArrayList<Segment> src = (ArrayList<Segment>) segments;
            dst = (ArrayList<Segment>) src.clone();
            //遍历克隆一份
            for (int i = 0; i < src.size(); i++) {
                Segment segment = src.get(i);
                //克隆一份
                dst.set(i, (Segment) segment.clone());
            }
        } else {
            // With no list, this returns an immutable empty list, so callers cannot add to the
            // result.
            dst = Collections.emptyList();
        }
        return dst;
    }


    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }
}
