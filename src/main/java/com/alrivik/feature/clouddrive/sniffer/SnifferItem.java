/*
 * Describes one sniffed resource, such as a cloud share link, video, video page, audio file,
 * document or seed, together with its display, download and save state. Identity depends on the
 * type: VIDEO_PAGE items compare and hash by pageUrl, and all other types by url. That lets
 * collections hold one entry per resource. updateDownloadState maps numeric download codes to
 * SnifferItemDownloadStatus and pushes the change to the presenter behind the listener.
 * fetchContentLength sends a HEAD request and then runs the pending task, so setPendingTask must
 * be called first. fetchCloudTitle requests a share token for CLOUD links and stores the share
 * title once one is returned.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffItemCallback;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import cms.PelreTo;
import cloud.prisavia.PlayInfo2;
import app.util5.StringUtils2;

/**
 * 嗅探结果Item
 */
public class SnifferItem {

    /**
     * parseType matches these constant names ignoring case, so the spelling of each constant is
     * part of the parsing contract.
     */
    public static enum Type {
        // 云资源
        CLOUD,
        // 视频资源
        VIDEO,
        // 视频页面
        VIDEO_PAGE,
        // 音频资源
        AUDIO,
        // 文档
        DOC,
        // 种子
        SEED,
        // 未知
        UNKNOWN
    }

    /**
     * Held in deepSniffStatus, which starts at NONE.
     */
    public static enum DeepSniffStatus {
        // 初始状态
        NONE,
        // 深度嗅探进行中
        Processing,
        // 深度嗅探成功
        Success,
        // 深度嗅探失败
        Failed
    }

    /**
     * The interface declares no methods. updateDownloadState casts the listener to
     * SniffItemCallback, so any listener that is set must be that type or the cast throws.
     */
    public static interface SnifferItemListener {

    }

    /**
     * None is the initial value of downloadStatus and also the result for any status code that
     * updateDownloadState does not recognise.
     */
    public static enum SnifferItemDownloadStatus {
        // 待下载
        Waiting,
        // 下载开始
        Start,
        // 下载暂停
        Pause,
        // 下载完成
        Success,
        // 下载失败
        Failed,
        // 未初始化状态
        None
    }


    public String name;
    public Type type = Type.UNKNOWN;
    public String title;
    public String sourceTag;
    public String url;
    public String extension;
    public String pageUrl;
    public int sniffWidth;
    public int sniffHeight;
    public int sniffCount;
    public boolean isSelected;
    public boolean isSniffed;
    public int sniffIndex;
    public boolean isVerified;
    public boolean isPlayable;
    public long lastUpdateTime;
    /**
     * Written only through setDownloadStatus and updateDownloadState. Only updateDownloadState
     * notifies the listener.
     */
    private SnifferItemDownloadStatus downloadStatus = SnifferItemDownloadStatus.None;
    public boolean isHeadChecked;
    public boolean isMultiSource;

    public PlayInfo2 downloadTask;
    public int retryCount;

    public String localPath;

    public String mimeType;

    public int sniffLevel = 1;
    /**
     * Set before the HEAD request is sent and never cleared, so each item sends at most one HEAD
     * request.
     */
    private boolean headRequested;
    private HttpRequest headRequest;
    /**
     * Must be set before fetchContentLength, which returns early when this is null. It runs once
     * the HEAD request ends, whether it succeeds or fails.
     */
    private Runnable pendingTask;
    private SnifferItemListener listener;
    public DeepSniffStatus deepSniffStatus = DeepSniffStatus.NONE;
    /**
     * Entries are lowercase and the lookup is case-sensitive, so "pdf" matches but "PDF" does not.
     */
    private static final HashSet<String> DOC_EXTENSIONS = new HashSet<>();
    /**
     * Set as soon as a CLOUD item passes the first check in fetchCloudTitle. Later calls do
     * nothing, even if the first request produced no title.
     */
    private boolean sharePageRequested;
    /**
     * Stays 0 until a HEAD response reports a positive Content-Length.
     */
    public long contentLength;
    public long downloadedBytes;
    public long totalBytes;
    public boolean isHidden;
    /** Save-to progress shown by the sniff dialog's rows; filled from SaveToPoller's task info. */
    public boolean saving;
    public int saveMode;
    public int saveStatus;
    public int currentProgress;
    public int targetProgress;
    /** Row state the sniff dialog reads (page title of a video-page row, link row, saved / failed / playing ...). */
    public String pageTitle;
    public boolean isLink;
    public boolean saved;
    public boolean saveFailed;
    public boolean playing;
    public boolean downloadDisabled;
    public boolean progressEnabled;
    public long saveStartTime;

