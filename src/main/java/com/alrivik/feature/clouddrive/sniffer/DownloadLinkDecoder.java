package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;
import android.util.Base64;

import org.mozilla.universalchardet.UniversalDetector;

public class DownloadLinkDecoder {

    public static String decodeDownloadLink(String downloadLink) {
        if (TextUtils.isEmpty(downloadLink)) {
            return downloadLink;
        }
        // Schemes are matched in any case, and the prefix is stripped by its length, so a
        // mixed-case prefix is removed before the text is passed to the decoder.
        String lowerLink = downloadLink.toLowerCase();
        boolean thunderLink = lowerLink.startsWith("thunder://");
        if (thunderLink) {
            downloadLink = downloadLink.substring("thunder://".length());
            String result = decodeBase64Text(downloadLink);
            // Removes a leading AA and a trailing ZZ independently; either one may be absent.
            return result.replaceAll("^AA|ZZ$", "");
        }

        boolean flashgetLink = lowerLink.startsWith("flashget://");
        if (flashgetLink) {
            downloadLink = downloadLink.substring("flashget://".length());

            // 只解析第一个&之前的部分，后面的不要
            downloadLink = downloadLink.replaceAll("&.*$", "");
            downloadLink = decodeBase64Text(downloadLink);
            // Removes a [FLASHGET] marker at the start or at the end.
            downloadLink = downloadLink.replaceAll("^\\[FLASHGET\\]|\\[FLASHGET\\]$", "");
            return downloadLink;
        }

        boolean qqdlLink = lowerLink.startsWith("qqdl://");
        if (qqdlLink) {
            downloadLink = downloadLink.substring("qqdl://".length());
            return decodeBase64Text(downloadLink);
        }

        return downloadLink;
    }

    /**
     * Decodes with NO_WRAP, guesses the charset of the bytes with UniversalDetector, and falls
     * back to UTF-8 when none is detected. If decoding or the charset fails, the input text is
     * returned, so callers get the string with its prefix stripped but still encoded.
     */
    private static String decodeBase64Text(String base64Text) {
        try {
            byte[] buf = Base64.decode(base64Text, Base64.NO_WRAP);

            UniversalDetector detector = new UniversalDetector(null);
            detector.handleData(buf, 0, buf.length);
            detector.dataEnd();
            String encoding = detector.getDetectedCharset();
            detector.reset();

            if (encoding == null) {
                encoding = "UTF-8";
            }

            return new String(buf, encoding);
        } catch (Exception ignored) {
        }
        return base64Text;
    }

    /**
     * Checks the same three case-insensitive prefixes as decodeDownloadLink, so the two lists must
     * change together.
     */
    public static boolean isDownloadLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        link = link.toLowerCase();
        if (link.startsWith("thunder://")) {
            return true;
        }
        if (link.startsWith("flashget://")) {
            return true;
        }
        if (link.startsWith("qqdl://")) {
            return true;
        }
        return false;
    }
}
