/*
 * Split strategy, reported as type 2, that probes with test segments before it splits normally.
 * The first call makes an open-ended segment at 0 flagged for detection. While that segment is the
 * only listed one, nextSegment carves up to maxSegmentCount - 1 test children from it, tracking
 * testCount and testEnd across calls. When a child starts, handleSegmentStart ends detection: it
 * drops all of the parent's children and trims the parent to stop before the nearest later listed
 * segment inside it. After detection, nextSegment fills the first unfilled range or cuts the tail
 * off the RECEIVING childless segment with the most bytes left.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import download.segment.strategy.SegmentStrategy;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NoFlexSegmentStrategy implements SegmentStrategy {
    /**
     * Test children made so far; nextSegment stops testing once this reaches maxSegmentCount - 1.
     */
    private int testCount = 0;
    /**
     * Exclusive end of the last test child, where the next test may start.
     */
    private long testEnd = 0;

    @Override
    public boolean handleSegmentFail(Segment segment) {
        Segment parentSegment = segment.getParentSegment();
        if (parentSegment == null) {
            DownloadLog.warn("NoFlex handleSegmentFail:" + segment + " no parent, mark failed");
            return true;
        }
        parentSegment.removeChild(segment);
        DownloadLog.warn("handleSegmentFail:" + segment);
        return false;
    }

    @Override
    public boolean handleSegmentStart(Segment segment, List<Segment> list, List<Segment> list2) {
        // Refused because an earlier start found the parent had already reached this child's
        // start.
        if (segment.isInvalidChild()) {
            return false;
        }
        // A segment with children of its own is accepted without trimming anything.
        if (segment.hasChild()) {
            StringBuilder sb = new StringBuilder();
            sb.append("NoFlex handleSegmentStart has child segment, return true:");
            sb.append(segment);
            DownloadLog.info(sb.toString());
            return true;
        }
        Segment parentSegment = segment.getParentSegment();
        if (parentSegment == null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("NoFlex handleSegmentStart no parent, return true:");
            sb2.append(segment);
            DownloadLog.info(sb2.toString());
            return true;
        }
        long rangeStart = parentSegment.getRangeStart() + parentSegment.getRecvLen();
        // Example: a parent from 0 with 4096 received and a child starting at 4096: the parent
        // already reached the child, so the child is detached and refused.
        if (rangeStart >= segment.getRangeStart()) {
            parentSegment.removeChild(segment);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("NoFlex handleSegmentStart parent overwrite, return false seg:");
            sb3.append(segment);
            sb3.append(" parent:");
            sb3.append(parentSegment);
            DownloadLog.warn(sb3.toString());
            return false;
        } else if (parentSegment.getRangeEnd() <= 0) {
            throw new IllegalStateException();
        } else {
            // Detection ends here: the flag is cleared and every child, including this one, loses
            // its parent link.
            parentSegment.setNeedDetectSeg(false);
            parentSegment.removeAllChild();
            // After sorting with SegmentStartComparator, the loop takes the first listed segment
            // strictly inside the parent whose start lies beyond the parent's position; inside
            // ones at or before that position are marked invalid. If none qualifies, the starting
            // segment itself is used.
            Collections.sort(list, new SegmentUtils.SegmentStartComparator());
            Segment segment2 = null;
            Iterator<Segment> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    segment2 = segment;
                    break;
                }
                segment2 = it.next();
                if (segment2.getRangeStart() <= parentSegment.getRangeStart() || segment2.getRangeEnd() > parentSegment.getRangeEnd()) {
                    segment2 = null;
                } else if (segment2.getRangeStart() > rangeStart) {
                    break;
                } else {
                    segment2.setIsInvalidChild();
                    segment2 = null;
                }
            }
            // Example: a parent 0-999999 with 300000 received and listed children at 200000 and
            // 500000 inside it, visited in that order: the first is marked invalid and the
            // parent's end becomes 499999.
            parentSegment.setRangeEnd(segment2.getRangeStart() - 1);
            list2.add(parentSegment);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("NoFlex handleSegmentStart parent new end seg:");
            sb4.append(segment);
            sb4.append(" parent:");
            sb4.append(parentSegment);
            DownloadLog.info(sb4.toString());
            return true;
        }
    }

    @Override
    public Segment nextSegment(List<Segment> list, List<Segment> list2, int currentSegmentCount, int maxSegmentCount, long contentLength, int speed) {
        StringBuilder sb = new StringBuilder();
        sb.append("NoFlex nextSegment currentSegmentCount:");
        sb.append(currentSegmentCount);
        sb.append(" max:");
        sb.append(maxSegmentCount);
        DownloadLog.info(sb.toString());
        Segment segment2 = null;
        if (maxSegmentCount <= currentSegmentCount) {
            return null;
        }
        if (list.isEmpty()) {
            // The very first segment is open-ended, with its end left at -1, and flagged for
            // detection.
            if (currentSegmentCount == 0) {
                Segment segment3 = new Segment();
                segment3.setNeedDetectSeg(true);
                segment3.setRangeStart(0);
                return segment3;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("NoFlex nextSegment no normal segment, active:");
            sb2.append(currentSegmentCount);
            sb2.append(" : transient:");
            sb2.append(list2.size());
            DownloadLog.info(sb2.toString());
            return null;
        } else if (contentLength <= 0) {
            DownloadLog.error("NoFlex nextSegment has segments but contentLength invalid");
            return null;
        } else if (list.size() != 1 || !list.get(0).isNeedDetectSeg()) {
            List<SegmentUtils.Range> unfilledRanges = SegmentUtils.getUnfilledRanges(list, list2, contentLength, true);
            boolean isEmpty = unfilledRanges.isEmpty();
            if (!isEmpty) {
                SegmentUtils.Range range = unfilledRanges.get(0);
                long length = range.length;
                // The gap is cut to a size computed for the free slots without splitting; example:
                // a gap at 1000000 sized 262144 gives 1000000-1262143.
                long computeSize = computeSize(length, maxSegmentCount - currentSegmentCount, speed, false);
                Segment segment4 = new Segment();
                segment4.setRangeStart(range.start);
                segment4.setRangeEnd((range.start + computeSize) - 1);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("NoFlex nextSegment fill segment added:");
                sb3.append(segment4);
                DownloadLog.info(sb3.toString());
                return segment4;
            } else {
                Segment segment = null;
                for (Segment segment5 : list) {
                    if (!segment5.hasChild() && segment5.available() > 0 && segment5.getState() == Segment.State.RECEIVING && (segment2 == null || segment5.available() > segment2.available())) {
                        segment2 = segment5;
                    }
                }
                if (segment2 != null) {
                    // Count 2 with splitting sizes the part the busy segment keeps; example:
                    // 0-9999999 with 1000000 received and a cut of 4000000 gives a child
                    // 5000000-9999999.
                    long computeSize2 = computeSize(segment2.available(), 2, speed, true);
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("NoFlex nextSegment findReSegIfNeeded, most:");
                    sb4.append(segment2);
                    sb4.append(" cutSize:");
                    sb4.append(computeSize2);
                    DownloadLog.debug(sb4.toString());
                    if (computeSize2 > 0) {
                        segment = new Segment();
                        segment.setRangeStart((segment2.getRangeStart() + segment2.getRecvLen()) + computeSize2);
                        segment.setRangeEnd(segment2.getRangeEnd());
                        segment2.addChild(segment);
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("NoFlex nextSegment findReSegIfNeeded, newSegment:");
                        sb5.append(segment);
                        DownloadLog.info(sb5.toString());
                    }
                }
                StringBuilder sb6 = new StringBuilder();
                sb6.append("NoFlex nextSegment find reseg segment:");
                sb6.append(segment);
                DownloadLog.info(sb6.toString());
                // Null when no candidate exists or the cut size is not positive.
                return segment;
            }
        } else {
            // Detection path, allowing at most maxSegmentCount - 1 test children.
            if (this.testCount < maxSegmentCount - 1) {
                Segment detectSegment = list.get(0);
                if (detectSegment.getRangeEnd() < 0) {
                    // The detection segment's end is set once the content length is known, because
                    // handleSegmentStart needs a positive parent end to trim it.
                    detectSegment.setRangeEnd(contentLength - 1);
                }
                long start = this.testEnd;
                // Tests never start before what the detection segment has already received.
                if (start < detectSegment.getRecvLen()) {
                    start = detectSegment.getRecvLen();
                }
                long remaining = contentLength - start;
                // The first test is sized over all maxSegmentCount slots with splitting; later
                // ones over the free slots without it.
                long testSize = this.testCount == 0 ? computeSize(remaining, maxSegmentCount, speed, true) : computeSize(remaining, maxSegmentCount - currentSegmentCount, speed, false);
                if (this.testCount == 0 && testSize > 0) {
                    // The first test segment starts one test size after what has already been received.
                    start = detectSegment.getRecvLen() + testSize;
                    // If the first test would leave fewer than maxSegmentCount bytes after it, it
                    // runs to the end instead; example: length 10000000, 100000 received and size
                    // 2000000 give start 2100000, and since 4100000 plus max stays within the
                    // length, the range is 2100000-4099999.
                    if (start + testSize + ((long) maxSegmentCount) > contentLength) {
                        testSize = contentLength - start;
                    }
                }
                if (testSize > 0) {
                    Segment testSegment = new Segment();
                    testSegment.setRangeStart(start);
                    long end = start + testSize;
                    testSegment.setRangeEnd(end - 1);
                    detectSegment.addChild(testSegment);
                    // Later tests start after this one unless the received length has moved
                    // further.
                    this.testEnd = end;
                    this.testCount++;
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("NoFlex nextSegment test segment added:");
                    sb7.append(testSegment);
                    DownloadLog.info(sb7.toString());
                    return testSegment;
                }
                DownloadLog.info("NoFlex nextSegment no more space for test");
                return null;
            }
            // All allowed tests were created, yet the list still holds only the detection segment.
            DownloadLog.warn("NoFlex nextSegment all test transient segments failed, abort test");
            return null;
        }
    }

    private static long computeSize(long available, int count, int speed, boolean splitting) {
        // Passes 15728640, 262144 and three times the speed to SegmentUtils, where the Flex
        // strategy passes 31457280 and twice the speed.
        return SegmentUtils.getSegmentSize(available, 15728640L, 262144L, count, speed * 3, splitting);
    }

    @Override
    public int getType() {
        return 2;
    }
}
