package com.alrivik.feature.downloadpage.normaldownload.model;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One download request as the web view hands it over: the url and its headers, the page it came
 * from and the file it names. Public fields, like the download page's other models.
 */
public class DownloadTaskModel {
    public String url;
    public String downloadUrl;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
    public String referer;
    /** Same value as {@link #referer}; both spellings are read. */
    public String referrer;
    public String pageUrl;
    public String sourceName;
    public String backUrl;
    public String originalUrl;
    public int webViewHashCode;
    public String fileName;
    public String title;
    public String fileExt;
    public long fileSize;
    /** Same value as {@link #fileSize}; both names are read. */
    public long size;
    public int mode;
    public boolean isFromUser;
    public boolean needClientCheck;
    public List<String> urls = new ArrayList<>();

    public DownloadTaskModel(String url, String userAgent, String contentDisposition, String fileName, String mimeType,
                             long contentLength, boolean isFromUser, boolean needClientCheck, String referer, List<String> urls) {
        update(url, userAgent, contentDisposition, fileName, mimeType, contentLength, isFromUser, needClientCheck, referer, urls);
    }

    public DownloadTaskModel(String url, String fileName, int mode, String mimeType) {
        this.mode = mode;
        update(url, null, null, fileName, mimeType, 0, true, false, null, null);
    }

    public void reset(String url, String userAgent, String contentDisposition, String fileName, String mimeType,
                      long contentLength, boolean isFromUser, boolean needClientCheck, String referer, List<String> urls) {
        update(url, userAgent, contentDisposition, fileName, mimeType, contentLength, isFromUser, needClientCheck, referer, urls);
    }

    public void update(String url, String userAgent, String contentDisposition, String fileName, String mimeType,
                       long contentLength, boolean isFromUser, boolean needClientCheck, String referer, List<String> urls) {
        this.url = url;
        this.downloadUrl = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.referer = referer;
        this.referrer = referer;
        this.fileSize = contentLength;
        this.size = contentLength;
        this.isFromUser = isFromUser;
        this.needClientCheck = needClientCheck;
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
        if (this.urls.isEmpty() && url != null) {
            this.urls.add(url);
        }
        if (TextUtils.isEmpty(fileName) && url != null) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        this.fileName = fileName;
        this.title = fileName;
        this.fileExt = extensionOf(fileName, mimeType);
    }

    private static String extensionOf(String fileName, String mimeType) {
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                return fileName.substring(dot + 1).toLowerCase();
            }
        }
        String ext = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        return ext != null ? ext : "";
    }
}
