package download.segment.strategy;

import com.uc.browser.download.downloader.impl.segment.Segment;

import java.util.List;

/**
 * Segment handling contract: accepts tests a segment, and split returns a Segment.
 */
public interface SegmentStrategy {
    int getType();

    boolean accepts(Segment segment);

    Segment split(List<Segment> list, List<Segment> list2, int segCount, int defaultSegSize, long length, int fd);

    boolean adjust(Segment segment, List<Segment> list, List<Segment> list2);
}
