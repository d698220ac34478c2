/*
 * Static, stateless helpers for downloads: a case-insensitive header lookup in a map, a URL scheme
 * prefix test, and parsing of a Content-Range value into a ContentRange.
 */
package app.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class HttpUtils {

    /**
     * Parsed Content-Range fields; a position of -1 stands for "*", and a number that fails to
     * parse leaves its field at 0.
     */
    public static class ContentRange {
        public String unit;
        public long firstBytePos;
        public long lastBytePos;
        public long entityLength;

        @Override
        public String toString() {
            return unit + " " + firstBytePos + "-" + lastBytePos + "/" + entityLength;
        }
    }

    public static final int defaultValue = 0;

    static {
        // The compiled Content-Disposition pattern is not kept.
        Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    }

    /**
     * Linear scan with equalsIgnoreCase, so "content-length" finds "Content-Length"; among keys
     * that differ only in case, HashMap iteration order picks the value. An empty name, an empty
     * map or no match gives null.
     */
    public static String getHeaderValue(String headerName, HashMap<String, String> headerMaps){
        if (TextUtils.isEmpty(headerName) || null == headerMaps || 0 == headerMaps.size()){
            return null;
        }

        for (Map.Entry<String, String> entry: headerMaps.entrySet()){
            if (headerName.equalsIgnoreCase(entry.getKey())){
                return entry.getValue();
            }
        }
        return null;
    }
    public static boolean isHttpUrl(String url){
        boolean isHttpUrl = false;
        if (url == null || url.length() == defaultValue) {
        } else if (url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://")) {
            isHttpUrl = true;
        } else if (url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://")) {
            isHttpUrl = true;
        }else if (url.length() > 5 && url.substring(0, 6).equalsIgnoreCase("ftp://")) {
            isHttpUrl = true;
        }
        return isHttpUrl;
    }
    public static ContentRange parseContentRange(String contentRangeHeader) {
        if (TextUtils.isEmpty(contentRangeHeader)) {
            return null;
        }
        String[] headerSegment = contentRangeHeader.split(" ");
        if (headerSegment.length != 2) {
            return null;
        }
        ContentRange contentRange = new ContentRange();
        contentRange.unit = headerSegment[0];
        String[] valueSegment = headerSegment[1].split("/");
        if (valueSegment.length != 2) {
            return null;
        }
        if ("*".equals(valueSegment[1])) {
            contentRange.entityLength = -1L;
        } else {
            try {
                contentRange.entityLength = Long.parseLong(valueSegment[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        if ("*".equals(valueSegment[0])) {
            contentRange.lastBytePos = -1L;
            contentRange.firstBytePos = -1L;
        } else {
            // "0-" splits to one piece, so both positions stay 0.
            String[] byteSegment = valueSegment[0].split("-");
            if (byteSegment.length == 2) {
                try {
                    contentRange.firstBytePos = Long.parseLong(byteSegment[0]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    contentRange.lastBytePos = Long.parseLong(byteSegment[1]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return contentRange;
    }

}
