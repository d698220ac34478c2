package com.uc.browser.download.downloader.impl.segment;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Header at the start of a segment record file; header.segmentCount segment records follow it.
 */
public class FileHeader {
    public int segmentType;
    public long contentLength;
    public long currentLength;
    public int strategyType;
    public int segmentCount;

    /** Serialized size in bytes of the header. */
    public static int getSize() {
        // 4 for segmentType, 8+8 for the two lengths, 4+4 for strategyType and segmentCount:
        // 4+16+8 = 28. Must match writeToFile.
        return 28;
    }

    public void readFromFile(ByteBuffer byteBuffer) throws IOException {
        this.segmentType = byteBuffer.getInt();
        this.contentLength = byteBuffer.getLong();
        this.currentLength = byteBuffer.getLong();
        this.strategyType = byteBuffer.getInt();
        this.segmentCount = byteBuffer.getInt();
    }

    public void writeToFile(ByteBuffer byteBuffer) throws IOException {
        byteBuffer.putInt(this.segmentType);
        byteBuffer.putLong(this.contentLength);
        byteBuffer.putLong(this.currentLength);
        byteBuffer.putInt(this.strategyType);
        byteBuffer.putInt(this.segmentCount);
    }
}
