/*
 * Persists a download's segment list to a record file and loads it back. load delegates to the
 * source, which must be a SegmentRecordReader, keeps its header and segments, and returns false on
 * any exception. save needs a header from createHeader or load, fills in the segment count and
 * current length, and rewrites the header and segment records from offset 0 through a
 * RandomAccessFile kept open between calls. delete closes that file and removes it from disk,
 * ignoring errors.
 */
package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class SegmentRecordFile {
    private RecordSource reader;
    private String path;
    private RandomAccessFile file;
    private ByteBuffer buffer;
    private FileHeader header;
    private List<Segment> segments;

    public SegmentRecordFile(RecordSource reader, String path) {
        this.reader = reader;
        this.path = path;
    }

    public void delete() {
        StringBuilder sb = new StringBuilder();
        sb.append("SegmentRecordFile delete:");
        sb.append(this.path);
        DownloadLog.info(sb.toString());
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
            }
            this.file = null;
        }
        if (this.path != null) {
            try {
                new File(this.path).delete();
            } catch (Exception e) {
            }
        }
    }

    public FileHeader getHeader() {
        return this.header;
    }

    public List<Segment> getSegments() {
        return this.segments;
    }

    public boolean load() {
        boolean loaded = false;
        try {
            // A source of any other type throws ClassCastException here, which is caught and
            // yields false.
            loaded = ((SegmentRecordReader) this.reader).read();
            if (loaded) {
                this.header = ((SegmentRecordReader) this.reader).getHeader();
                this.segments = ((SegmentRecordReader) this.reader).getSegments();
            }
        } catch (Exception e) {
        }
        return loaded;
    }

    public void save(List<Segment> list, long currentLength) throws IOException {
        if (this.path != null && list != null && list.size() != 0) {
            this.header.segmentCount = list.size();
            this.header.currentLength = currentLength;
            File recordFile = new File(this.path);
            boolean created = false;
            if (!recordFile.exists()) {
                recordFile.getParentFile().mkdirs();
                recordFile.createNewFile();
                created = true;
            }
            if (this.file == null) {
                this.file = new RandomAccessFile(recordFile, "rw");
                // Only a newly created file is preset to 3072 bytes.
                if (created) {
                    this.file.setLength(3072);
                }
            }
            // Header size plus 92 bytes for each segment.
            int size = FileHeader.getSize() + (list.size() * Segment.getSize());
            if (this.buffer == null) {
                // The first buffer gets double room so more segments fit without reallocating;
                // once outgrown it is replaced by one twice the new need.
                this.buffer = ByteBuffer.allocate(size * 2);
            }
            if (this.buffer.capacity() < size) {
                size *= 2;
                StringBuilder sb = new StringBuilder();
                sb.append("realloc ByteBuffer to :");
                sb.append(size);
                DownloadLog.error(sb.toString());
                this.buffer = ByteBuffer.allocate(size);
            }
            this.header.writeToFile(this.buffer);
            for (Segment segment : list) {
                segment.writeToFile(this.buffer);
            }
            ((Buffer) this.buffer).flip();
            this.file.write(this.buffer.array(), 0, this.buffer.limit());
            ((Buffer) this.buffer).clear();
            // Rewinding makes the next save overwrite from the start; if it has fewer segments,
            // older bytes past its end remain, but the header count limits what the reader parses.
            this.file.seek(0);
        }
    }

    public void createHeader(int segmentType, long contentLength, int strategyType) {
        this.header = new FileHeader();
        this.header.segmentType = segmentType;
        this.header.contentLength = contentLength;
        this.header.strategyType = strategyType;
    }

    /**
     * Ignored until a header exists.
     */
    public void setSegmentType(int segmentType) {
        FileHeader fileHeader = this.header;
        if (fileHeader != null) {
            fileHeader.segmentType = segmentType;
        }
    }

    public interface RecordSource {
    }
}
