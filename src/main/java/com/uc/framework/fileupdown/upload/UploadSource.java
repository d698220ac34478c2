/*
 * Abstracts an upload input that reports its validity, name, modification time and length, reads
 * chunks at an offset, opens a stream and is released with close.
 */
package com.uc.framework.fileupdown.upload;

import com.alibaba.sdk.android.oss.ClientException;

import java.io.FileInputStream;

public interface UploadSource {
    boolean isValid();

    String getFileName();

    long getLastModified();

    long getLength();

    void readChunk(long offset, byte[] buffer, int length) throws Exception;

    FileInputStream openStream() throws ClientException;

    void close();
}