    static {
        DOC_EXTENSIONS.add("doc");
        DOC_EXTENSIONS.add("docx");
        DOC_EXTENSIONS.add("txt");
        DOC_EXTENSIONS.add("xls");
        DOC_EXTENSIONS.add("xlsx");
        DOC_EXTENSIONS.add("pdf");
        DOC_EXTENSIONS.add("ppt");
        DOC_EXTENSIONS.add("pptx");
        DOC_EXTENSIONS.add("epub");
    }

    /**
     * Compares against each constant's name ignoring case. For example, "video_page" gives
     * VIDEO_PAGE and "Cloud" gives CLOUD. A null, empty or unmatched string gives UNKNOWN.
     */
    public static Type parseType(String type) {
        if (TextUtils.isEmpty(type)) return Type.UNKNOWN;
        if (Type.DOC.toString().equalsIgnoreCase(type)) {
            return Type.DOC;
        } else if (Type.SEED.toString().equalsIgnoreCase(type)) {
            return Type.SEED;
        } else if (Type.VIDEO.toString().equalsIgnoreCase(type)) {
            return Type.VIDEO;
        } else if (Type.VIDEO_PAGE.toString().equalsIgnoreCase(type)) {
            return Type.VIDEO_PAGE;
        } else if (Type.CLOUD.toString().equalsIgnoreCase(type)) {
            return Type.CLOUD;
        } else if (Type.AUDIO.toString().equalsIgnoreCase(type)) {
            return Type.AUDIO;
        }
        return Type.UNKNOWN;
    }

    public static boolean isDocExtension(String extension) {
        if (TextUtils.isEmpty(extension)) return false;
        return DOC_EXTENSIONS.contains(extension);
    }

    /**
     * Items of different types are never equal. Two items whose compared URLs are both null count
     * as equal, because TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SnifferItem) {
            SnifferItem item = (SnifferItem) obj;
            if (item.type == type) {
                if (type == Type.VIDEO_PAGE) {
                    return TextUtils.equals(item.pageUrl, pageUrl);
                } else {
                    return TextUtils.equals(item.url, url);
                }
            }
        }
        return false;
    }

    /**
     * Falls back to pageUrl when StringUtils2.isBlank reports the name blank. The result can still
     * be null if pageUrl is null.
     */
    public String getDisplayName() {
        if (StringUtils2.isBlank(name)) {
            return pageUrl;
        }
        return name;
    }

