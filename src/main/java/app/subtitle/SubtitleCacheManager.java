/*
 * Fetches subtitle files into an app cache folder, one subfolder per fid, and reports each outcome
 * to a single listener. fetchSubtitle picks one of three paths: a cache hit touches the file and
 * trims the cache, a missing download URL triggers a POST for one, and a known URL starts a
 * download. The POST answers through SubtitleDownloadCallback into handleDownloadUrlResponse or
 * onRequestFailed, and startDownload's task reports to onDownloadStateChanged. The two fid lists
 * are the shared state that keeps a fid from being requested or downloaded twice at once; each
 * entry is added before its work starts and removed when that work fails or completes.
 */
package app.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.download3.DownloadTask2;
import app.fileio.FileUtils2;
import app.file2.FileUtils3;
import com.alrivik.services.cms.CmsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subtitle cache manager. Downloads subtitle files to
 * {cacheDir}/{dirName}/{fid}/ and trims the cache by last-modified time.
 */
public class SubtitleCacheManager {

    private String cacheDirName = "subtitle_cache";
    /**
     * Holds fids whose download-URL POST is in flight; fetchSubtitle adds them, and
     * handleDownloadUrlResponse or onRequestFailed removes them. The synchronized wrapper makes
     * each single add, remove or contains call atomic.
     */
    @NonNull private final List<String> requestingFids = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds fids with a running download task; startDownload adds them, and onDownloadStateChanged
     * removes them only on an error or complete status, so other statuses keep the fid marked.
     */
    @NonNull private final List<String> downloadingFids = Collections.synchronizedList(new ArrayList<>());
    /**
     * There is only one listener slot, and setListener replaces it; notifyResult reads it when the
     * posted task runs, not when the result is produced.
     */
    private SubtitleResultListener listener;

    private SubtitleCacheManager() {}

    public static SubtitleCacheManager getInstance() {
        // The shared instance keeps the default folder name "subtitle_cache".
        return SingletonHolder.getInstance();
    }

    /**
     * Each call creates a separate instance with its own fid lists and listener, so duplicate
     * suppression works per instance; a null or empty name keeps "subtitle_cache".
     */
    public static SubtitleCacheManager createWithDir(String dirName) {
        SubtitleCacheManager manager = new SubtitleCacheManager();
        if (!TextUtils.isEmpty(dirName)) {
            manager.cacheDirName = dirName;
        }
        return manager;
    }

    public void setListener(SubtitleResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Uses the cached file when it exists with the expected size; otherwise requests
     * a download URL by fid when none is set, and downloads the file.
     */
    public static void fetchSubtitle(SubtitleCacheManager manager, VideoSubtitleInfo subtitleInfo) {
        // The default path is {cache}/{dirName}/{fid}/{truncated name}, for example fid "abc"
        // gives a file inside the folder abc. It is written back into the info so startDownload
        // and the state handler use the same path.
        if (TextUtils.isEmpty(subtitleInfo.filePath)) {
            subtitleInfo.filePath = manager.getCachePath() + File.separator
                    + subtitleInfo.fid + File.separator + CloudDriveUtils.truncateFileName(subtitleInfo.fileName);
        }
        boolean needDownload = false;
        String filePath = subtitleInfo.filePath;

        boolean exists = FileUtils3.exists(filePath);
        long localSize = FileUtils3.getFileSize(filePath);
        // A size of 0 counts as unknown, so only existence is checked; with size 2048 and a local
        // file of 1000 bytes, the file is downloaded again.
        if (!exists || (subtitleInfo.size != 0 && localSize != subtitleInfo.size)) {
            needDownload = true;
        }

        if (needDownload) {
            String downloadUrl = subtitleInfo.downloadUrl;
            String fid = subtitleInfo.fid;
            // If this fid already has a POST pending and no URL is set, neither branch runs and no
            // result is sent; the pending request reports instead.
            if (TextUtils.isEmpty(downloadUrl) && !manager.requestingFids.contains(fid)) {
                if (TextUtils.isEmpty(fid)) {
                    manager.notifyResult(false, subtitleInfo, false, "fid_empty");
                    return;
                }
                // The fid is marked before the request is enqueued, so a second call for it while
                // the POST is pending does not send another.
                manager.requestingFids.add(fid);
                String url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getDownloadApiUrl());
                JSONObject requestJson = new JSONObject();
                JSONArray paths = new JSONArray();
                paths.put(fid);
                try {
                    requestJson.put("fids", paths);
                    // The request body is {"fids":[fid]}.
                    HttpRequest.Builder builder = Http.post(url, requestJson.toString().getBytes());
                    CloudDriveHelper.addDriveSecretHeader(builder);
                    builder.addHeaders(SubtitleUtils.buildAuthHeaders())
                            .contentType("application/json")
                            .enqueue(new SubtitleDownloadCallback(manager, subtitleInfo));
                } catch (JSONException e) {
                }
            } else if (!TextUtils.isEmpty(downloadUrl) && !manager.downloadingFids.contains(fid)) {
                // A known URL skips the POST. If the fid is already downloading, nothing happens
                // and no result is sent.
                manager.startDownload(subtitleInfo);
            }
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                // Touching the file and its fid folder marks them recently used, so trimCache
                // keeps them.
                new File(filePath).setLastModified(System.currentTimeMillis());
                File fidDir = new File(filePath).getParentFile();
                // The fid folder is touched only when it sits directly in the cache folder,
                // because trimCache ranks only the top-level entries there.
                if (fidDir != null && manager.getCachePath().equals(fidDir.getParent())) {
                    fidDir.setLastModified(System.currentTimeMillis());
                }
            }
            // Trimming runs after the touch, so the entry just used counts as newest and survives.
            manager.trimCache();
            manager.notifyResult(true, subtitleInfo, true, "");
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * builds INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final SubtitleCacheManager INSTANCE = new SubtitleCacheManager();

        static SubtitleCacheManager getInstance() {
            return INSTANCE;
        }
    }

