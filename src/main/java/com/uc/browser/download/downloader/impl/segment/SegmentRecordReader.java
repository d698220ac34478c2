/*
 * Loads a segment record file written by SegmentRecordFile.save: the whole file is read into
 * memory, then a FileHeader and header.segmentCount Segment records are parsed in order. read
 * reports success only if at least one segment was parsed and the count matches.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SegmentRecordReader implements SegmentRecordFile.RecordSource, SegmentStrategyFactoryHolder {
    private FileHeader header;
    private List<Segment> segments;
    private String path;

    public SegmentRecordReader(String path) {
        this.path = path;
    }

    public boolean read() throws IOException {
        if (TextUtils.isEmpty(this.path)) {
            return false;
        }
        // A fresh list on each call, so earlier results are dropped even when this read fails.
        this.segments = new ArrayList<>();
        RandomAccessFile randomAccessFile = new RandomAccessFile(this.path, "r");
        int length = (int) randomAccessFile.length();
        // Files over 5242880 bytes (5 MB) are rejected before reading.
        if (length > 5242880) {
            StringBuilder sb = new StringBuilder();
            sb.append("DefaultSegmentRecordReader file size too big:");
            sb.append(length);
            DownloadLog.error(sb.toString());
            randomAccessFile.close();
            return false;
        }
        byte[] bytes = new byte[length];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        this.header = new FileHeader();
        this.header.readFromFile(byteBuffer);
        // A file shorter than the count claims makes the ByteBuffer getters throw, which ends the
        // read with an exception.
        for (int i = 0; i < this.header.segmentCount; i++) {
            Segment segment = new Segment();
            segment.readFromFile(byteBuffer);
            this.segments.add(segment);
        }
        return this.header.segmentCount > 0 && this.header.segmentCount == this.segments.size();
    }

    public FileHeader getHeader() {
        return this.header;
    }

    public List<Segment> getSegments() {
        return this.segments;
    }

    public String getPath() {
        return this.path;
    }
}
