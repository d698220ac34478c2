/*
 * Wraps a stream so that the CheckedInputStream parent updates the checksum on each read, while
 * this class counts the bytes delivered. Once the count reaches the expected total length, every
 * read compares the running checksum with the expected one. On a mismatch it throws
 * InconsistentException, naming the object key.
 */
package oss.transfer;

import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.exception.InconsistentException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class ChecksumVerifyingInputStream extends CheckedInputStream {

    private long calculatedChecksum;
    private long expectedChecksum;
    private String objectKey;

    private long count;
    private long length;

    public ChecksumVerifyingInputStream(InputStream input, Checksum checksum, long totalLength, long expectedChecksum, String objectKey) {
        super(input, checksum);
        this.length = totalLength;
        this.expectedChecksum = expectedChecksum;
        this.objectKey = objectKey;
    }


    @Override
    public int read() throws IOException {
        int ch = super.read();
        // A single-byte read adds 1 to the count, or 0 at the end of the stream.
        checkAtEnd(ch == -1 ? 0 : 1);
        return ch;
    }

    @Override
    public int read(byte[] buf, int offset, int byteCount) throws IOException {
        int readCount = super.read(buf, offset, byteCount);
        checkAtEnd(readCount);
        return readCount;
    }

    private void checkAtEnd(int readCount) throws IOException {
        count += readCount;
        // Example: with length 10 and reads of 6 and 4 bytes, the check is skipped after 6 and
        // runs once the total reaches 10. With length 0, the first read already compares.
        if (count < length) {
            return;
        }

        calculatedChecksum = this.getChecksum().getValue();
        Long clientChecksum = calculatedChecksum;
        Long serverChecksum = expectedChecksum;
        int ossUtilsFlag = OSSUtils.b;
        //final checksum check to see if sever checksum equals to local.
        if (clientChecksum != null && serverChecksum != null && !clientChecksum.equals(serverChecksum)) {
            throw new InconsistentException(clientChecksum, serverChecksum, objectKey);
        }
    }

    /**
     * Returns 0 until a read has brought the count up to the expected length.
     */
    public long getCalculatedChecksum() {
        return calculatedChecksum;
    }

}
