/*
 * Runs one media download through a downloader bridge and exposes it as a ZennoBexManager. submit
 * must come first: it records the request and callback, creates the shared MediaDownloadInfo
 * state, and builds the bridge with options taken from the request, a parameter config value and
 * global feature flags. start, stop, setPaused and the option-updating methods act on that bridge
 * only while it is non-null. The anonymous listener turns the bridge's numeric state and info
 * events into changes on the shared state and forwards them to the callback, cast to
 * ApolloFileDownloadImpl. Error and completion events end with release, which drops the bridge and
 * callback but keeps request and state readable.
 */
package apollo.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaDownloader;
import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloZennoBexState;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.ApolloMediaDownloaderBridge;
import com.ucweb.common.util.network.URLUtil;

import app.zennobex.DownloadCallback;
import app.zennobex.DownloadTaskState;
import app.zennobex.ZennoBexManager;
import app.zennobex.ZennoBexRequest;
import app.race.result.SegmentStatusInfo;
import app.video.VideoUtil;
import download.apollo.ApolloFileDownloadImpl;
import download.apollo.ZeroSpeedDetailInfo;

import java.util.HashMap;

/**
 * ZennoBex APOLLO implementation
 */
public class ApolloZennoBexService implements ZennoBexManager {

    /**
     * Set by submit and kept after release, so getCurrentRequest still returns it; updateProgress
     * and recordResult also write a Cookie header into its headers map.
     */
    private ZennoBexRequest request;
    /**
     * Cleared by release, after which no further status callbacks are forwarded.
     */
    private DownloadCallback listener;
    /**
     * Set only at the end of a successful submit and never reset here, not even by release.
     */
    private boolean initialized = false;

    /**
     * One object for the task's life: every callback mutates it in place and passes it on, and
     * getListener and getDownloader read from it.
     */
    private MediaDownloadInfo state;

    /**
     * Non-null from a successful submit until release; every control method checks it first.
     */
    private ApolloMediaDownloaderBridge bridge;


    // region Download Callback

    private final ApolloMediaDownloaderBridge.StatUploadCallback bridgeCallback = new ApolloStatReporter();