    private void startDownload(@NonNull final VideoSubtitleInfo subtitleInfo) {
        String filePath = subtitleInfo.filePath;
        // This check comes before the fid is marked as downloading, so the fp_empty failure leaves
        // no list entry to clean up.
        if (TextUtils.isEmpty(filePath)) {
            notifyResult(false, subtitleInfo, false, "fp_empty");
            return;
        }
        downloadingFids.add(subtitleInfo.fid);
        // Deleting the old file first means a file with the wrong size is not left in place while
        // the new one downloads.
        if (FileUtils3.exists(filePath)) {
            FileUtils3.deleteFile(filePath);
        }

        DownloadRequest.Builder2 builder = new DownloadRequest.Builder2();
        builder.setBaseUrl(subtitleInfo.downloadUrl);
        builder.setFilePath(filePath);
        builder.setContentType(subtitleInfo.downloadUrl);
        builder.setBackground(false);
        builder.setAllowResume(true);
        builder.setSupportRange(false);

        // Only subtitleType 3 gets cookie headers, built with the current time in seconds; other
        // types send no extra headers.
        if (subtitleInfo.subtitleType == 3) {
            builder.setHeaders(CloudDriveCookieModel.getInstance().buildCookieHeaders(String.valueOf(CmsUtils.currentTimeSeconds())));
        }

        DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(builder.build());
        // The listener captures this manager and the info, so every state change reaches the
        // static handler with the right fid and path.
        downloadTask.setStateListener((task, status, downloaded, total) ->
                onDownloadStateChanged(SubtitleCacheManager.this, subtitleInfo, task, status, downloaded, total));
        downloadTask.reset();
    }

    /**
     * Keeps the maxCount most recently modified top-level entries and deletes the rest
     * recursively, so whole fid folders go; with 53 entries and a limit of 50, the 3 oldest are
     * removed.
     */
    private void trimCache() {
        String cachePath = getCachePath();
        if (!FileUtils3.exists(cachePath)) {
            return;
        }
        File[] files = new File(cachePath).listFiles();
        if (files == null) {
            return;
        }
        ArrayList<File> sorted = new ArrayList<>();
        for (File cacheEntry : files) {
            if (cacheEntry != null) {
                sorted.add(cacheEntry);
            }
        }
        int maxCount = SubtitleConfigReader.getMaxSubCacheCount();
        // At or under the limit, nothing is sorted or deleted.
        if (sorted.size() > maxCount) {
            Collections.sort(sorted, new ModifiedTimeComparator());
            for (File cacheEntry : sorted.subList(maxCount, sorted.size())) {
                if (cacheEntry != null) {
                    FileUtils2.deleteRecursively(cacheEntry);
                }
            }
        }
    }

