/*
 * Range arithmetic for segmented downloads: it finds the byte ranges that no segment covers yet,
 * and sizes a new segment from the bytes available, the size limits, the range count and the
 * measured speed.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SegmentUtils {

    public static class Range {

        public final long length;
        public final long start;
        public final long end;

        Range(long start, long end) {
            this.start = start;
            this.end = end;
            // Bounds are inclusive, so start 0 and end 99 give a length of 100.
            length = end - start + 1;
        }
    }

    public static class SegmentStartComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            Segment a = (Segment) o1;
            Segment b = (Segment) o2;
            // It compares instead of subtracting, so large long offsets cannot overflow the int
            // result.
            return a.getRangeStart() == b.getRangeStart() ? 0 : (a.getRangeStart() > b.getRangeStart() ? 1 : -1);
        }
    }

    // Gaps not covered by any segment up to totolLen; with onlyFirst only the first gap is returned.
    // A segment with a negative range end covers everything up to totolLen.
    public static List<Range> getUnfilledRanges(List<Segment> segments, List<Segment> transientSegments, long totolLen, boolean onlyFirst) {
        final List<Segment> list = new ArrayList<>(segments.size() + transientSegments.size());
        list.addAll(segments);
        list.addAll(transientSegments);
        Collections.sort(list, new SegmentStartComparator());
        List<Range> rst = new ArrayList<>();
        long p = 0;
        // A sentinel starting at totolLen closes the trailing gap. For segments [0,99] and
        // [200,299] with totolLen 400, the gaps are [100,199] and [300,399].
        list.add(new Segment(totolLen, totolLen));
        for (Segment s : list) {
            if (s.getRangeStart() > p) {
                rst.add(new Range(p, s.getRangeStart() - 1));
                if (onlyFirst) {
                    break;
                }
            }
            if (s.getRangeEnd() < 0) {
                p = totolLen;
                continue;
            }
            // A segment that lies inside already covered bytes never moves p backwards.
            if (s.getRangeEnd() >= p) {
                p = s.getRangeEnd() + 1;
            }
        }
        return rst;
    }

    /**
     * Worked example: with available 1000, max 300, min 50, rangeCount 2 and speed 0, 1000 exceeds
     * 600, so the result is 300. With available 150 and rangeCount 4, 150 is below 200, so
     * rangeCount becomes 3 and the result is 50.
     */
    public static long getSegmentSize(long available, long maxSizeK, long minSizeK, int rangeCount, long speedKbytes, boolean isReSeg) {
        DownloadLog.info("getSegmentSize available:" + available + " max:" + maxSizeK + " min:" + minSizeK + " rangeCount:" + rangeCount + " speed:" + speedKbytes + " isReSeg:" + isReSeg);
        // 当前速度>当前每段最小值, 以当前速度作为每段长度
        if (speedKbytes > minSizeK) {
            minSizeK = (int) speedKbytes;
        }
        if (rangeCount <= 0) {
            // rangeCount must be positive; this is checked after the speed adjustment but before
            // any division.
            throw new IllegalArgumentException();
        }
        if (available <= 2 * minSizeK) {
            DownloadLog.debug("getSegmentSize available too small");
            // A range of at most twice the minimum is taken whole when it is new, and is not split
            // when re-segmenting.
            return isReSeg ? 0 : available;
        }
        if (rangeCount == 1 && isReSeg) {
            return 0;
        }
        if (available > rangeCount * maxSizeK) {
            DownloadLog.debug("getSegmentSize return maxSize:" + maxSizeK);
            return maxSizeK;
        }
        if (available < rangeCount * minSizeK) {
            // The count is reduced so that each share is at least minSizeK.
            rangeCount = (int) (available/minSizeK);
            DownloadLog.debug("getSegmentSize recalc rangeCount:" + rangeCount);
        }
        // minSeg* rangCount <= available
        final long size = available / rangeCount;
        DownloadLog.debug("getSegmentSize size:" + size);
        return size;
    }
}
