/*
 * Lists the subtitle files of one cloud drive folder page by page over HTTP, keeps them in one
 * growing list and reports to listeners through tasks posted with ThreadManager.post. changeFolder
 * resets all state and starts a chain: fetchPage sends a request, its callback hands the body to
 * parseResponse, which appends entries with a new fid and calls notifyResult, which fetches the
 * next page or reports the whole list. loadMore fetches one page outside that chain. A reply is
 * dropped when the folder changed after its request was sent.
 */
package app.subtitle;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.player.subtitle.VideoSubtitleRequestData;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cms.PelreTo;
import collectionutil.CollectionUtils;
import app.video.VideoUtil;

public class SubtitleLoader {
    /**
     * Entries gathered across pages for the current folder; cleared only when changeFolder gets a
     * different folder.
     */
    @NonNull
    private final List<VideoSubtitleInfo> subtitles = new ArrayList();
    private String folderId;
    /**
     * Set when a request starts and cleared when its reply or error is handled; volatile so
     * isLoading sees writes made in request callbacks.
     */
    private volatile boolean loading;
    @NonNull
    private final List<SubtitleListListener> listeners = new ArrayList();
    /**
     * Last page number the server reported; the next request asks for page + 1, so the first one
     * asks for page 1.
     */
    private int page = 0;
    /**
     * Read from _total only while still 0, so the first reply carrying metadata fixes it for the
     * folder.
     */
    private int totalCount = 0;
    /**
     * True once a page added no new entry or a request failed; it ends the automatic fetching in
     * notifyResult.
     */
    private boolean autoLoadStopped = false;

