package com.uc.apollo.media.impl;

import java.io.FileDescriptor;

/**
 * A source given as an open file: length bytes from offset.
 */
public class DataSourceFD extends DataSource {
    public FileDescriptor fd;
    public long offset;
    public long length;

    public DataSourceFD() {
    }

    public DataSourceFD(FileDescriptor fd, long offset, long length) {
        this.fd = fd;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public String toString() {
        return "DataSourceFD{fd=" + fd + ", offset=" + offset + ", length=" + length + "}";
    }
}
