/*
 * Supplies upload data for content addressed by a Uri, reading through the app's ContentResolver.
 * readChunk reads one byte range at a given position, and openStream gives a sequential stream
 * over the whole content. The name, length and last-modified time are not read from the Uri. They
 * are plain fields that whoever creates the source must fill through the setters before the
 * uploader asks for them; otherwise they stay 0 or null.
 */
package app.upload.file;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alibaba.sdk.android.oss.ClientException;
import com.uc.framework.fileupdown.upload.UploadSource;
import com.alrivik.feature.clouddrive.CloudDriveUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.context2.AppContextHolder;
import app.io2.IoUtils2;

/**
 * 基于Uri的UploadSource
 */
public class UriUploadSource implements UploadSource {
    private final Uri uri;
    private long size;
    private long lastModified;
    private String fileName;

    public UriUploadSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * Each call opens and closes its own descriptor, so chunks can be read in any order. Reads
     * repeat until blockSize bytes are filled or the end of the content is reached.
     */
    @Override
    public void readChunk(long position, final byte[] buffer, final int blockSize) throws Exception {
        ParcelFileDescriptor pfd = null;
        FileInputStream inputStream = null;
        FileChannel fileInputChannel = null;
        try {
            pfd = AppContextHolder.getContext().getContentResolver().openFileDescriptor(uri, "r");
            inputStream = new FileInputStream(pfd.getFileDescriptor());
            fileInputChannel = inputStream.getChannel();
            fileInputChannel.position(position);
            // ByteBuffer.wrap throws IndexOutOfBoundsException if blockSize is larger than
            // buffer.length, so the buffer must hold at least blockSize bytes.
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, blockSize);
            // No byte count is returned. With 1000 bytes left and blockSize 4096, the first read
            // fills 1000 bytes and the next returns -1. The loop then stops, and
            // buffer[1000..4095] keep whatever they held before.
            while (byteBuffer.hasRemaining() && fileInputChannel.read(byteBuffer) >= 0) {
                // keep reading until the chunk is full or the end is reached
            }
        } finally {
            // Resources are closed in reverse order of opening, and this also runs when
            // positioning or reading throws.
            IoUtils2.closeQuietly(fileInputChannel);
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(pfd);
        }
    }

    @Override
    public FileInputStream openStream() throws ClientException {
        try {
            ParcelFileDescriptor pfd = AppContextHolder.getContext().getContentResolver().openFileDescriptor(uri, "r");
            // AutoCloseInputStream closes the descriptor when the stream is closed, so the caller
            // owns the returned stream and must close it.
            return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
        } catch (FileNotFoundException e) {
            // A missing target is reported as the uploader's ClientException, with the
            // FileNotFoundException kept as the cause.
            throw new ClientException("File not Found", e);
        }
    }

    /**
     * Nothing stays open between calls: readChunk closes its own descriptor, and streams from
     * openStream are closed by whoever holds them.
     */
    @Override
    public void close() {
        // nothing
    }

    @Override
    public boolean isValid() {
        return !CloudDriveUtils.isUriFileInvalid(uri);
    }

    @Override
    public long getLength() {
        // Returns the value given to setSize, not a size measured from the content, so it is 0
        // until set.
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
