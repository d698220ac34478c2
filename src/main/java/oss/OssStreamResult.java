package oss;

import java.io.InputStream;

import oss.transfer.ChecksumVerifyingInputStream;

/**
 * Wraps a response body stream, which is null until setInputStream is called.
 */
public class OssStreamResult extends OssResult{

    private InputStream inputStream;

    public OssStreamResult() {
        new OssCallback();
    }

    @Override
    public Long getContentLength() {
        if (inputStream != null && inputStream instanceof ChecksumVerifyingInputStream) {
            return ((ChecksumVerifyingInputStream)inputStream).getCalculatedChecksum();
        }
        // Any other stream, or none, falls back to the length stored in OssResult.
        return super.getContentLength();
    }

    public InputStream getInputStream() {

        return inputStream;
    }

    public InputStream getContent() {
        return getInputStream();
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