    public void setDownloadStatus(SnifferItemDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public SnifferItemDownloadStatus getDownloadStatus() {
        return this.downloadStatus;
    }

    /**
     * For VIDEO_PAGE the hash uses only pageUrl, matching equals, so equal page items hash alike.
     */
    @Override
    public int hashCode() {
        // A null key hashes as an empty string. Items with null keys therefore share a hash, which
        // stays consistent with equals treating two nulls as equal.
        String hashcode = "";
        if (type == Type.VIDEO_PAGE) {
            hashcode = pageUrl == null ? "" : pageUrl;
        } else {
            hashcode = url == null ? "" : url;
        }
        return hashcode.hashCode();
    }

    public void setListener(SnifferItemListener listener) {
        this.listener = listener;
    }

    /**
     * The url argument is stored as localPath. Codes 6, 1, 3 and 2 map to Start, -3 to Success, -1
     * to Failed, and -2, -5 and -4 to Pause. For example, code 3 arriving while the status is
     * Pause yields Start with statusChanged true. A repeated 3 yields Start with statusChanged
     * false. total and downloaded are only forwarded, and downloadedBytes and totalBytes are not
     * updated.
     */
    public void updateDownloadState(String url, int status, long total, long downloaded) {
        this.localPath = url;
        SnifferItemDownloadStatus itemStatus;
        if (status == 6 || status == 1 || status == 3 || status == 2) {
            itemStatus = SnifferItemDownloadStatus.Start;
        } else if (status == -3) {
            itemStatus = SnifferItemDownloadStatus.Success;
        } else if (status == -1) {
            itemStatus = SnifferItemDownloadStatus.Failed;
        } else if (status == -2 || status == -5 || status == -4) {
            itemStatus = SnifferItemDownloadStatus.Pause;
        } else {
            itemStatus = SnifferItemDownloadStatus.None;
        }
        boolean statusChanged = false;
        if (itemStatus != downloadStatus) {
            statusChanged = true;
        }
        downloadStatus = itemStatus;
        // The presenter is notified even when the status is unchanged, so byte counts keep
        // flowing. The statusChanged flag lets it tell real transitions apart from progress
        // updates.
        if (listener != null) {
            SniffFloatPagePresenter.onDownloadStatusChanged(((SniffItemCallback) listener).presenter, itemStatus, statusChanged, total, downloaded);
        }
    }

    /** Accessor for the split-off SnifferItemRunner. */
    static Runnable getPendingTask(SnifferItem item) {
        return item.pendingTask;
    }

    public void setPendingTask(Runnable pendingTask) {
        this.pendingTask = pendingTask;
    }

    /**
     * Returns without any request when the length is already known, a HEAD request was already
     * sent, or no pending task is set.
     */
    public void fetchContentLength() {
        if (contentLength > 0 || headRequested || pendingTask == null) return;

        headRequested = true;
        headRequest = Http.get(url).method("HEAD").callback(new HttpSimpleCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpException e) {
                // A failed HEAD request still runs the pending task, posted through ThreadManager
                // in the same way as on success, so the follow-up work never waits forever on the
                // network.
                ThreadManager.post(2, () -> pendingTask.run());
            }

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                try {
                    String val = httpResponse.getHeaderValue("Content-Length");
                    // A missing header makes parseLong throw, and the exception is swallowed. A
                    // header such as "1048576" stores 1048576, while 0 or a negative value leaves
                    // contentLength at 0.
                    long contentLength = Long.parseLong(val);
                    if (contentLength > 0) {
                        SnifferItem.this.contentLength = contentLength;
                    }
                } catch (Exception ignored) {
                }
                // The request is cancelled once the headers are read, because a HEAD response
                // needs nothing more.
                headRequest.cancel();
                // The pending task runs on a response or a failure; headRequested stays true, so
                // no retry happens.
                ThreadManager.post(2, () -> pendingTask.run());
            }
        }).build();
        headRequest.enqueue();
    }

    public void fetchCloudTitle(ValueCallback<Boolean> callback) {
        // Handles only CLOUD items, and only the first call for each item.
        if (this.type != Type.CLOUD || sharePageRequested) return;

        sharePageRequested = true;
        // The share id is the URL path with "/s/" removed. For example, a path of "/s/abc123"
        // gives "abc123". A blank id returns without calling the callback, and because the flag is
        // already set there is no retry.
        String shareId = URLUtil.getPath(this.url);
        shareId = shareId.replace("/s/", "");
        if (StringUtils2.isBlank(shareId)) {
            return;
        }
        // The callback is invoked only with true, and only when status is 0 and the "share" object
        // has a non-blank title. Failures and missing titles leave the callback uncalled.
        SnifferResultCallback sniffResultCallback = new SnifferResultCallback() {
            @Override
            public void onResult(int status, JSONObject data) {
                if (status == 0) {
                    String title = null;
                    if (data != null) {
                        JSONObject shareObj = data.optJSONObject("share");
                        if (shareObj != null) {
                            title = shareObj.optString("title");
                        }
                    }
                    if (StringUtils2.isNotBlank(title)) {
                        SnifferItem.this.title = title;
                        if (callback != null) {
                            callback.onReceiveValue(true);
                        }
                    }
                }
            }
        };

        // The HTTP callback receives this request object, which holds the share id and the result
        // callback above.
        ShareDetailRequest request = new ShareDetailRequest(shareId, sniffResultCallback);

        String sharePageUrl = CloudDriveUrls.backupHomePath;
        String tokenUrl = CloudDriveHelper.getApiHost() + "/1/clouddrive/share/sharepage/token?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc";
        // The token URL is read through PelreTo.getString under the key
        // cloud_drive_share_page_token, with the built URL as the second argument. The result is
        // then passed through CloudDriveHelper.toEncodedUrl.
        tokenUrl = CloudDriveHelper.toEncodedUrl(PelreTo.getString("cloud_drive_share_page_token", tokenUrl));
        // The same timestamp string is sent as the X-U-VCODE header and passed to getSignWg, so
        // the signature header is tied to that value.
        String VCODE = String.valueOf(System.currentTimeMillis());
        JSONObject params = new JSONObject();
        // The body sends the share id as pwd_id with an empty passcode.
        try {
            params.put("pwd_id", shareId);
            params.put("passcode", "");
        } catch (JSONException ignored) {
        }

        String bodyData = params.toString();
        try {
            Http.post(tokenUrl, bodyData.getBytes())
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                    .addHeader("X-U-VCODE", VCODE)
                    .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(VCODE))
                    .enqueue(new ShareDetailParseCallback(request));
        } catch (Throwable throwable) {
            // An exception thrown while building or enqueuing the request is passed to the
            // request's onResult with status 3 and no data, instead of propagating to the caller.
            request.onResult(3, null);
            String err = throwable.getMessage();
        }
    }

}
