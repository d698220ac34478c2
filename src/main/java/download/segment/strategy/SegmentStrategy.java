package download.segment.strategy;

import com.uc.browser.download.downloader.impl.segment.Segment;

import java.util.List;

/**
 * Segment handling contract of the download segment manager: handleSegmentFail and
 * handleSegmentStart decide whether a segment is kept, and nextSegment returns the next one.
 */
public interface SegmentStrategy {
    int getType();

    boolean handleSegmentFail(Segment segment);

    Segment nextSegment(List<Segment> list, List<Segment> list2, int currentSegmentCount, int maxSegmentCount, long contentLength, int speed);

    boolean handleSegmentStart(Segment segment, List<Segment> list, List<Segment> list2);
}
