/*
 * Keeps the segment bookkeeping for one download: which byte ranges have been handed out, which
 * are accepted, how many bytes were received and written, and a record file that lets an
 * interrupted download resume. init must run first; it resets state and either restores segments
 * from the record file or deletes the stale record and data files. nextSegment hands out a
 * restored segment or asks the strategy for a new one, and new ones wait in transientSegments
 * until acceptSegmentData or onSegmentFailed moves or drops them. saveRecord persists the accepted
 * segments and the written length.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import download.segment.strategy.SegmentStrategy;

public class SegmentManager {

    private String tag = "";

    /**
     * Accepted or restored segments; saveRecord writes these and isAllSegmentSuccess checks them.
     * acceptSegmentData and onSegmentFailed add a segment only if it is not already here.
     */
    private final List<Segment> segments = new ArrayList<>();
    /**
     * Segments the strategy created but that are not yet accepted or failed; they are passed to
     * the strategy along with segments when it picks or accepts a range.
     */
    private final List<Segment> transientSegments = new LinkedList<>();

    private SegmentRecordFile recordFile; // 记录文件

    private long contentLength = 0; // content-length
    private long writtenLength = 0; // 已写入文件的数据
    private long receivedLength = 0; // 已收到的数据

    private int segmentType = 1; // 分段类型

    /**
     * saveRecord skips a save unless more than 2000 ms have passed or more than 512 KB have been
     * written since the last save.
     */
    private int saveIntervalMillis = 2000;
    private int saveThresholdBytes = 1024 * 512;
    private long lastSaveTime = 0;
    private long lastSavedLength = 0;

    private SegmentStrategy strategy;

    public long getContentLength() {
        return contentLength;
    }

    public long getReceivedLength() {
        return receivedLength;
    }

    public int getStrategyType() {
        return strategy == null ? 0 : strategy.getType();
    }

    public int getSegmentType() {
        return segmentType;
    }

    public long getWrittenLength() {
        return writtenLength;
    }

    /**
     * The strategy decides whether the failed segment stays tracked. Either way it leaves the
     * transient list, and if it is kept it joins segments once.
     */
    public boolean onSegmentFailed(Segment segment) {
        boolean ret = strategy.handleSegmentFail(segment);
        transientSegments.remove(segment);
        if (ret) {
            if (!segments.contains(segment)) {
                DownloadLog.info("Task add failed segment to list:" + segment);
                segments.add(segment);
            }
        }
        return ret;
    }

    /**
     * Null arguments return false without touching either list. Otherwise the segment always
     * leaves transientSegments, and it enters segments only if the strategy accepts it.
     */
    public boolean acceptSegmentData(Segment segment, List<Segment> nextSegment) {
        if (segment != null && nextSegment != null) {
            boolean ret = strategy.handleSegmentStart(segment, transientSegments, nextSegment);
            transientSegments.remove(segment);
            if (ret) {
                if (!segments.contains(segment)) {
                    DownloadLog.info("Task add segment to list:" + segment);
                    segments.add(segment);
                }
            }

            if (!ret) {
                DownloadLog.error("onWorkerReceiveData parent segment recv data more than this, ignore this segment:" + segment);
            }
            return ret;
        }
        return false;
    }


    public void addReceivedLength(int length) {
        this.receivedLength += length;

    }

    public void addWrittenLength(long length) {
        this.writtenLength += length;
    }

    public void init(SegmentRecordFile.RecordSource type, String filePath, String fileName) {
        tag = fileName;
        // type must be a SegmentStrategyFactoryHolder, or this cast throws ClassCastException.
        SegmentStrategyFactoryHolder holder = (SegmentStrategyFactoryHolder) type;
        logSegment("init", "dataDir:" + filePath + " dataName:" + fileName + " recordPath:" + holder.getPath());
        // reset clears the lists, lengths and segment type, but leaves contentLength, strategy and
        // the save timestamps as they were.
        reset();
        recordFile = new SegmentRecordFile(holder, new File(filePath, fileName + ".cfg").getPath());
        boolean success = false;
        File record = new File(holder.getPath());
        File data = new File(filePath, fileName);
        // Restoring needs both a non-empty record file and an existing data file; without either,
        // the download starts over.
        if (record.exists() && record.isFile() && record.length() > 0 && data.exists() && data.isFile()) {
            success = true;
        }
        if (success) {
            if (!recordFile.load()) {
                success = false;
                logSegment("loadSegments", "loadRecordFile failed");
            } else {
                final FileHeader header = recordFile.getHeader();
                segmentType = header.segmentType;
                contentLength = header.contentLength;
                // Both counters resume from the recorded length, so progress continues from the
                // bytes already on disk.
                receivedLength = writtenLength = header.currentLength;

                strategy = header.strategyType == 1 ? new FlexSegmentStrategy() : new NoFlexSegmentStrategy();
                final List<Segment> list = recordFile.getSegments();
                segments.addAll(list);
                logSegment("loadSegments", "Restored segment type:" + segmentType + " contentLen:" + contentLength + " wroteLen:" + writtenLength + " strategyType:" + header.strategyType + " createdStrategyType:" + strategy.getType());
                for (Segment s : segments) {
                    logSegment("loadSegments", "loaded:" + s);
                    // Incomplete segments are marked RESTORED so nextSegment re-issues them before
                    // asking the strategy for new ranges.
                    if (!s.isComplete()) {
                        s.setState(Segment.State.RESTORED);
                    }
                }
            }
            logSegment("init", "loadSegments success:" + success);
        }
        // Non-empty leftovers are deleted so a fresh download does not mix with old data.
        if (!success) {
            if (record.exists() && record.length() > 0) {
                record.delete();
            }
            if (data.exists() && data.length() > 0) {
                data.delete();
            }
        }

    }

    public boolean isAllSegmentSuccess() {
        if (segments.size() == 0) {
            return false;
        }

        for (Segment s : segments) {
            if (s.getState() != Segment.State.SUCCESS) {
                logSegment("isAllSegmentSuccess", "scheduled segment failed:" + s);
                return false;
            }
        }

        return true;
    }

    public boolean isSingleSegment() {
        // Segment types 0 and 1 count as single, and so does any type while no bytes have been
        // received.
        return segmentType == 1 || segmentType == 0 || receivedLength == 0;
    }

    public boolean isComplete() {
        // An unknown length of 0 is never complete; for example, 1000 written of 1000 is complete,
        // while 0 written of 0 is not.
        return contentLength > 0 && writtenLength == contentLength;
    }

    public void logSegment(String fname, String content) {
        final StringBuilder s = new StringBuilder("[Segmentation]");
        s.append("[").append(fname).append("]").append("[").append(tag).append("]");
        if (!TextUtils.isEmpty(content)) {
            s.append(content);
        }
        DownloadLog.info(s.toString());
    }

    public Segment nextSegment(int currentSegmentCount, int maxSegmentCount, int lastSuccessSegmentSpeed) {
        // Types 2 and 3 never get further segments from here.
        if (segmentType == 2 || segmentType == 3) {
            logSegment("nextSegment", "call ignored by segment type:" + segmentType);
            return null;
        }

        if (strategy == null) {
            strategy = new NoFlexSegmentStrategy();
            logSegment("nextSegment", "use default strategy: " + strategy.getType());
        }
        logSegment("nextSegment", "strategy:" + strategy);

        Segment ns = null;
        if (segments.size() != 0) {
            for (Segment s : segments) {
                // The first RESTORED segment is returned as PENDING. It is already in segments, so
                // it is not added to transientSegments.
                if (s.getState() == Segment.State.RESTORED) {
                    logSegment("nextRestoredSegment", "" + s);
                    s.setState(Segment.State.PENDING);
                    ns = s;
                    break;
                }
            }
        }
        if (ns == null) {
            logSegment("nextSegment", "currentSegmentCount:" + currentSegmentCount + " max:" + maxSegmentCount + " contentLength:" + contentLength + " speed:" + lastSuccessSegmentSpeed);
            ns = strategy.nextSegment(segments, transientSegments, currentSegmentCount, maxSegmentCount, contentLength, lastSuccessSegmentSpeed);
            if (ns != null) {
                DownloadLog.info("nextSegment added to transient: " + ns);
                transientSegments.add(ns);
            } else {
                DownloadLog.info("nextSegment null");
            }
        }
        return ns;

    }

    public void reset() {
        segments.clear();
        transientSegments.clear();
        writtenLength = 0;
        receivedLength = 0;
        segmentType = 1;
    }

    public boolean saveRecord(boolean force) {
        if (recordFile == null) {
            return false;
        }
        // A snapshot of writtenLength is taken so the value saved and the value remembered as
        // lastSavedLength are the same.
        final long writenLen = writtenLength;
        // For example, if lastSavedLength is 1,000,000 and 1,600,000 bytes are written, the
        // difference of 600,000 exceeds 524,288, so a save happens even within 2000 ms.
        boolean dosave = force || lastSaveTime == 0 || lastSavedLength == 0 || (System.currentTimeMillis() - lastSaveTime > saveIntervalMillis) || (writenLen - lastSavedLength > saveThresholdBytes);

        if (dosave) {
            // The header is created lazily on the first save from the current type, length and
            // strategy; strategy type 0 is used when no strategy is set.
            if (recordFile.getHeader() == null) {
                final int strategyType = strategy == null ? 0 : strategy.getType();
                recordFile.createHeader(segmentType, contentLength, strategyType);
            }
            try {
                recordFile.save(segments, writenLen);
                lastSavedLength = writenLen;
                lastSaveTime = System.currentTimeMillis();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // A save that is skipped by throttling still counts as success.
        return true;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setStrategyType(int strategyType) {
        strategy = strategyType == 1 ? new FlexSegmentStrategy() : new NoFlexSegmentStrategy();

    }

    public void setSegmentType(int type) {
        segmentType = type;
        if (recordFile != null) {
            recordFile.setSegmentType(type);
        }
    }

    public void closeRecord() {
        if (recordFile != null) {
            recordFile.delete();
        }
    }
}
