/*
 * Base class for an HTTP message that holds headers, a body stream, its length and a request id.
 * The header map is created once and refilled in place by setHeaders. A map obtained from
 * getHeaders therefore stays live and shows later changes.
 */
package oss.transfer;

import com.alibaba.sdk.android.oss.common.utils.CaseInsensitiveHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

abstract class OssHttpMessage {
    private Map<String, String> headers = new CaseInsensitiveHashMap<>();
    private InputStream content;
    private long contentLength;
    private String requestId;

    public void addHeader(String key, String val) {
        headers.put(key, val);
    }

    /**
     * Nulling the stream after closing it makes a repeat call do nothing.
     */
    public void closeContent() throws IOException {
        if (content != null) {
            content.close();
            content = null;
        }
    }

    public InputStream getContent() {
        return content;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Returns the internal map itself, so edits made by callers change this message's headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setHeaders(Map<String, String> headers) {
        if(this.headers == null) {
            this.headers = new CaseInsensitiveHashMap<>();
        }
        // Clearing before putAll drops any header missing from the new map, rather than merging
        // the two.
        if(this.headers != null && this.headers.size() > 0) {
            this.headers.clear();
        }

        this.headers.putAll(headers);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