    /**
     * Only code 0 yields entries, read from data.list; each one is kept unless its fid is already
     * in the list.
     */
    static void parseResponse(final SubtitleLoader subtitleLoader, String resp, final boolean updateNotify) {
        final ArrayList newSubtitles = new ArrayList();
        try {
            JSONObject json = new JSONObject(resp);
            // getInt throws when code is absent, and the catch below then leaves the collected
            // entries as they are.
            if (json.getInt("code") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray subtitleJArray = data.optJSONArray("list");
                    if (subtitleJArray != null) {
                        for (int index = 0; index < subtitleJArray.length(); index++) {
                            String aitem = subtitleJArray.optString(index);
                            if (!TextUtils.isEmpty(aitem)) {
                                VideoSubtitleInfo item = JSON.parseObject(aitem, VideoSubtitleInfo.class);
                                // Type 3 is what SubtitleStats counts as an external subtitle.
                                item.subtitleType = 3;
                                boolean exist = false;
                                if (!CollectionUtils.isEmpty(subtitleLoader.subtitles)) {
                                    Iterator<VideoSubtitleInfo> it = subtitleLoader.subtitles.iterator();
                                    while (true) {
                                        if (it.hasNext()) {
                                            VideoSubtitleInfo subtitleInfo = it.next();
                                            // Both fids must be non-empty, so entries without a
                                            // fid are never treated as duplicates; the check runs
                                            // only against entries loaded before this reply.
                                            if (subtitleInfo != null && TextUtils.equals(item.fid, subtitleInfo.fid) && !TextUtils.isEmpty(subtitleInfo.fid) && !TextUtils.isEmpty(item.fid)) {
                                                exist = true;
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                if (!exist) {
                                    newSubtitles.add(item);
                                }
                            }
                        }
                    }
                }
                JSONObject metadata = json.optJSONObject("metadata");
                if (metadata != null) {
                    if (subtitleLoader.totalCount == 0) {
                        subtitleLoader.totalCount = metadata.optInt("_total");
                    }
                    subtitleLoader.page = metadata.optInt("_page");
                }

            }
        } catch (Exception e) {
        }
        if (!CollectionUtils.isEmpty(newSubtitles)) {
            subtitleLoader.subtitles.addAll(newSubtitles);
        }
        subtitleLoader.loading = false;
        // A page of only duplicates also counts as empty, so a folder whose pages repeat ends the
        // chain instead of fetching again.
        subtitleLoader.autoLoadStopped = CollectionUtils.isEmpty(newSubtitles);
        // updateNotify is true from changeFolder and the chain, which may fetch again; from
        // loadMore it is false, and listeners get only this page's new entries.
        if (updateNotify) {
            subtitleLoader.notifyResult();
        } else {
            ThreadManager.post(2, new Runnable() {
                public final void run() {
                    for (SubtitleListListener listener : subtitleLoader.listeners) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onListResult(true, subtitleLoader.folderId, newSubtitles);
                    }
                }
            });
        }
    }

    /**
     * Listeners get a failure, then notifyResult runs, which reports the loaded list without
     * trying the next page again.
     */
    static void onRequestError(final SubtitleLoader subtitleLoader, int code, String message) {
        ThreadManager.post(2, new Runnable() {
            public final void run() {
                for (SubtitleListListener listener : subtitleLoader.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onListResult(false, subtitleLoader.folderId, null);
                }
            }
        });
        subtitleLoader.loading = false;
        subtitleLoader.autoLoadStopped = true;
        subtitleLoader.notifyResult();
    }


    public void addListener(@NonNull SubtitleListListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * True only when something is loaded, the total and folder are known, and fewer than the total
     * are loaded; 25 of 40 gives true, 40 of 40 false.
     */
    public boolean hasMore() {
        return !CollectionUtils.isEmpty(this.subtitles) && this.totalCount > 0 && !TextUtils.isEmpty(this.folderId) && this.totalCount > this.subtitles.size();
    }


    @SuppressLint("LongLogTag")
    private void fetchPage(final boolean updateNotify) {
        if (CollectionUtils.isEmpty(this.subtitles) || this.subtitles.size() != this.totalCount) {
            this.loading = true;
            VideoSubtitleRequestData requestBean = new VideoSubtitleRequestData();
            requestBean.size = SubtitleConfigReader.getLoadPagePerCount();
            requestBean.parentDirFid = this.folderId;
            // If changeFolder switches folders before the reply, the checks in the callbacks
            // compare against this value and drop the reply.
            final String requestFolderId = this.folderId;
            requestBean.page = this.page + 1;
            StringBuilder canSupExts = new StringBuilder();
            // The sup extension is requested only when both the device feature and the remote
            // switch are on; the switch defaults to true.
            if (VideoUtil.isFeatureEnabled("ro.global.feature.subtitle_format_sup") && PelreTo.getBoolean("cloud_video_subtitle_type_sup_enable", true)) {
                canSupExts.append("srt,ass,vtt,sup");
            } else {
                canSupExts.append("srt,ass,vtt");
            }
            requestBean.fileExt = canSupExts.toString();
            requestBean.toString();
            // The remote switch, defaulting to true, picks the extension listing endpoint over the
            // plain sort one; both sit under CloudDriveHelper.getApiHost().
            String subtitleListUrl = PelreTo.getBoolean("cloud_video_subtitle_request_subdir_enable", true) ? String.format("%s/1/clouddrive/file/sort/extension?uc_param_str=dtmtutpcsnnnvebipfdnprfr", CloudDriveHelper.getApiHost()) : String.format("%s/1/clouddrive/file/sort?uc_param_str=dtmtutpcsnnnvebipfdnprfr", CloudDriveHelper.getApiHost());
            String encodeUrl = CloudDriveHelper.toEncodedUrl(subtitleListUrl);
            StringBuilder params = new StringBuilder();
            try {
                // Serializes the request bean with fastjson and turns each field with a non-empty
                // value into key=URL-encoded value, joined by &; on failure the part built so far
                // is still sent.
                JSONObject jsonParams = new JSONObject(JSON.toJSONString(requestBean));
                JSONArray nameJArray = jsonParams.names();
                int length = nameJArray != null ? nameJArray.length() : 0;
                for (int i = 0; i < length; i++) {
                    String key = nameJArray.getString(i);
                    String value = jsonParams.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        params.append(key);
                        params.append("=");
                        params.append(URLEncoder.encode(value));
                        if (i < length - 1) {
                            params.append("&");
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            // The query joins the encoded URL with ? when it has none yet, otherwise with &.
            if (TextUtils.isEmpty(encodeUrl)) {
                subtitleListUrl = String.format("%s", params.toString());
            } else if (encodeUrl.indexOf("?") < 0) {
                subtitleListUrl = String.format("%s?%s", encodeUrl, params.toString());
            } else {
                subtitleListUrl = String.format("%s&%s", encodeUrl, params.toString());
            }
            HttpRequest.Builder httpRequest = Http.get(subtitleListUrl);
            // The drive secret header goes on first, then the headers from
            // SubtitleUtils.buildAuthHeaders.
            CloudDriveHelper.addDriveSecretHeader(httpRequest);

            httpRequest.addHeaders(SubtitleUtils.buildAuthHeaders())
                    .contentType("application/json").enqueue(new RequestCallback() {

                @Override
                protected void onError(int code, String response) {
                    // An error for a folder that is no longer current is ignored, leaving the new
                    // folder's state untouched.
                    if (TextUtils.equals(requestFolderId, SubtitleLoader.this.folderId)) {
                        onRequestError(SubtitleLoader.this, code, response);
                    }
                }

                @Override
                protected void onSuccess(String response) {
                    if (TextUtils.equals(requestFolderId, SubtitleLoader.this.folderId)) {
                        parseResponse(SubtitleLoader.this, response, updateNotify);
                    }
                }
            });
        } else {
            // The list is complete, so listeners get a success with a null list and no request is
            // sent.
            ThreadManager.post(2, new Runnable() {
                public final void run() {
                    for (SubtitleListListener listener : SubtitleLoader.this.listeners) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onListResult(true, SubtitleLoader.this.folderId, null);
                    }
                }
            });
        }
    }

    @SuppressLint("LongLogTag")
    public void changeFolder(@Nullable String folderId) {
        if (!TextUtils.isEmpty(folderId)) {
            if (TextUtils.equals(this.folderId, folderId)) {
                ThreadManager.post(2, new Runnable() {
                    public final void run() {
                        for (SubtitleListListener listener : SubtitleLoader.this.listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onLocalListResult(SubtitleLoader.this.subtitles, SubtitleLoader.this.hasMore());
                        }
                    }
                });
                return;
            }
            this.subtitles.clear();
            this.folderId = null;
            this.page = 0;
            this.totalCount = 0;
            this.loading = false;
            this.autoLoadStopped = false;
            this.folderId = folderId;
            fetchPage(true);
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Fetches one page with updateNotify false, so no automatic follow-up runs and listeners get
     * onListResult with the new entries only.
     */
    public void loadMore() {
        fetchPage(false);
    }

    private void notifyResult() {
        // Keeps fetching pages on its own until it has the smaller of the auto-load cap and the
        // total, or a page fails or adds nothing. For example, with a cap of 100 and a total of
        // 40, it stops at 40.
        if (!this.autoLoadStopped && this.subtitles.size() < Math.min(SubtitleConfigReader.getAutoLoadMaxCount(), this.totalCount)) {
            // With no _total in metadata the minimum is 0, so the list is reported at once
            // instead.
            fetchPage(true);
        } else {
            // Reports the whole accumulated list, not just the last page, together with hasMore.
            ThreadManager.post(2, new Runnable() {
                public final void run() {
                    for (SubtitleListListener listener : SubtitleLoader.this.listeners) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onLocalListResult(SubtitleLoader.this.subtitles, SubtitleLoader.this.hasMore());
                    }
                }
            });
        }
    }
}
