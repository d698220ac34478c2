/*
 * Keeps HTTP headers as an ordered list of name/value entries, duplicates included, and tracks the
 * content length separately. It serves as the header list of outgoing requests, filled through
 * addHeader. It also holds the parsed headers of responses, filled by the first constructor from a
 * unet HttpHeaders.
 */
package net.lorralin;

import com.uc.base.net.unet.HttpHeaders;

import java.util.ArrayList;
import java.util.List;

import net.client.Headers2;

public class ResponseHeaders implements Headers2 {
    private List<Header> headerList;
    private long contentLength;

    public ResponseHeaders(HttpHeaders headers) {
        headerList = new ArrayList<>();
        // -1 marks an unknown length until a content-length header parses.
        contentLength = -1;
        if (headers != null) {
            headers.iterator(new HttpHeaders.HeaderIter() {
                @Override
                public void header(String name, String value) {
                    addHeader(name, value);
                    // Matched in any letter case. A later content-length header overwrites an
                    // earlier one, and an unparseable value keeps the previous length.
                    if (name.equalsIgnoreCase("content-length")) {
                        try {
                            contentLength = Long.parseLong(value);
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }

    public ResponseHeaders() {
        headerList = new ArrayList<>();
        contentLength = -1;
    }

    public void addHeader(String name, String value) {
        Header header = new HeaderEntry(name, value);
        headerList.add(header);
    }

    public String nameAt(int index) {
        // An index at or beyond size gives null; a negative index is passed on to List.get, which
        // throws.
        if (index < size()) {
            return headerList.get(index).name();
        }
        return null;
    }

    public int size() {
        return headerList != null ? headerList.size(): 0;
    }

    public static class HeaderEntry implements Header{
        private final String name;
        private final String value;

        HeaderEntry(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public String value() {
            return value;
        }
    }

    public String valueAt(int index) {
        if (index < size()) {
            return headerList.get(index).value();
        }
        return null;
    }

    /**
     * set content-length, only internal.
     * @param contentLength length
     */
    static void setContentLength(ResponseHeaders resHeader, long contentLength) {
        resHeader.contentLength = contentLength;
    }

    /**
     * 获取响应头的content-length
     * @return length
     */
    public long getContentLength() {
        return contentLength;
    }


    /**
     * Returns the live list, so changes made by callers show up in this object.
     */
    public List<Header> getHeaders() {
        return headerList;
    }
}