    /**
     * The path is rebuilt on each call from the context cache folder; fetchSubtitle compares it as
     * a string with a parent path, so both must be absolute.
     */
    public String getCachePath() {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath()
                + File.separator + cacheDirName;
    }

    private void notifyResult(final boolean success, @NonNull final VideoSubtitleInfo subtitleInfo,
                              final boolean fromCache, final String extraMsg) {
        // Only success reports fetch code 0 here. Callers report 1 for a failed POST and 2 for a
        // download error; the other failures report no code.
        if (success) {
            SubtitleStats.reportFetchCode(0);
        }
        ThreadManager.post(2, () -> {
            // A listener set or cleared before the task runs decides delivery; when the slot is
            // null, the result is dropped.
            SubtitleResultListener current = listener;
            if (current != null) {
                current.onSubtitleResult(success, subtitleInfo, fromCache, extraMsg);
            }
        });
    }

    static void handleDownloadUrlResponse(SubtitleCacheManager manager, String response, VideoSubtitleInfo subtitleInfo) {
        String md5 = null;
        String downloadUrl = null;
        // An empty response clears the requesting flag and stops here, so the listener gets one
        // failure.
        if (TextUtils.isEmpty(response)) {
            manager.requestingFids.remove(subtitleInfo.fid);
            manager.notifyResult(false, subtitleInfo, false, "empty_resp");
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.optJSONArray("data");
            // Only the first element of data is read. A missing or empty array, or a parse error,
            // leaves the URL null and ends in res_url_empty.
            if (array != null && array.length() > 0) {
                JSONObject file = array.optJSONObject(0);
                downloadUrl = file.optString("download_url");
                md5 = file.optString("md5");
            }
        } catch (JSONException jsonException) {
        }
        // The requesting flag is cleared on every non-empty response, whether or not a URL came
        // back.
        manager.requestingFids.remove(subtitleInfo.fid);
        // optString returns "" for a missing key, so an earlier md5 stays unless the response
        // carries a non-empty one.
        if (!TextUtils.isEmpty(md5)) {
            subtitleInfo.md5 = md5;
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            subtitleInfo.downloadUrl = downloadUrl;
            manager.startDownload(subtitleInfo);
        } else {
            manager.notifyResult(false, subtitleInfo, false, "res_url_empty");
        }
    }

    public static void onDownloadStateChanged(SubtitleCacheManager manager, VideoSubtitleInfo subtitleInfo,
                                              DownloadTask2 task, int status, long downloaded, long total) {
        List<String> downloading = manager.downloadingFids;
        switch (status) {
            case -1:
            case -2:
            case -4:
            case -5:
                // The leftover file is deleted because, with an unknown size, fetchSubtitle would
                // otherwise treat any existing file as a cache hit.
                if (FileUtils3.exists(subtitleInfo.filePath)) {
                    FileUtils3.deleteFile(subtitleInfo.filePath);
                }
                manager.notifyResult(false, subtitleInfo, false, "dld_err_" + status);
                downloading.remove(subtitleInfo.fid);
                SubtitleStats.reportFetchCode(2);
                break;
            case -3: // complete
                // The fid is released before the checks, so every complete status frees it
                // whatever the outcome.
                downloading.remove(subtitleInfo.fid);
                String downloadedPath = subtitleInfo.filePath;
                if (TextUtils.isEmpty(downloadedPath)) {
                    manager.notifyResult(false, subtitleInfo, false, "complete_fp_empty");
                } else if (!FileUtils3.exists(downloadedPath)) {
                    manager.notifyResult(false, subtitleInfo, false, "complete_f_mis");
                } else {
                    manager.trimCache();
                    manager.notifyResult(true, subtitleInfo, false, "");
                }
                break;
            default:
                // other states are ignored
                break;
        }
    }

    static void onRequestFailed(SubtitleCacheManager manager, int errCode, String errorMsg, VideoSubtitleInfo subtitleInfo) {
        // Clearing the flag lets a later fetchSubtitle send the POST again; the error message
        // becomes the listener's message.
        manager.requestingFids.remove(subtitleInfo.fid);
        manager.notifyResult(false, subtitleInfo, false, errorMsg);
        SubtitleStats.reportFetchCode(1);
    }
}