    /**
     * Receives the bridge's events; each case updates state first and then notifies, so the
     * callback always sees the new values.
     */
    private final MediaDownloader.IMediaDownloadListener downloadListener = new MediaDownloader.IMediaDownloadListener() {

        // region state toggle callback

        @Override
        public void onStateToggle(int type, int extra) {
            String downloadUrl = state.url;
            // Types 3 and 7 are terminal and call release after notifying; types 4, 11 and 12 only
            // change the state and notify, so the bridge stays usable after a stop.
            switch (type) {
                case 3:
                    if (state != null) {
                        state.state = ApolloZennoBexState.ERROR;
                        // For errors the code is stored twice, as text in filePath and as the int
                        // errorCode.
                        state.filePath = String.valueOf(extra);
                        state.errorCode = extra;
                    }
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                    }
                    // Release comes after the notification, because release clears listener and
                    // the ERROR status would otherwise not be delivered.
                    release();
                    break;
                case 4:
                    if (state != null) {
                        state.state = ApolloZennoBexState.STOPPED;
                    }
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                    }
                    break;
                case 7:
                    if (state != null) {
                        state.state = ApolloZennoBexState.COMPLETE;
                    }
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                    }
                    release();
                    break;
                case 11:
                    if (state != null) {
                        state.state = ApolloZennoBexState.DATA_COMPLETE;
                    }
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                    }
                    break;
                case 12:
                    if (state != null) {
                        state.state = ApolloZennoBexState.DATA_CONVERT_STARTED;
                    }
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                    }
                    break;
                default:
            }
        }
        // endregion

        // region info callback

        @Override
        public void onDownloadInfo(int type, long oldInfo, long newInfo, String message, HashMap<String, String> resources) {
            String downloadUrl = state.url;
            // Only the retry (110) and start-offset (108) events are logged.
            if (type == 108 || type == 110) {
                ULog.i("ApolloZennoBexService", "onDownloadInfo: what = [" + type + "], extra = [" + oldInfo + "]");
            }
            switch (type) {
                case 110:
                    // 重试中，记录已下载的大小
                    state.state = ApolloZennoBexState.RETRY;
                    // Math.abs keeps the byte count positive even when oldInfo carries a negative
                    // code, so -921 is recorded as 921.
                    state.downloadedBytes = Math.abs(oldInfo);

                    // 遇到以下错误码时，统一在此处置为失败并转发给上层
                    boolean isNotError;
                    long errCode = -oldInfo;
                    // Despite its name, isNotError is true for the listed codes, and those codes
                    // turn the retry into a final ERROR. Only a negative oldInfo is a code, so
                    // errCode is its negation and a positive size such as 921 does not match.
                    isNotError = (errCode == Math.abs(-921)|| errCode == Math.abs(-937) ||
                            errCode == Math.abs(-922) || errCode == Math.abs(-400) ||
                            errCode == Math.abs(-936));
                    // Example: oldInfo -936 gives errCode 936, which matches, so the task is
                    // reported as ERROR with errorCode -936 and released; any other value leaves
                    // it in RETRY without a notification.
                    if (isNotError && state != null) {
                        state.state = ApolloZennoBexState.ERROR;
                        state.filePath = String.valueOf(oldInfo);
                        state.errorCode = (int) oldInfo;
                        if (listener != null) {
                            ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                        }
                        release();
                    }
                    break;
                case 108:
                    // The start offset, together with downloadedBytes and startTime, is what
                    // getDownloader reports for zero-speed analysis.
                    state.startBytes = Math.abs(oldInfo);
                    break;
                case 102:
                    // Non-positive sizes are ignored entirely, with no state change and no
                    // notification.
                    if (oldInfo > 0) {
                        if (state != null) {
                            // 新的大小介于 totalSize 与 lastUpdateTime 之间时，视为重新下载，已下载的计数清零
                            if (oldInfo > state.totalSize && oldInfo < state.lastUpdateTime) {
                                state.state = ApolloZennoBexState.RUNNING;
                                state.startBytes = 0;
                                state.downloadedBytes = 0;
                            }
                            state.totalSize = oldInfo;
                            // startTime restarts at every positive size event, using the monotonic
                            // clock, so elapsed time is measured from the latest one.
                            state.startTime = SystemClock.elapsedRealtime();
                        }
                        if (listener != null) {
                            ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                        }
                    }
                    break;
                case 103:
                    if (state != null) {
                        // The value from type 103 becomes the upper bound for the restart test in
                        // type 102.
                        state.lastUpdateTime = oldInfo;
                    }
                    break;
                case 100:
                    if (state != null) {
                        // The int cast keeps only the low 32 bits of the reported count.
                        state.retryCount = (int) oldInfo;
                    }
                    break;
                case 115:
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onFileAutoRename(oldInfo,
                                message, request, state);
                    }
                    // Rename, suggest-switch, switch, IP-race and zero-speed events change nothing
                    // locally and only forward their raw values.
                    break;
                case 113:
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onSuggestSwitchSource(request, state, newInfo);
                    }
                    break;
                case 109:
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onSwitchSourceCallback(request, state,
                                oldInfo == 1, newInfo, message);
                    }
                    break;
                case 116:
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onIpRaceCallback(request, state,
                                oldInfo, message, resources);
                    }
                    break;
                case 101:
                    if (listener != null) {
                        ((ApolloFileDownloadImpl) listener).onZeroSpeed(oldInfo, request, state);
                    }
                    break;
                case 114:
                    if (listener != null) {
                        // Only runs with a callback attached; the message string becomes the task
                        // id reported with DATA_CONVERT_END.
                        state.filePath = String.valueOf(oldInfo);
                        state.errorCode = (int) oldInfo;
                        state.state = ApolloZennoBexState.DATA_CONVERT_END;
                        state.taskId = message;
                        if (listener != null) {
                            ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
                        }
                    }
                    break;
                case 112:
                    if (resources != null) {
                        String id = resources.get("id");
                        // Segment events without an id are dropped; otherwise the request's task
                        // id and URL host are combined with the bridge's ip, pos and status
                        // values.
                        if (!TextUtils.isEmpty(id)) {
                            SegmentStatusInfo segmentStatusInfo = new SegmentStatusInfo(request.taskId, id,
                                    URLUtil.getHost(request.url),
                                    resources.get("ip"),
                                    Long.parseLong(resources.get("pos")),
                                    resources.get("status"));
                            if (listener != null) {
                                ((ApolloFileDownloadImpl) listener).onSessionEvent(segmentStatusInfo);
                            }
                        }
                    }
                    break;
                default:
            }
        }
        // endregion

        // region other callback

        @Override
        public void onPlayableRanges(int[] startPos, int[] endPos) {

        }

        // File attributes, like playable ranges, are not used by this service.
        @Override
        public void onFileAttribute(int key, String value) {

        }
        // endregion
    };
    // endregion

    // region Implements ZennoBexManager
    @Override
    public boolean submit(ZennoBexRequest request, DownloadCallback listener) {
        // A second submit returns true without replacing the request, callback or bridge.
        if (initialized) {
            // already initialized
            return true;
        }

        this.request = request;
        this.listener = listener;
        // Any Throwable during setup is logged and makes submit return false with initialized
        // still false, though fields assigned before the failure remain set.
        try {
            state = new MediaDownloadInfo(request.url, request.pageUrl, request.filePath, request.fileName);

            bridge = new ApolloMediaDownloaderBridge(request.url, request.headers, downloadListener,
                    bridgeCallback, request.isVideo);

            // The config value is passed on only when it is non-empty.
            if (!TextUtils.isEmpty(CMSService.getInstance().getParamConfig("apollo_str", ""))) {
                bridge.setOption("apollo_str", CMSService.getInstance().getParamConfig("apollo_str", ""));
            }

            bridge.setPageUrl(request.pageUrl);

            // default to 5 connections
            int maxThread = request.maxConnections > 0 ? request.maxConnections : 5;
            if (maxThread > 0) {
                // Example: maxConnections 0 or negative gives 5 threads, while 8 gives 8.
                bridge.setOption("rw.instance.ap_dwnld_thread", String.valueOf(maxThread));
            }

            // size of segment
            if (request.segmentSize > 0) {
                // Segment size and prefetched file size are only set when positive, leaving the
                // bridge's own defaults otherwise.
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(request.segmentSize));
            }

            if (request.fileSize > 0) {
                bridge.setOption("rw.instance.prefetched_file_size", String.valueOf(request.fileSize));
            }

            if (request.suggestSwitchEnabled) {
                // Example: lowSpeedConfig "x" yields "errorCode=403&low_speed_config=x"; without
                // suggestSwitchEnabled only the 403 rule is sent.
                bridge.setOption("rw.instance.suggest_switch_same_source_config",
                        "errorCode=403&low_speed_config=" + request.lowSpeedConfig);
            } else {
                bridge.setOption("rw.instance.suggest_switch_same_source_config", "errorCode=403");
            }

            // 下载任务所属组
            bridge.setOption("rw.instance.dl_group", "99");

            // 设置下载类型
            if (!TextUtils.isEmpty(request.bizType)) {
                bridge.setOption("rw.instance.b_type", request.bizType);
            }

            // cache key of the task
            if (!TextUtils.isEmpty(request.cacheKey)) {
                bridge.setOption("rw.instance.cache_key", request.cacheKey);
            }

            if (request.uploadRequestDetailInfo) {
                bridge.setOption("rw.instance.upload_request_detail_info","1");
            }

            // Conversion needs both the request flag and the global feature option; the target
            // name comes from request.m3u8Name.
            if (request.supportVideoFormat && VideoUtil.isGlobalOptionEnabled("ro.global.feature.m3u8_download_to_mp4")) {
                bridge.setOption("rw.instance.m3u8_download_to_mp4","1");
                bridge.setOption("rw.instance.m3u8_to_mp4_name",request.m3u8Name);
            }

            if (request.supportMd5Convert && VideoUtil.isGlobalOptionEnabled("ro.global.feature.change_download_file_md5")) {
                bridge.setOption("rw.instance.change_download_file_md5","1");
            }

            // Always set explicitly, so the bridge never falls back to its default for this
            // option.
            bridge.setOption("rw.instance.bad_connection_auto_kill", request.badConnectionAutoKill ? "1" : "0");

            // 设置自动重命名
            bridge.setOption("rw.instance.auto_rename_file_name", "1");

            // 设置资源 id
            bridge.setOption("rw.instance.resource_id", request.resourceId);

            if (request.enableRaceSpeed) {
                bridge.setOption("rw.instance.enable_race_speed", "1");
            }

            // The save path is set after every option, right before the first status notification.
            bridge.setSaveFilePath(request.filePath, request.fileName);

            ULog.i("ApolloZennoBexService", "init: " + request);

            // Reports the freshly created state before start has been called.
            if (listener != null) {
                ((ApolloFileDownloadImpl) listener).onDownloadStatus(request, state);
            }

            initialized = true;
            return true;
        } catch (Throwable e) {
            ULog.e("ApolloZennoBexService", "init error", e);
        }
        return false;
    }

    @Override
    public boolean start() {
        if (bridge != null) {
            // The current-size option is reset to 0 before every start, including restarts after a
            // stop.
            bridge.setOption("rw.instance.business_task_start_cur_size", String.valueOf(0));
            return bridge.start();
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        if (bridge != null) {
            bridge.stop();
        }
    }

    @Override
    public boolean release() {
        // Returns true only when a bridge existed and its stop succeeded; bridge and callback are
        // cleared on every path.
        if (bridge != null && bridge.stop()) {
            bridge = null;
            listener = null;
            return true;
        }

        bridge = null;
        if (listener != null) {
            listener = null;
        }
        return false;
    }

    @Override
    public ZennoBexRequest getCurrentRequest() {
        return request;
    }

    @Override
    public ZeroSpeedDetailInfo getDownloader() {
        if (bridge != null) {
            // Combines the bridge's zero-speed detail string with the byte counts and start time
            // gathered from info events; returns null after release.
            String detailInfo = bridge.getOption("ro.instance.zero_speed_detail_info");
            ZeroSpeedDetailInfo speedDetailInfo = new ZeroSpeedDetailInfo(state.downloadedBytes,
                    state.startBytes, state.startTime, detailInfo);
            return speedDetailInfo;
        } else {
            return null;
        }
    }

    @Override
    public DownloadTaskState getListener() {
        // Returns the live state object that the callbacks keep changing, not a snapshot.
        return state;
    }

    @Override
    public void updateProgress(String cookie, long segmentSize, String reason) {
        if (bridge != null) {
            HashMap<String, String> optionHashMap = new HashMap<>();
            optionHashMap.put("reason", reason);
            // The cookie stays in request.headers, so later header updates and source switches
            // reuse it.
            request.headers.put("Cookie", cookie);
            String headerOption = com.MelvaLor.Apollo.StringUtil.convertToOptionValue(request.headers, optionHashMap);
            bridge.setOption("rw.instance.update_headers", headerOption);
            if (segmentSize > 0) {
                // A non-positive segmentSize leaves the current segment size unchanged.
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(segmentSize));
            }
            ULog.i("ApolloZennoBexService", "updateRunningTaskCookie rangeSize is " + segmentSize);
        }
    }

    @Override
    public void recordResult(String cookie, String resultJson,long reason) {
        // The cookie is stored even when no bridge exists.
        request.headers.put("Cookie", cookie);
        if (bridge != null) {
            HashMap<String,String> headers = new HashMap<>();
            // Reason 3 adds a race_speed flag to the extra values encoded with the switch
            // information.
            if (reason == 3) {
                headers.put("race_speed","1");
            }
            String headerOption = com.MelvaLor.Apollo.StringUtil.convertSwitchVideoInfoToOptionValue(resultJson,request.headers,headers);
            bridge.setOption("rw.instance.switch_same_source", headerOption);
        }
        ULog.i("ApolloZennoBexService", "doSwitchSource, reason = " + reason);
    }

    @Override
    public boolean setPaused(boolean paused) {
        if (bridge != null) {
            // Delegates to the bridge's remove with the paused flag and returns its result.
            return bridge.remove(paused);
        } else {
            return false;
        }
    }

    // endregion
}
