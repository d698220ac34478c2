/*
 * Deprecated split strategy, reported as type 1, that adds parallel downloads by cutting the tail
 * off a busy segment. nextSegment starts with one open-ended segment at 0. After that it fills the
 * first unfilled range, or, unless some listed segment still has a parent, splits the RECEIVING
 * childless segment with the most bytes left. The new tail becomes a child. handleSegmentStart
 * then detaches it and trims the parent to end just before it, or rejects it if the parent has
 * already received past its start. handleSegmentFail detaches a failed child and reports failure
 * only for segments without a parent.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import download.segment.strategy.SegmentStrategy;

import java.util.List;

@Deprecated
public class FlexSegmentStrategy implements SegmentStrategy {
    @Override
    public boolean handleSegmentStart(Segment segment, List<Segment> list, List<Segment> list2) {
        Segment parentSegment = segment.getParentSegment();
        if (parentSegment == null) {
            return true;
        }
        // The child is detached before the check, so a rejected child is no longer tied to its
        // parent.
        parentSegment.removeChild(segment);
        // Example: a parent from 0 with 600 bytes received and a child starting at 500 gives 600 >
        // 500, so the parent already covers the child's start and the child is refused.
        if (parentSegment.getRecvLen() + parentSegment.getRangeStart() > segment.getRangeStart()) {
            return false;
        }
        // A child starting at 1000 sets the parent's end to 999; the parent goes into the second
        // list so the caller sees the change.
        parentSegment.setRangeEnd(segment.getRangeStart() - 1);
        list2.add(parentSegment);
        return true;
    }

    @Override
    public boolean handleSegmentFail(Segment segment) {
        Segment parentSegment = segment.getParentSegment();
        if (parentSegment == null) {
            return true;
        }
        parentSegment.removeChild(segment);
        return false;
    }

    @Override
    public Segment nextSegment(List<Segment> list, List<Segment> list2, int currentSegmentCount, int maxSegmentCount, long contentLength, int speed) {
        Segment segment;
        StringBuilder sb = new StringBuilder();
        sb.append("currentSegmentCount:");
        sb.append(currentSegmentCount);
        sb.append(" max:");
        sb.append(maxSegmentCount);
        sb.append(" contentLength:");
        sb.append(contentLength);
        sb.append(" speed:");
        sb.append(speed);
        logFlex("next", sb.toString());
        if (currentSegmentCount != 0 || list.size() != 0) {
            List<SegmentUtils.Range> unfilledRanges = SegmentUtils.getUnfilledRanges(list, list2, contentLength, true);
            if (!unfilledRanges.isEmpty()) {
                SegmentUtils.Range range = unfilledRanges.get(0);
                return new Segment(range.start, range.end);
            }
            // A listed segment that still has a parent has not yet been through handleSegmentStart
            // or handleSegmentFail, so no further split is made until it has.
            for (Segment standbySegment : list) {
                if (standbySegment.getParentSegment() != null) {
                    logFlex("next", "standby segment found, ignore create new");
                    return null;
                }
            }
            if (list.size() == 0) {
                segment = null;
            } else {
                segment = null;
                for (Segment segment2 : list) {
                    if (segment2.getState() == Segment.State.RECEIVING && !segment2.hasChild() && (segment == null || segment.available() < segment2.available())) {
                        segment = segment2;
                    }
                }
            }
            if (segment == null) {
                logFlex("next", "no mostLeftSegment found");
                return null;
            }
            // SegmentUtils sizes the part the parent keeps from its remaining bytes, using
            // 31457280 and 262144, the free slots plus one, and twice the speed; zero or less
            // means no split.
            long segmentSize = SegmentUtils.getSegmentSize(segment.available(), 31457280L, 262144L, maxSegmentCount - currentSegmentCount + 1, speed * 2, true);
            if (segmentSize <= 0) {
                logFlex("next", "no more space");
                return null;
            }
            // Example: a parent 0-9999 with 2000 received and a size of 3000 gives a child
            // 5000-9999, leaving the parent 3000 bytes ahead of its position.
            long rangeStart = (segment.getRangeStart() + segment.getRecvLen()) + segmentSize;
            long rangeEnd = segment.getRangeEnd();
            if (rangeStart >= rangeEnd) {
                return null;
            }
            Segment segment3 = new Segment();
            segment3.setRangeStart(rangeStart);
            segment3.setRangeEnd(rangeEnd);
            segment.addChild(segment3);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("New #[");
            sb2.append(segment3.getRangeStart());
            sb2.append(" - ");
            sb2.append(segment3.getRangeEnd());
            sb2.append("] created, parent:");
            sb2.append(segment);
            logFlex("next", sb2.toString());
            return segment3;
        }
        Segment segment4 = new Segment();
        segment4.setRangeStart(0);
        logFlex("next", "first segment 0-");
        return segment4;
    }

    public void logFlex(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("[FlexSeg][");
        sb.append(tag);
        sb.append("]");
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        DownloadLog.info(sb.toString());
    }

    @Override
    public int getType() {
        return 1;
    }
}
