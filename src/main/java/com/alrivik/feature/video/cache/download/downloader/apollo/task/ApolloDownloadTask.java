/*
 * Wraps one video cache task around an Apollo media downloader. The constructor builds the
 * download URL, the User-Agent, Referer and Cookie headers and the downloader options from the
 * task and from remote config, then hands them to a bridge. startTask, deleteTask, updateFileName
 * and switchSource act through that bridge, and most return false when the bridge could not be
 * built. The downloader calls back into this object as its listener and its stat callback. Each
 * callback becomes a call on the shared TaskStateUpdater, and the task is saved after start,
 * delete, success or failure.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo.task;

import android.text.TextUtils;

import videotask.DownloadTask2;

import com.MelvaLor.Apollo.MediaDownloader;
import com.MelvaLor.Apollo.StringUtil;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.TaskStateUpdater;

import app.codemap.ErrorCodeMapper;
import app.context2.AppContextHolder;
import app.download.NetworkUtils;
import app.download.stats2.DownloadStatTracker;
import app.task.AppPaths;
import app.util5.StringUtils2;
import math.random.NumberParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Apollo下载任务封装类
 * 对apollo缓存方案的下载逻辑进行封装
 */
public class ApolloDownloadTask implements
        ApolloMediaDownloaderBridge.StatUploadCallback,
        MediaDownloader.IMediaDownloadListener {

    /**
     * 视频缓存任务
     */
    protected DownloadTask2 task;

    /**
     * 任务状态更新器
     */
    private final TaskStateUpdater controller;

    /**
     * Apollo下载器桥接层
     */
    private ApolloMediaDownloaderBridge bridge;

    /**
     * HTTP请求头
     */
    private final Map<String, String> headers = new HashMap<>();


    /**
     * 构造函数
     *
     * @param task       视频缓存任务
     * @param controller 任务状态更新器
     */
    public ApolloDownloadTask(DownloadTask2 task, TaskStateUpdater controller) {
        this.task = task;
        this.controller = controller;

        // 获取下载参数
        String url = task.getUrl();
        String referer = task.getReferer();
        String cookie = task.getCookie();
        // Redirect checking is always requested from the downloader for these tasks.
        boolean checkRedirect = true;
        // The User-Agent header is added only when the manager returns non-blank text, so a blank
        // agent sends no header at all.
        if (StringUtils2.isNotBlank(UserAgentManager.getInstance().getUserAgent())) {
            headers.put("User-Agent", UserAgentManager.getInstance().getUserAgent());
        }
        if (StringUtils2.isNotBlank(referer)) {
            headers.put("Referer", referer);
        }
        if (StringUtils2.isNotBlank(cookie)) {
            headers.put("Cookie", cookie);
        }
        // When the task has a direct URL, it replaces the task URL as the download source. Cookie
        // headers built from the same cookie are then merged in, and any entry with the same name
        // that was put above is replaced.
        if (!TextUtils.isEmpty(task.getDirectUrl())) {
            url = task.getDirectUrl();
            Map<String, String> cookieHeaders = CloudDriveHelper.buildCookieHeaders(cookie, null);
            headers.putAll(cookieHeaders);
        }

        // The bridge constructor throws an Error when no downloader can be created. Catching it
        // lets this constructor finish with bridge left null, and the other methods check for
        // that. If a later step throws instead, the options after it are simply not set.
        try {
            // 创建Apollo下载器
            bridge = new ApolloMediaDownloaderBridge(url, headers, this, this, checkRedirect);

            // 下载配置
            // CMS下发的Apollo配置串
            String apolloStr = CMSService.getInstance().getParamConfig("apollo_str", "");
            // The config lookup defaults to an empty string, so the option is set only when a
            // value was actually delivered.
            if (StringUtils2.isNotBlank(apolloStr)) {
                bridge.setOption("apollo_str", apolloStr);
            }
            // 遇到403错误时建议切换同源
            bridge.setOption("rw.instance.suggest_switch_same_source_config", "errorCode=403");

            // 文件路径配置
            File outputFile = new File(task.getFilePath());
            // pageUrl is read later by the bridge's upload(), which adds the referer host and page
            // URL to each stats map.
            bridge.pageUrl = task.getReferer();

            // 设置下载线程数
            int threadCount = AppPaths.getThreadCount();
            // A thread count of zero or less sends no option, so the downloader keeps its own
            // default.
            if (threadCount > 0) {
                bridge.setOption("rw.instance.ap_dwnld_thread", String.valueOf(threadCount));
            }
            // 标记业务类型
            bridge.setOption("rw.instance.dl_group", "99");
            // 设置分片大小
            if (task.getSegmentSize() > 0) {
                // The segment size follows the same rule: only positive sizes are passed on.
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(task.getSegmentSize()));
            }
            // 连接质量差时是否自动断开，由CMS配置控制
            bridge.setOption("rw.instance.bad_connection_auto_kill", "1".equals(CMSService.getInstance().getParamConfig("video_cache_apollo_bad_connection_auto_kill_enable", "0")) ? "1" : "0");
            // 设置下载统计信息
            bridge.setOption("rw.instance.add_stat", "download_mode=" + (StringUtils2.isNotBlank(task.getDirectUrl()) ? "fast_download" : "normal"));

            // 如果是m3u8视频，并且开启了M3u8转Mp4，打开转换功能
            if (task.isM3u8() && AppPaths.isM3u8ToMp4Enabled()) {
                bridge.setOption("rw.instance.m3u8_download_to_mp4", "1");
                String mp4Name = task.getFileName();
                // The last extension is stripped for the converted MP4 name, so "clip.m3u8"
                // becomes "clip". Because the check is index > 0, a name such as ".m3u8" stays
                // whole, and a name without a dot is used unchanged.
                int index = mp4Name.lastIndexOf('.');
                if (index > 0) {
                    mp4Name = mp4Name.substring(0, index);
                }
                bridge.setOption("rw.instance.m3u8_to_mp4_name", mp4Name + "");
            }

            // 设置存储路径
            bridge.setSaveFilePath(
                    outputFile.getParent() + File.separator,
                    outputFile.getName()
            );
        } catch (Error e) {
            e.toString();
        }
    }

    /**
     * 统计信息上传回调
     */
    @Override
    public void onStatUpload(HashMap<String, String> statData) {
        // 获取下载状态
        long downloadState = NumberParser.parseIntOr(statData.get("a_download_state"), 0);

        // 仅在指定的下载状态下上报统计
        if (downloadState == 7 || downloadState == 3 || downloadState == 4 || downloadState == 1) {
            // 添加统计标记
            statData.put("", "video_cache");

            // 上报统计信息
            StatAgent.trackCustomEvent(
                    null,
                    19999,
                    "video_cache_apollo_stat",
                    null,
                    null,
                    null,
                    statData
            );
        }
    }

    /**
     * 切换同源地址
     */
    public void switchSource(String cookie, String url) {
        // The new cookie overwrites the Cookie entry in the shared header map. The whole map is
        // then encoded together with the new URL into the switch option. Without a bridge, only
        // the map changes.
        headers.put("Cookie", cookie);
        if (bridge != null) {
            // 设置新的源地址
            bridge.setOption("rw.instance.switch_same_source", StringUtil.convertSwitchVideoInfoToOptionValue(url, headers, null));
        }
    }

    /**
     * 删除任务
     */
    public boolean deleteTask(boolean deleteFile) {
        // With no bridge, the task is still saved but the updater is not told of any deletion.
        if (bridge == null) {
            task.save();
            return false;
        }
        // remove() is true only if both the optional file deletion and the stop succeeded. The
        // task is saved and onDeleted is sent whatever that result is.
        boolean deleted = bridge.remove(deleteFile);
        task.save();
        controller.onDeleted(task);
        return deleted;
    }

    /**
     * 更新文件名
     */
    public boolean updateFileName(String fileName) {
        if (bridge == null) {
            return false;
        }
        // Only the file name changes; the directory stays the parent of the task's current file
        // path, and the task's own path is not updated here.
        File outputFile = new File(task.getFilePath());
        // 设置新的存储路径和文件名
        return bridge.setSaveFilePath(
                outputFile.getParent() + File.separator,
                fileName
        );
    }

    /**
     * 启动下载任务
     */
    public boolean startTask() {
        if (bridge == null) {
            task.save();
            return false;
        }
        // The size already recorded on the task is passed as the start-time size before the
        // downloader is started.
        bridge.setOption("rw.instance.business_task_start_cur_size", String.valueOf(task.getCurrentSize()));
        boolean started = bridge.start();
        // onInit is sent and the task saved even when start() returned false.
        controller.onInit(task);
        task.save();
        return started;
    }

    /**
     * 下载信息回调
     */
    @Override
    public void onDownloadInfo(int infoType, long arg1, long arg2, String extra1, HashMap<String, String> data) {
        // 按信息类型分发给任务状态更新器
        switch (infoType) {
            // Info type 100 passes arg1, narrowed to int, as a status code. Type 103 passes the
            // file size, 102 the progress, 113 passes arg2 for the source-switch check, and 114
            // passes the conversion result with its data map. All other types are ignored.
            case 100:
                controller.onStatusCode(task, (int) arg1);
                break;
            case 103:
                controller.onFileSize(task, arg1);
                break;
            case 102:
                // Progress values of zero or less never reach onProgress.
                if (arg1 > 0) {
                    controller.onProgress(task, arg1);
                }
                break;
            case 113:
                controller.onSwitchSourceCheck(task, arg2);
                break;
            case 114:
                controller.onConvertFinished(task, arg1, data);
                break;
            default:
                break;
        }
    }

    /**
     * 下载状态回调
     */
    @Override
    public void onStateToggle(int state, int reason) {
        switch (state) {
            case 0:
                controller.onInit(task);
                break;
            case 1:
                controller.onDownloading(task);
                break;
            // After success is reported, the downloader is stopped and the task saved.
            case 7:
                controller.onSuccess(task);
                if (bridge != null) {
                    bridge.stop();
                    task.save();
                }
                break;
            case 3:
                // The raw reason is mapped to an error code, and reason is then reused as a pause
                // flag. Example: a mapped 805 with no network makes reason 819, which leads to
                // onPaused. A mapped 805 while connected, or any code outside 801–823, makes
                // reason 0, which leads to onFailed(task, "805").
                int apolloErrorCode = ErrorCodeMapper.mapCode(reason);
                boolean isConnected = NetworkUtils.isNetworkConnected(AppContextHolder.getContext());
                // 断网导致的请求错误按暂停处理
                reason = (apolloErrorCode >= 801
                        && apolloErrorCode <= 823
                        && !isConnected) ? 819 : 0;

                if (reason != 0) {
                    controller.onPaused(task);
                } else {
                    controller.onFailed(task, apolloErrorCode + "");
                }

                if (bridge != null) {
                    bridge.stop();
                    task.save();
                }
                break;
            case 4:
                // State 4 pauses only a task whose status is still "ts_downloading"; a task in any
                // other status is left alone.
                if (StringUtils2.equalsNullSafe(task.getStatus(), "ts_downloading")) {
                    controller.onPaused(task);
                }
                break;
            case 2:
                controller.onPaused(task);
                break;
            case 12:
                controller.onConvertStarted(task);
                break;
            // State 11 only pauses the task's stat timer and sends nothing to the updater.
            case 11: {
                DownloadTask2 t = this.task;
                DownloadStatTracker.pauseTimer(t);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 文件属性回调
     */
    @Override
    public void onFileAttribute(int attrType, String filePath) {
        // 文件属性回调 - 目前不做处理
    }

    /**
     * 可播放范围回调
     */
    @Override
    public void onPlayableRanges(int[] positions, int[] sizes) {
        // 可播放范围回调 - 目前不做处理
    }
}
