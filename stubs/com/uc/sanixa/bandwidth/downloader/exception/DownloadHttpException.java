// Stand-in for the maker's bandwidth downloader (not taken from any registry): a download answered with a bad HTTP
// status.
package com.uc.sanixa.bandwidth.downloader.exception;

import java.util.List;
import java.util.Map;

public class DownloadHttpException extends Exception {
    private final int code;
    private final Map<String, List<String>> requestHeader;
    private final Map<String, List<String>> responseHeader;

    public DownloadHttpException(int code, Map<String, List<String>> requestHeader,
                                 Map<String, List<String>> responseHeader) {
        super("response code error: " + code);
        this.code = code;
        this.requestHeader = requestHeader;
        this.responseHeader = responseHeader;
    }

    public int getCode() {
        return code;
    }
}
