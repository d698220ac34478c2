/*
 * Keeps one shared, ordered list of videos around a current item and pages it in both directions,
 * either from a cloud drive folder listing or from local downloaded records (scene type 100).
 * setRequestJson resets all state and posts loadAround, which loads the first pages and then calls
 * fillBothSides. fillBothSides repeatedly calls loadMore on each side until the list reaches the
 * auto-load maximum or a side reports no more. Cloud pages are fetched by an HTTP GET in
 * requestPage, and local pages are read by loadLocalRecords through record-id cursors. Every
 * outcome reaches listeners through dispatchResult, while fetchPlayInfo separately POSTs for one
 * item's play details.
 */
package com.alrivik.feature.video.anthology;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.clouddrive.preload.CloudDrivePreloadTips;
import app.video.VideoUtil;
import file.detect.FileTypeUtil2;
import collection.CollectionUtils;

import anthologycallback.AnthologyListener;
import anthologycallback.PlayInfoCallback;
import anthologycallback.PlayInfoEmptyBodyTask;
import anthologycallback.PlayInfoErrorTask;
import anthologycallback.PlayInfoMissingFidTask;
import anthologycallback.PlayInfoSuccessTask;
import app.video5.AnthologyDownloadListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAnthologyManager {
    /**
     * The whole MIME string must match, so "video/mp4" or "application/vnd.rn-realmedia-vbr" pass
     * and "audio/mpeg" does not; used only when the file name gives an unknown type.
     */
    private static final Pattern mimePattern = Pattern.compile("(video/|application/vnd\\.rn-realmedia).*");

    /**
     * Ordered list: "before" pages are inserted at the front and "after" pages appended, so index
     * 0 is the far "before" end. Being copy-on-write, it can be iterated while a load is adding to
     * it.
     */
    @NonNull
    private final List<VideoAnthologyInfo> infoList = new CopyOnWriteArrayList<>();
    /**
     * Notified in dispatchResult; addListener keeps entries unique and destroy empties it.
     */
    @NonNull
    private final List<AnthologyListener> listeners = new ArrayList<>();
    /**
     * The item playback is on; set by the first parsed "cur" entry, by a local updatedAt match, by
     * getNextInfo when still null, or by onItemSelected.
     */
    private volatile VideoAnthologyInfo currentInfo;
    private volatile boolean hasLoaded = false;
    /**
     * Both start true so the first fillBothSides tries each side; loaders set them false once a
     * page comes back short.
     */
    private volatile boolean hasMoreBefore = true;
    private volatile boolean hasMoreAfter = true;
    /**
     * Per-direction guards so that only one page request per side is in flight at a time.
     */
    private volatile boolean loadingBefore = false;
    private volatile boolean loadingAfter = false;
    /**
     * Read by loadAround after both initial pages finish to decide the success flag it dispatches.
     */
    private volatile boolean loadFailed = false;
    /**
     * Set by destroy and cleared by setRequestJson; while true, loadMore and requestPage do
     * nothing except count down the latch.
     */
    private volatile boolean destroyed = false;
    /**
     * The posted loadAround task, kept so that a new request or destroy can remove it before it
     * runs.
     */
    private Runnable pendingLoad;
    /**
     * The current request as raw JSON; loadMore re-parses it for each page, and setRequestJson
     * compares against it to skip reloads.
     */
    private String requestJson;
    /**
     * Non-null only during loadAround's two-direction cloud load, where it waits for both pages.
     */
    private CountDownLatch latch;

    private VideoAnthologyManager() {
    }

    /**
     * Local-record paging cursors: the record id at the far end of each side, advanced after every
     * local page.
     */
    private String beforeRecordId;
    private String afterRecordId;

    public static VideoAnthologyManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final VideoAnthologyManager instance = new VideoAnthologyManager();

        static VideoAnthologyManager get() {
            return instance;
        }
    }

    /**
     * Package-level static accessors that take the manager explicitly and read or change its
     * private state from outside an instance method.
     */
    static CountDownLatch getLatch(VideoAnthologyManager manager) {
        return manager.latch;
    }

    static boolean isLoaded(VideoAnthologyManager manager) {
        return manager.hasLoaded;
    }

    static void setLoaded(VideoAnthologyManager manager, boolean hasLoaded) {
        manager.hasLoaded = hasLoaded;
    }

    static List getInfoList(VideoAnthologyManager manager) {
        return manager.infoList;
    }

    static void setHasMoreAfter(VideoAnthologyManager manager, boolean hasMoreAfter) {
        manager.hasMoreAfter = hasMoreAfter;
    }

    static void setLoadingAfter(VideoAnthologyManager manager, boolean loadingAfter) {
        manager.loadingAfter = loadingAfter;
    }

    static void setHasMoreBefore(VideoAnthologyManager manager, boolean hasMoreBefore) {
        manager.hasMoreBefore = hasMoreBefore;
    }

    static void setLoadingBefore(VideoAnthologyManager manager, boolean loadingBefore) {
        manager.loadingBefore = loadingBefore;
    }

    static void setLoadFailed(VideoAnthologyManager manager, boolean loadFailed) {
        manager.loadFailed = loadFailed;
    }

    /**
     * Triggers another round of two-sided loading, subject to the size limit and loading guards in
     * fillBothSides.
     */
    static void requestFill(VideoAnthologyManager manager) {
        manager.fillBothSides();
    }

    static void notifyResult(VideoAnthologyManager manager, boolean success, boolean before) {
        manager.dispatchResult(success, before);
    }

    /**
     * Posts to ThreadManager queue 2. The hasMore flag, requestJson and the live infoList are read
     * when the task runs, not when it is posted.
     */
    private void dispatchResult(boolean success, boolean before) {
        ThreadManager.post(2, () -> {
            for (AnthologyListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onUpdate(success, before,
                        before ? hasMoreBefore : hasMoreAfter,
                        requestJson, infoList);
            }
        });
    }

    /**
     * Local records (100) load only the requested direction, and later pages come from the
     * fillBothSides call in loadLocalRecords. Cloud scenes fetch both directions and block here
     * until both finish.
     */
    public static void loadAround(VideoAnthologyManager manager, @NonNull VideoAnthologyRequestData requestData) {
        if (requestData.sceneType == 100) {
            manager.requestPage(requestData);
            return;
        }
        // Count of 2, one per direction; await returns only when both have been counted down.
        manager.latch = new CountDownLatch(2);
        VideoAnthologyRequestData anotherData = requestData.clone();
        // Any direction other than "before", including null, makes the second request "before".
        anotherData.direction = TextUtils.equals(requestData.direction, "before") ? "after" : "before";
        manager.requestPage(requestData);
        manager.requestPage(anotherData);
        try {
            // If the thread is interrupted, the catch below swallows it and none of the follow-up
            // steps run.
            manager.latch.await();
            // Reported as a "before" result; the success flag is false if either page set
            // loadFailed.
            manager.dispatchResult(!manager.loadFailed, true);
            manager.latch = null;
            manager.hasLoaded = true;
            manager.fillBothSides();
        } catch (InterruptedException e) {
        }
    }

    /**
     * 按方向请求一页视频列表
     */
    private void requestPage(@NonNull VideoAnthologyRequestData requestData) {
        // Still counts down so that a loadAround waiting on the latch is released after destroy.
        if (destroyed) {
            CountDownLatch pending = latch;
            if (pending != null) {
                pending.countDown();
            }
            return;
        }

        /**
         * 本地下载记录
         */
        if (requestData.sceneType == 100) {
            // Local path: the listener is handed to the download service connection and loads
            // records once connected.
            boolean isBefore = TextUtils.equals(requestData.direction, "before");
            AnthologyDownloadListener task = new AnthologyDownloadListener(this, requestData, isBefore);
            DownloadServiceConnector.getInstance().connect(task);
            return;
        }

        /**
         * 云盘列表
         */
        String homePath = CloudDriveUrls.backupHomePath;

        // The list endpoint already carries a query string, so request fields are joined onto it
        // further down.
        String domain = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getHost()
                + "/1/clouddrive/file/current/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
        StringBuilder sb = new StringBuilder();
        try {
            // Fields are serialized by fastjson and re-read as a JSONObject to walk the names; a
            // failure partway leaves the query built so far.
            JSONObject json = new JSONObject(JSON.toJSONString(requestData));
            JSONArray keys = json.names();
            int len = keys == null ? 0 : keys.length();
            for (int i = 0; i < len; i++) {
                String key = keys.getString(i);
                String value = json.optString(key);
                // Empty values are left out of the query entirely rather than sent as "key=".
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=");
                    String encoded = URLEncoder.encode(value);
                    sb.append(encoded);
                    if (i < (len - 1)) {
                        sb.append("&");
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        String url;
        // Example: domain ".../list?uc_param_str=..." and query "direction=after" give
        // ".../list?uc_param_str=...&direction=after"; an empty domain leaves the bare query.
        if (TextUtils.isEmpty(domain)) {
            url = sb.toString();
        } else {
            if (domain.indexOf("?") < 0) {
                url = domain + "?" + sb.toString();
            } else {
                url = domain + "&" + sb.toString();
            }
        }
        // The callback receives the request data so its result can be tied to the direction that
        // was asked for.
        HttpRequest.Builder builder = Http.get(url);
        CloudDriveHelper.addDriveSecretHeader(builder);
        builder.addHeaders(VideoAnthologyHelper.buildAuthHeaders())
                .contentType("application/json")
                .enqueue(new AnthologyLoadCallback(this, requestData));
    }

    /**
     * Turns a list response into new items without touching infoList. It only sets currentInfo,
     * from "cur", when none is set yet. A nonzero code, missing data or a parse failure yields an
     * empty or partial list.
     */
    static List parseResponse(VideoAnthologyManager manager, VideoAnthologyRequestData requestData, String data) {
        List<VideoAnthologyInfo> resultList = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(data);
            if (root.getInt("code") == 0) {
                JSONObject dataObj = root.optJSONObject("data");
                if (dataObj != null) {
                    String curInfo = dataObj.optString("cur");
                    if (!TextUtils.isEmpty(curInfo)) {
                        VideoAnthologyInfo anthologyInfo = JSON.parseObject(curInfo, VideoAnthologyInfo.class);
                        if (anthologyInfo != null) {
                            anthologyInfo.sceneType = requestData.sceneType;
                            // "cur" is added only on the first load; afterwards it is ignored to
                            // avoid re-adding the playing item.
                            if (manager.currentInfo == null) {
                                manager.currentInfo = anthologyInfo;
                                resultList.add(anthologyInfo);
                            }
                        }
                    }
                    JSONArray array = dataObj.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String videoStr = array.optString(i);
                            if (TextUtils.isEmpty(videoStr)) {
                                continue;
                            }
                            VideoAnthologyInfo videoInfo = JSON.parseObject(videoStr, VideoAnthologyInfo.class);
                            if (videoInfo == null) {
                                continue;
                            }
                            // Duplicates are checked against infoList only, not against items
                            // already collected from this same response.
                            if (manager.isDuplicate(videoInfo)) {
                                continue;
                            }
                            videoInfo.sceneType = requestData.sceneType;
                            resultList.add(videoInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The caller is responsible for inserting these at the correct end of infoList.
        return resultList;
    }

    /**
     * 加载本地已下载的视频记录
     */
    public static void loadLocalRecords(VideoAnthologyManager manager,
                                        FileDownloadManager2 downloadManager,
                                        VideoAnthologyRequestData requestData,
                                        boolean isBefore) {
        // Page size from the helper; a full page (records.size() == num) is what keeps the hasMore
        // flag true.
        try {
            List<VideoAnthologyInfo> resultList = new ArrayList<>();
            String user = CloudDriveHelper.getAccountToken();
            String lid = null;
            int num = VideoAnthologyHelper.getLoadPagePerCount();

            /**
             * 获取分页参数
             */
            if (CollectionUtils.isEmpty(manager.infoList)) {
                List<FileDownloadRecord> records = downloadManager.queryRecordsByKeys(user,
                        Collections.singletonList(requestData.currentFid), "", -1);
                List<FileDownloadRecord> titleRecords = downloadManager
                        .queryRecordsByKeys(user, Collections.singletonList(requestData.sceneTitle), "", -1);
                // Baseline choice: with fid matches and title matches, take the first title record
                // whose file name equals sceneTitle. With no title matches take the first fid
                // match, and with no fid matches there is no baseline and nothing is queried.
                FileDownloadRecord target = null;
                if (!CollectionUtils.isEmpty(records)) {
                    if (!CollectionUtils.isEmpty(titleRecords)) {
                        for (FileDownloadRecord record : titleRecords) {
                            if (record != null && TextUtils.equals(record.getFileName(), requestData.sceneTitle)) {
                                target = record;
                                break;
                            }
                        }
                    } else {
                        target = records.get(0);
                    }
                }
                if (target != null) {
                    // The baseline record seeds both cursors and is itself the first entry of this
                    // page.
                    lid = target.getRecordId();
                    /**
                     * add base line
                     */
                    manager.beforeRecordId = lid;
                    manager.afterRecordId = lid;
                    resultList.add(VideoAnthologyHelper.fromDownloadRecord(target));
                }
            } else if (isBefore) {
                // With a non-empty list, paging continues from the cursor left by the previous
                // page in this direction.
                lid = manager.beforeRecordId;
            } else {
                lid = manager.afterRecordId;
            }

            /**
             * query base on paging params
             */
            List<FileDownloadRecord> records = null;
            if (lid != null) {
                // Only records in the Downloaded state are paged, starting from lid, at most num
                // per call.
                records = downloadManager.queryFilteredRecords(CloudDriveHelper.getAccountToken(),
                        FileDownloadRecord.State.Downloaded.code(), lid, num, true, isBefore);
            }
            if (!CollectionUtils.isEmpty(records)) {
                if (isBefore) {
                    // The cursor advances to the last raw record even if it is filtered out below,
                    // so non-video records are never re-queried.
                    manager.beforeRecordId = records.get(records.size() - 1).getRecordId();
                } else {
                    manager.afterRecordId = records.get(records.size() - 1).getRecordId();
                }
                for (FileDownloadRecord record : records) {
                    /**
                     * filter videos
                     */
                    if (record == null) {
                        continue;
                    }
                    // Known non-video types are dropped; unknown types fall back to the MIME
                    // pattern, and an empty MIME drops the record.
                    FileEnum.FileType type = FileTypeUtil2.getTypeByName(record.getFileName());
                    boolean isVideo = type == FileEnum.FileType.video;
                    if (type == FileEnum.FileType.unknow) {
                        String mime = record.getContentType();
                        if (TextUtils.isEmpty(mime)) {
                            continue;
                        }
                        isVideo = mimePattern.matcher(mime).matches();
                    }
                    if (!isVideo) {
                        continue;
                    }

                    VideoAnthologyInfo anthologyInfo = VideoAnthologyHelper.fromDownloadRecord(record);
                    if (manager.isDuplicate(anthologyInfo)) {
                        continue;
                    }
                    resultList.add(anthologyInfo);
                }
            }
            /**
             * 更新本地缓存状态
             */
            if (isBefore) {
                if (manager.hasLoaded) {
                    // Counted on raw records, not kept videos: with num 20, 20 records keep
                    // hasMoreBefore true even if only 5 are videos, while 7 records set it false.
                    manager.hasMoreBefore = !CollectionUtils.isEmpty(records) && records.size() == num;
                }
                // Example: on the first "before" page resultList is [baseline, r1, r2]; reversed
                // to [r2, r1, baseline] and prepended, the baseline sits next to the "after" side.
                Collections.reverse(resultList);
                manager.infoList.addAll(0, resultList);
            } else {
                if (manager.hasLoaded) {
                    manager.hasMoreAfter = !CollectionUtils.isEmpty(records) && records.size() == num;
                }
                manager.infoList.addAll(resultList);
            }
        } catch (Throwable e) {
        }

        // Matches updatedAt as text against currentPos; there is no break, so the last matching
        // item wins.
        if (manager.currentInfo == null && !CollectionUtils.isEmpty(manager.infoList)) {
            for (VideoAnthologyInfo anthologyInfo : manager.infoList) {
                if (TextUtils.equals(String.valueOf(anthologyInfo.updatedAt), requestData.currentPos)) {
                    manager.currentInfo = anthologyInfo;
                }
            }
        }
        // On the first page hasMore was left untouched above; from here on pages update it.
        if (!manager.hasLoaded) {
            manager.hasLoaded = true;
        }
        manager.clearLoading(isBefore);
        manager.fillBothSides();
        // Always reported as success, even if the query block above threw.
        manager.dispatchResult(true, isBefore);
    }

    /**
     * 去重处理，目前根据fileKey处理
     */
    private boolean isDuplicate(@NonNull VideoAnthologyInfo info) {
        // Only a shared non-empty fileKey counts; items with null or empty keys are never treated
        // as duplicates.
        if (CollectionUtils.isEmpty(infoList)) {
            return false;
        }
        for (VideoAnthologyInfo anthologyInfo : infoList) {
            if (anthologyInfo == null) {
                continue;
            }
            if (!TextUtils.equals(info.getFileKey(), anthologyInfo.getFileKey())) {
                continue;
            }
            if (TextUtils.isEmpty(anthologyInfo.getFileKey())) {
                continue;
            }
            if (TextUtils.isEmpty(info.getFileKey())) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 双向补齐
     */
    private void fillBothSides() {
        // Each finished page calls back into this, so loading keeps chaining until the list
        // reaches the maximum or both sides run out; the loading flags stop overlapping requests.
        if (infoList.size() >= VideoAnthologyHelper.getAutoLoadMaxCount()) {
            return;
        }
        if (hasMoreBefore) {
            loadMore(true);
        }
        if (hasMoreAfter) {
            loadMore(false);
        }
    }

    public void addListener(@NonNull AnthologyListener listener) {
        // Relies on the listener's equals for the uniqueness check.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 返回当前视频的下一个视频
     */
    @Nullable
    public VideoAnthologyInfo getNextInfo() {
        // Works on a snapshot so that concurrent inserts cannot shift indexes between indexOf and
        // get.
        List<VideoAnthologyInfo> list = new ArrayList<>(infoList);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        if (currentInfo == null) {
            // Side effect: with no current item, the first item becomes current, so the result is
            // the second item.
            currentInfo = list.get(0);
        }
        int index = list.indexOf(currentInfo);
        // Example: with 5 items, current at index 2 returns index 3; at index 4, or not in the
        // list, returns null.
        if (index < 0 || index >= (list.size() - 1)) {
            return null;
        }
        // next index
        index++;
        return list.get(index);
    }

    /**
     * 请求视频播放信息
     */
    public void fetchPlayInfo(@NonNull VideoAnthologyInfo anthologyInfo,
                              String resolutions, String useRight, String useAudioRight, @NonNull PlayInfoCallback callback) {
        // A missing fid is reported through the callback on queue 2 without any request.
        String fid = anthologyInfo.fid;
        if (TextUtils.isEmpty(fid)) {
            ThreadManager.post(2, new PlayInfoMissingFidTask(callback, anthologyInfo));
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("fid", fid);
            // A null resolutions value is sent as an empty string rather than being left out.
            body.put("resolutions", resolutions == null ? "" : resolutions);

            String supports = VideoUtil.getCloudDriveVideoSupports();
            body.put("supports", supports);

            // Both "domain" and "scene" carry the same preload tips domain value.
            body.put("domain", CloudDrivePreloadTips.getTipsDomain());
            body.put("scene", CloudDrivePreloadTips.getTipsDomain());
            body.put("entrance", "");
            if (!TextUtils.isEmpty(useRight)) {
                body.put("use_right", useRight);
            }
            if (!TextUtils.isEmpty(useAudioRight)) {
                body.put("use_audio_right", useAudioRight);
            }
            // The H.265 hardware support info is embedded as a nested object; a JSONException
            // anywhere above leaves the body with whatever fields were already put.
            JSONObject h265Hw = new JSONObject(
                    ApolloSDK.getH265HwSupportInfo(AppContextHolder.getContext()).toServerProtocolJsonString());
            body.put("h265_hw_support_info", h265Hw);
        } catch (JSONException ignore) {
        }
        String content = body.toString();
        if (TextUtils.isEmpty(content)) {
            ThreadManager.post(2, new PlayInfoEmptyBodyTask(callback, anthologyInfo));
            return;
        }

        String homePath = CloudDriveUrls.backupHomePath;
        String domain = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getHost()
                + "/1/clouddrive/file/v2/play?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
        HttpRequest.Builder builder = Http.post(domain, content.getBytes());
        CloudDriveHelper.addDriveSecretHeader(builder);
        builder.addHeaders(VideoAnthologyHelper.buildAuthHeaders())
                .contentType("application/json")
                .enqueue(new RequestCallback() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // The passed item is updated in place, so the callback and any list
                        // holding it see the new videoInfo and cookie.
                        VideoAnthologyInfo info = anthologyInfo;
                        int code = -1;
                        try {
                            JSONObject root = new JSONObject(jsonString);
                            code = root.optInt("code", -1);
                            if (code == 0) {
                                String data = root.optString("data");
                                info.videoInfo = JSON.parseObject(data, VideoAnthologyVideoInfo.class);
                                info.severCookie = getSetCookie();
                            }
                        } catch (Throwable e) {
                            Log.e("VideoAnthologyManager", "requestAnthologyVideoInfo error", e);
                        }
                        // Posted whether or not parsing worked; the callback tells success from
                        // failure by code, which stays -1 when the response could not be read.
                        ThreadManager.post(2,
                                new PlayInfoSuccessTask(callback, info, code));
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        // Transport failures pass the network error code instead of a response
                        // code.
                        ThreadManager.post(2,
                                new PlayInfoErrorTask(callback, anthologyInfo, errorCode));
                    }
                });
    }

    /**
     * 播放位置更新时需要补充
     */
    public void onItemSelected(@NonNull VideoAnthologyInfo info) {
        // The list is extended ahead of playback: with 10 items, selecting index 8 or 9 triggers
        // an "after" load, but index 7 does not.
        currentInfo = info;
        if (hasMoreAfter && infoList.indexOf(currentInfo) >= (infoList.size() - 2)) {
            loadMore(false);
        }
    }

    public boolean getHasMoreAfter(){
        return hasMoreAfter;
    }

    /**
     * Clears only the given direction, leaving the other side's request unaffected.
     */
    private void clearLoading(boolean before) {
        if (before) {
            loadingBefore = false;
        } else {
            loadingAfter = false;
        }
    }

    /**
     * 向前或向后加载更多
     */
    public void loadMore(boolean before) {
        // Builds the next page request from the end item on the requested side and hands it to
        // requestPage.
        if (destroyed) {
            return;
        }
        if (before) {
            if (loadingBefore) {
                return;
            }
            // The loading flag is set before the early exits below, and each early exit clears it
            // again.
            loadingBefore = true;
        } else {
            if (loadingAfter) {
                return;
            }
            loadingAfter = true;
        }
        // Nothing to anchor on or no request yet, so the side is reported as failed right away.
        if (CollectionUtils.isEmpty(infoList) || TextUtils.isEmpty(requestJson)) {
            clearLoading(before);
            dispatchResult(false, before);
            return;
        }
        List<VideoAnthologyInfo> infos = new ArrayList<>(infoList);
        // A null end item ends the attempt silently, with no result dispatched.
        VideoAnthologyInfo anchor = before ? infos.get(0) : infos.get(infos.size() - 1);
        if (anchor == null) {
            clearLoading(before);
            return;
        }
        // Re-parsed each time so that changes to direction and position do not leak into the
        // stored request.
        VideoAnthologyRequestData requestData = VideoAnthologyHelper.parseRequestData(requestJson);
        if (requestData == null) {
            clearLoading(before);
            dispatchResult(false, before);
            return;
        }
        requestData.direction = before ? "before" : "after";
        requestData.currentFid = anchor.fid;
        // The position cursor follows the sort: with file-name sorting it is the anchor's file
        // name, otherwise a timestamp.
        if (!TextUtils.isEmpty(requestData.sort) && requestData.sort.startsWith("file_name")) {
            requestData.currentPos = anchor.fileName;
        } else {
            // Example: updatedAt 0 and createdAt 42 give "42"; scene type 3 always uses
            // taskUpdatedAt instead.
            long updateTime = anchor.updatedAt == 0 ? anchor.createdAt : anchor.updatedAt;
            if (anchor.sceneType == 3) {
                updateTime = anchor.taskUpdatedAt;
            }
            requestData.currentPos = String.valueOf(updateTime);
        }
        requestPage(requestData);
    }

    /**
     * 设置请求参数:
     * 1. request 和之前是相同的, 认为不需要重新拉取
     * 2. 根据新的 request, 重置状态并拉取视频列表
     */
    public void setRequestJson(@NonNull String json) {
        // Calling this also revives a destroyed manager.
        destroyed = false;
        // A new request resets every paging flag, empties the list and cancels a load still queued
        // for the previous request.
        if (!TextUtils.equals(json, requestJson)) {
            hasLoaded = false;
            requestJson = null;
            currentInfo = null;
            hasMoreBefore = true;
            hasMoreAfter = true;
            loadingBefore = false;
            loadingAfter = false;
            loadFailed = false;
            if (pendingLoad != null) {
                ThreadManager.removeRunnable(pendingLoad);
                pendingLoad = null;
            }
            infoList.clear();
            requestJson = json;

            // For scene_pdir_fid "0" with a scene type other than 3 or 4, the request is stored
            // but nothing is loaded, so a later loadMore finds an empty list and reports failure.
            boolean shouldLoad = true;
            try {
                JSONObject jsonObject = new JSONObject(this.requestJson);
                String sceneFid = jsonObject.optString("scene_pdir_fid");
                int sceneType = jsonObject.optInt("scene_type");
                /**
                 * avoid root folder
                 */
                if (TextUtils.equals(sceneFid, "0")
                        && (sceneType != 3)
                        && (sceneType != 4)) {
                    shouldLoad = false;
                }
            } catch (JSONException e) {
            }

            if (!shouldLoad) {
                return;
            }
            VideoAnthologyRequestData requestData = VideoAnthologyHelper.parseRequestData(json);
            if (requestData == null) {
                return;
            }
            // Always null at this point after the reset above, so a fresh task bound to this
            // request is created. loadAround blocks on its queue-1 thread until both directions
            // report.
            if (pendingLoad == null) {
                pendingLoad = () -> loadAround(this, requestData);
            }
            ThreadManager.post(1, pendingLoad);
        } else {
            // The same request re-announces the already loaded list as a successful "before"
            // result without fetching.
            dispatchResult(true, true);
        }
    }

    /**
     * Stops new loads and listener delivery but keeps infoList and requestJson. A later
     * setRequestJson with the same JSON therefore re-dispatches the old list instead of reloading.
     */
    public void destroy() {
        destroyed = true;
        currentInfo = null;
        listeners.clear();
        if (pendingLoad != null) {
            ThreadManager.removeRunnable(pendingLoad);
            pendingLoad = null;
        }
    }
}
