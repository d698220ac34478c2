/*
 * Carries a response body as a stream on top of the common result fields; getContent and
 * getInputStream return the same stream.
 */
package oss;

import java.io.InputStream;

public class OssStreamResult extends OssResult{

    private InputStream inputStream;

    public OssStreamResult() {
        new OssCallback();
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
