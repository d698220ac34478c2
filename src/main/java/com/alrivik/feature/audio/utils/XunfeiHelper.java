/*
 * Manages on-demand download of offline text-to-speech resources and the native speech library
 * through one lazily created singleton. A voice request first checks for the shared common folder
 * under the app cache directory. When it is absent, the common zip is fetched, extracted and
 * deleted, and that completion calls the voice download again with urgent priority. Each voice zip
 * is then fetched, extracted into the cache, deleted, recorded in TTSVoiceHelper and reported to
 * the optional listener. Existing download tasks are reused and given a new state listener before
 * being reset, while new ones are built by buildDownloadRequest.
 */
package com.alrivik.feature.audio.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import downloadtask.DownloadTaskCreator;
import com.uc.quark.QuarkDownloadTask;
import app.download3.TaskStateListener;
import urlutil.UrlUtils;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.ucweb.common.util.thread.ThreadManager;
import app.file2.FileUtils3;
import util.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class XunfeiHelper {

    /**
     * Voice id whose resources preloadXunfeiDefaultRes fetches.
     */
    public static final String KEY_XUNFEI_DEFAULT_VOICE_ID = "gangge";
    private static final String TAG = "";
    /**
     * getLibPath uses only the first entry, libAIKIT.so, to build the library path.
     */
    private static final String[] SO_FILE_NAME = new String[]{"libAIKIT.so", ""};
    /**
     * Describes the native speech library package for DynamicLibLoader; loadLib and getLibPath
     * both key on this one instance.
     */
    public static final DynamicLibLoader.LibInfo LIBINFO = new DynamicLibLoader.LibInfo(
            "",
            3211151,
            "",
            "https://downloads.example/download/stfile/ddjggijjgdehdffkc/iflytek-armeabi-v7a-20240202191119.zip",
            3931733, // zip size
            "",
            "",
            // files need loading
            Arrays.asList("libAIKIT.so", ""),
            null
    );
    private final DynamicLibLoader mDynamicLibLoader = DynamicLibLoader.getInstance();

    public static final String XTTS_COMMON_URL = "";
    // common.zip 的文件大小
    private static final long XTTS_COMMON_SIZE = 15079456;

    //离线的tts声音res下载状态回调
    public interface OnOfflineDownloadListener {
        /**
         * type is the state code passed on from the download task, for example -3 after a voice
         * zip is extracted or -1 on failure; current and total are that task's progress values.
         */
        public void onDownloadStateChange(int type, long current, long total);
    }

    /**
     * Holder idiom: the JVM creates sInstance only when getInstance first touches LazyHolder, and
     * class initialization runs that creation once even across threads.
     */
    private static class LazyHolder {
        static XunfeiHelper sInstance = new XunfeiHelper();
    }

    /**
     * Private so getInstance is the only way to obtain the helper.
     */
    private XunfeiHelper() {
    }

    public static XunfeiHelper getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Builds a resumable download request that saves to localPath; high selects URGENT priority,
     * otherwise HIGH, and the retry count comes from DownloadTaskCreator for the given
     * contentLength.
     */
    private DownloadTask2 buildDownloadRequest(String url, String localPath, long contentLength, boolean high) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", "novel");
        // Tags the task as novel TTS traffic through biz_stype.
        params.put("biz_stype", "novel_tts");
        int maxRetryOnStartFailCount = DownloadTaskCreator.getRetryCount(contentLength);
        DownloadTask2.Builder2 builder2 = new DownloadTask2.Builder2();
        builder2.setBaseUrl(url);
        builder2.setFileName(UrlUtils.parseFileName(url, false));
        builder2.setContentType(url);
        builder2.setFilePath(localPath);
        builder2.setPriority(high ? Priority.URGENT : Priority.HIGH);
        builder2.setAllowResume(true);
        builder2.setSupportRange(false);
        builder2.setStartOffset(contentLength);
        builder2.setRetryCount(maxRetryOnStartFailCount);
        builder2.setContentLength(System.currentTimeMillis());
        builder2.setParams(params);
        return builder2.build();
    }

    /**
     * 下载离线tts需要的公共资源
     *
     * @param urgent true：高优先级下载
     */
    private void downloadCommonTTSRes(final String url, final String ttsVoiceId, final long totalSize, final boolean urgent, final OnOfflineDownloadListener listener) {
        // The common zip is saved in the cache root; url, ttsVoiceId and totalSize describe the
        // voice package and are carried to the handler so the voice download can start once common
        // is in place.
        final String localFile = getTTSRootPath() + "common.zip";
        final String commonDir = getTTSRootPath() + "";
        // The task id is created on the calling thread, while lookup and start happen later on a
        // worker thread through ThreadManager.execute.
        final int taskId = DownloadTaskCreator.createTask("", localFile, false);
        ThreadManager.execute(() -> {
            QuarkDownloadTask task = QuarkDownloader.getInstance().getTask(taskId);
            if (task != null) {//复用下载
                ULog.i(TAG, "downloadCommonTTSRes: task exist, reused");
                if (urgent) {//如果需要高优先级下载，则查询相同url的任务，设置为紧急任务
                    QuarkDownloader.getInstance().setPriority(
                            UrlUtils.parseFileName("", false),
                            Priority.URGENT
                    );
                }
                // The reused task gets a fresh listener so its events reach this call's handler;
                // it is set before reset() so any state change raised by reset is seen.
                task.setStateListener(new TaskStateListener() {
                    @Override
                    public void onStateChange(app.download3.DownloadTask2 task, int type, long current, long total) {
                        handleCommonTTSResStateChange(type, current, total, localFile, commonDir, url, ttsVoiceId, totalSize, listener);
                    }
                });
                task.reset();
            } else {//新建task并开始下载
                ULog.i(TAG, "downloadCommonTTSRes: task not exist, create New");
                // The literal size equals XTTS_COMMON_SIZE; urgent decides between URGENT and HIGH
                // priority inside buildDownloadRequest.
                task = QuarkDownloader.getInstance().addTask(buildDownloadRequest("", localFile, 15079456, urgent));
                task.setStateListener(new TaskStateListener() {
                    @Override
                    public void onStateChange(app.download3.DownloadTask2 task, int type, long current, long total) {
                        handleCommonTTSResStateChange(type, current, total, localFile, commonDir, url, ttsVoiceId, totalSize, listener);
                    }
                });
                task.reset();
            }
        });
    }

    /**
     * Only completion and failure are acted on; progress and other states of the common download
     * are not passed to the listener.
     */
    private void handleCommonTTSResStateChange(int type, long current, long total, String zipFilePath, String unZipDirPath, String ttsUrl, String ttsVoiceId, long totalSize, OnOfflineDownloadListener listener) {
        switch (type) {
            // On completion, extraction, zip deletion and the chained voice download run on a
            // worker thread; the chained call passes urgent as true, so the voice zip gets URGENT
            // priority even if the common zip did not.
            case -3:
                ThreadManager.execute(() -> {
                    // If extraction or deletion throws IOException, the chained voice download is
                    // skipped and the listener is not called.
                    try {
                        ZipUtil.extractZipFile(zipFilePath, unZipDirPath);
                        // 删除下载的zip包
                        FileUtils3.deleteFile(zipFilePath);
                        //common下载完成后继续下载tts声音的zip文件
                        downloadOfflineTTSRes(ttsUrl, ttsVoiceId, totalSize, true, listener);
                    } catch (IOException ignored) {
                    }
                });
                break;
            // Failure goes to the listener but, unlike in the voice handler, is not written to
            // TTSVoiceHelper.
            case -1:
                ULog.i(TAG, "tts common voice res download fail");
                if (listener != null) {
                    listener.onDownloadStateChange(type, current, total);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All offline files live in the app cache directory, which Android may clear when storage runs
     * low; the existence checks then fail and the next downloadOfflineTTSRes call fetches common
     * again.
     */
    private String getTTSRootPath() {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    //获取讯飞离线tts声音资源下载路径
    public String getTTSVoiceResPath(String ttsVoiceId) {
        // Path of a voice's resources, built from the cache root and the voice id.
        return getTTSRootPath() + "" + ttsVoiceId + "";
    }

    //获取离线common资源下载路径
    public String getTTSCommonResPath() {
        return getTTSRootPath() + "";
    }

    //离线文件是否存在
    public boolean isOfflineFileExist(@NonNull String filePath) {
        // A plain File.exists check, true for files and directories alike.
        File file = new File(filePath);
        return file.exists();
    }

    //离线tts的所有资源，包括common和音色资源是否需要再下载，用跟common文件夹的有无做判断
    public boolean isOfflineTTSResNeedDownload(String ttsVoiceId) {
        // Returns true exactly when the common path is missing; only that path is checked.
        return !isOfflineFileExist(getTTSCommonResPath());
    }

    public void loadLib(DynamicLibLoader.LoadCallback callback) {
        // Loads LIBINFO at HIGH priority; the outcome arrives through callback.
        mDynamicLibLoader.load(LIBINFO, callback, Priority.HIGH);
    }

    public String getLibPath() {
        // Path of libAIKIT.so inside the directory DynamicLibLoader assigns to LIBINFO.
        return mDynamicLibLoader.getLibDir(LIBINFO) + File.separator + SO_FILE_NAME[0];
    }

    /**
     * urgent: 紧急下载
     */
    public void downloadOfflineTTSRes(final String url, final String ttsVoiceId, final long totalSize, final boolean urgent, final OnOfflineDownloadListener listener) {
        // A blank url or voice id returns at once, with no state change and no callback.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ttsVoiceId)) {
            return;
        }

        // When the common folder is missing, the voice is marked with state 1 and common is
        // fetched first; its completion handler calls this method again, which then passes this
        // check.
        if (!isOfflineFileExist(getTTSCommonResPath())) {
            ULog.i(TAG, "downloadOfflineTTSRes: Common Res not exist");
            TTSVoiceHelper.updateDownloadState(ttsVoiceId, 1, 0, 0);
            downloadCommonTTSRes(url, ttsVoiceId, totalSize, urgent, listener);
            return;
        }
        // The voice zip is named after the voice id, so id gangge downloads to the cache root as
        // gangge.zip.
        String localFile = getTTSRootPath() + ttsVoiceId + ".zip";
        String voiceResDir = getTTSRootPath() + "";
        // The task is looked up on a worker thread by this id; a non-null result means an existing
        // task is reused.
        final int taskId = DownloadTaskCreator.createTask(url, localFile, false);
        ThreadManager.execute(() -> {
            QuarkDownloadTask task = QuarkDownloader.getInstance().getTask(taskId);
            if (task != null) {//复用下载
                ULog.i(TAG, "downloadOfflineTTSRes: " + ttsVoiceId + " task exist, reused");
                if (urgent) {//如果需要高优先级下载，则查询相同url的任务，设置为紧急任务
                    QuarkDownloader.getInstance().setPriority(
                            UrlUtils.parseFileName(url, false),
                            Priority.URGENT
                    );
                }
                // As in the common path, the fresh listener is attached before reset() so this
                // call's handler gets the reused task's events.
                task.setStateListener(new TaskStateListener() {
                    @Override
                    public void onStateChange(app.download3.DownloadTask2 task, int type, long current, long total) {
                        handleOfflineTTSResStateChange(type, current, total, localFile, voiceResDir, ttsVoiceId, listener);
                    }
                });
                task.reset();
            } else {//新建task并开始下载
                ULog.i(TAG, "downloadOfflineTTSRes: " + ttsVoiceId + " task not exist, createNew");
                // State 1 is written here only on the new-task path.
                TTSVoiceHelper.updateDownloadState(ttsVoiceId, 1, 0, 0);
                // The caller's totalSize feeds the retry count in buildDownloadRequest.
                task = QuarkDownloader.getInstance().addTask(buildDownloadRequest(url, localFile, totalSize, urgent));
                task.setStateListener(new TaskStateListener() {
                    @Override
                    public void onStateChange(app.download3.DownloadTask2 task, int type, long current, long total) {
                        handleOfflineTTSResStateChange(type, current, total, localFile, voiceResDir, ttsVoiceId, listener);
                    }
                });
                task.reset();
            }
        });
    }

    /**
     * Every state of the voice download reaches TTSVoiceHelper and the listener; completion first
     * extracts the zip and deletes it.
     */
    private void handleOfflineTTSResStateChange(int type, long current, long total, String zipFilePath, String unZipDirPath, String voiceId, OnOfflineDownloadListener listener) {
        if (type == -3) {
            // Completion work runs on a worker thread, and the listener call is posted through
            // ThreadManager.post rather than made inline.
            ThreadManager.execute(() -> {
                // If extraction or deletion throws IOException, neither the state update nor the
                // callback happens.
                try {
                    ZipUtil.extractZipFile(zipFilePath, unZipDirPath);
                    // 删除下载的zip包
                    FileUtils3.deleteFile(zipFilePath);
                    // 先更新缓存中的状态
                    TTSVoiceHelper.updateDownloadState(voiceId, type, current, total);
                    //后回调
                    ThreadManager.post(2, () -> {
                        if (listener != null) {
                            listener.onDownloadStateChange(type, current, total);
                        }
                    });
                } catch (IOException ignored) {
                }
            });
        } else if (type == -1) {
            // Failure is logged with the voice id, then recorded and forwarded like any other
            // state.
            ULog.i(TAG, "tts voice res download fail:" + voiceId);
            TTSVoiceHelper.updateDownloadState(voiceId, type, current, total);
            if (listener != null) {
                listener.onDownloadStateChange(type, current, total);
            }
        } else {
            // Other states, such as progress, are recorded and forwarded as they arrive.
            TTSVoiceHelper.updateDownloadState(voiceId, type, current, total);
            if (listener != null) {
                listener.onDownloadStateChange(type, current, total);
            }
        }

    }

    /**
     * 预加载默认音色资源
     */
    public void preloadXunfeiDefaultRes() {
        // A null voice, meaning the default id is unknown to TTSVoiceHelper, skips the preload.
        TTSVoice ttsVoice = TTSVoiceHelper.getTTSVoiceById(KEY_XUNFEI_DEFAULT_VOICE_ID);
        if (ttsVoice != null) {
            // Non-urgent and with no listener, so progress is visible only through the
            // TTSVoiceHelper state.
            downloadOfflineTTSRes(ttsVoice.getOfflineDownloadUrl(), ttsVoice.getVoiceId(), ttsVoice.getTotalSize(), false, null);
        }
    }
}
