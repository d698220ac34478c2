/*
 * Starts a video cache download for a media URL on a background thread. It fetches the URL once,
 * follows a single redirect for statuses 300–307, and stops with a toast on any other non-200
 * status. If the body bytes can be read, a line picked from them is resolved against the source
 * URL, and an m3u8 task keyed by that address and its save path is stored and started. If a body
 * stream exists but its bytes cannot be read, a plain download request is built and recorded as a
 * task instead. Both paths refuse duplicates and report a cache-start stat.
 */
package com.alrivik.feature.video.cache.download.downloader.file;

import android.os.Looper;
import android.text.TextUtils;

import videotask.VideoCacheTask;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.file.m3u8.M3u8VideoDownloader;
import com.alrivik.feature.webwindow.webview.WelleVex2WidgetHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugAssert;
import downloadtask.DownloadTaskCreator;
import encode.EncodeUtil;
import com.alrivik.common.velreria.utils.codec.DigestUtil;
import fileext.FileExtensionUtil;
import download.config.DownloadPathConfig;
import m3u8.M3U8Parser;
import com.uc.quark.QuarkDownloadTask;
import videocache.stat.VideoCacheStat;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 视频缓存下载入口，支持m3u8缓存任务。
 */
public class VideoCacheDownloader {

    /**
     * Returns at once, because all network and database work runs in the runnable posted to
     * ThreadManager. The assertions below require that this work is off the main thread.
     */
    public static void startDownload(final String src, final String outerSource, final String referer, final String displayName) {
        ReleaseConfig.isDevRelease();

        ThreadManager.post(3, new ThreadManager.RunnableEx() {
            @Override
            public void run() {
                // The resolved referer is used for the host match, the task records and the stats.
                // The raw referer becomes the m3u8 task's second referer argument and the plain
                // task's display name.
                String realReferer = WelleVex2WidgetHelper.getInstance().resolveId(referer, referer);

                List<VideoCacheTask> mQuarkDownloadTaskList = VideoCacheDatabaseManager.getInstance().getAllTasks();
                // More than five stored tasks blocks the request: with five stored tasks a sixth
                // is still accepted, with six it is refused.
                if (mQuarkDownloadTaskList != null && mQuarkDownloadTaskList.size() > 5) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_amount_too_much), 1);
                    return;
                }

                byte[] bytes;

                // The start tip is shown before the fetch, so it appears even when the fetch then
                // fails.
                String targetSrc = String.format(ResourceUtil.getString(R.string.video_cache_start_tip2), displayName);
                ToastManager.getInstance().showToast(targetSrc, 0);

                InputStream m3u8Stream = null;
                try {
                    HttpResponse m3u8Res = Http.get(src).execute();

                    int retryCode = m3u8Res.statusCode();
                    // Statuses 300–307 follow the Location header exactly once, and the status of
                    // that second response is not checked. Any other non-200 status shows the code
                    // in a toast and ends the run.
                    if (retryCode >= 300 && retryCode <= 307) {
                        // [300-307]表示需要重定向
                        String newUrl = M3U8Parser.resolveUrl(src, m3u8Res.headers().find("location").getValue());
                        m3u8Res = Http.get(newUrl).execute();
                    } else if (retryCode != 200) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_error_connect_site) + retryCode, 0);
                        return;
                    }
                    // Without a response body the stream stays null, and nothing below creates a
                    // task.
                    if (m3u8Res.responseBody() != null) {
                        m3u8Stream = m3u8Res.responseBody().syncBodyStream();
                    }
                } catch (Exception e) {
                    // A failed request shows the exception message. In that case the stream is
                    // normally still null, so the run creates nothing.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_error_connect_site) + e.getMessage(), 0);
                }

                if (m3u8Stream != null) {
                    // A readable body takes the m3u8 branch, while a null byte array falls back to
                    // a plain download of src.
                    bytes = M3U8Parser.readStreamBytes(m3u8Stream);
                    if (bytes != null) {
                        String url = src;
                        String m3u8Content = "";
                        String proxyUrl;
                        try {
                            // The bytes are decoded with the platform default charset.
                            m3u8Content = new String(bytes);

                            // 从内容中逐行查找实际要下载的地址
                            String[] m3u8List = m3u8Content.split("\n");
                            // Splitting on "\n" leaves a trailing "\r" on lines that end in CRLF,
                            // and that character stays in the chosen path.
                            String proxyPath = "";
                            if (m3u8List != null) {
                                for (String myStr : m3u8List) {
                                    if (myStr.endsWith("")) {
                                        proxyPath = myStr;
                                        break;
                                    } else if (myStr.endsWith("")) {
                                        proxyPath = myStr;
                                    }
                                }

                            }
                            // Both an empty chosen line and an empty resolved URL fall back to
                            // src, as does any exception while parsing.
                            if (!TextUtils.isEmpty(proxyPath)) {
                                proxyUrl = M3U8Parser.resolveUrl(url, proxyPath);
                                if (TextUtils.isEmpty(proxyUrl)) {
                                    proxyUrl = url;
                                }
                            } else {
                                proxyUrl = url;
                            }

                        } catch (Exception e) {
                            // 出错时直接使用原地址
                            proxyUrl = url;
                        }
                        String title = outerSource;
                        String refererUrl = referer;

                        DebugAssert.assertTrue(Looper.getMainLooper() != Looper.myLooper());
                        DebugAssert.assertNotNull(proxyUrl);
                        DebugAssert.assertNotNull(title);

                        // 创建下载目录
                        String rootPath = DownloadPathConfig.DOWNLOAD_ROOT_PATH;
                        // The root directory and its video subdirectory must exist before a task
                        // is created under them.
                        M3U8Parser.ensureDir(rootPath);
                        M3U8Parser.ensureDir(rootPath + "/video");

                        M3u8VideoDownloader mDownloadManager = new M3u8VideoDownloader();
                        synchronized (mDownloadManager) {
                            DebugAssert.assertNotNull(proxyUrl);
                            DebugAssert.assertNotNull(title);
                            // A task already stored under the resolved URL stops creation, with a
                            // toast naming its file.
                            VideoCacheTask existedTask = VideoCacheDatabaseManager.getInstance().getTaskByUrl(proxyUrl);
                            if (existedTask != null) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_existed_task) + existedTask.getFileName(), 0);
                            } else {
                                // The save directory is the video folder plus the encoded URL, so
                                // the same address always maps to the same directory name.
                                String savePath = rootPath + "/video/" + EncodeUtil.encode(proxyUrl);
                                // 任务id由地址和保存路径生成
                                int hashCode = DigestUtil.digest(DigestUtil.format("%sp%s@dir", proxyUrl, savePath)).hashCode();
                                VideoCacheDatabaseManager manager = VideoCacheDatabaseManager.getInstance();
                                long taskId = hashCode;
                                // A stored task with the same id triggers only a debug assertion,
                                // and creation goes on.
                                if (manager.getTaskById(taskId) != null) {
                                    DebugAssert.fail("\u67e5\u5e93\u53d1\u73b0\u751f\u6210\u7684id\u5df2\u7ecf\u5728\u5e93\u4e2d\uff0c\u8fd9\u4e0d\u592a\u53ef\u80fd\u554a\uff0c\u5e94\u4e3aid\u662f\u6839\u636eurl\u548c\u8def\u5f84\u751f\u6210\u7684,\u6240\u4ee5\u4e0d\u5bf9\u52b2\uff01\uff01\uff01");
                                }
                                VideoCacheTask newTask = DownloadTaskCreator.create(proxyUrl, title, savePath, realReferer, refererUrl, taskId);
                                // The task record is inserted before the downloader starts on it.
                                VideoCacheDatabaseManager.getInstance().insertTask(newTask);
                                mDownloadManager.start(newTask);
                            }
                        }

                        // This stat is reported whether a new task was created or an existing one
                        // was found.
                        VideoCacheStat.reportCacheStart("", src, realReferer);
                    } else {
                        // 内容无法读取时走普通缓存逻辑
                        String url = src;
                        String title = outerSource;
                        String refrrs = referer;

                        DebugAssert.assertTrue(Looper.getMainLooper() != Looper.myLooper());

                        // 创建下载目录
                        String rootPath = DownloadPathConfig.DOWNLOAD_ROOT_PATH;
                        M3U8Parser.ensureDir(rootPath);
                        M3U8Parser.ensureDir(rootPath + "/video");

                        String uc_suffix = "";
                        // The extension comes from src and stays empty when the URL has none.
                        String ext = FileExtensionUtil.getExtension(url);
                        if (!TextUtils.isEmpty(ext)) {
                            uc_suffix = ext;
                        }
                        String registeredSite = URLUtil.getHostFromUrl(url);
                        String site = URLUtil.getHostFromUrl(realReferer);
                        boolean isRegistered = false;
                        // isRegistered is true only when both hosts are non-null and equal
                        // ignoring case, so hosts that differ only in letter case still match.
                        if (registeredSite != null && site != null) {
                            if (registeredSite.equalsIgnoreCase(site)) {
                                isRegistered = true;
                            }
                        }

                        if (title != null) {
                            // Colons in the title become underscores, so "a:b" is saved as "a_b".
                            title = title.replace(':', '_');
                        }
                        HashMap<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("", "video_cache");
                        paramMap.put("biz_stype", "normal");

                        DownloadRequest downloadRequest;
                        // The two builders differ only in that the same-host case also calls
                        // setContentType with the resolved referer.
                        if (isRegistered) {
                            DownloadRequest.Builder builder = new DownloadRequest.Builder();
                            builder.setBaseUrl(url);
                            builder.setAllowResume(true);
                            builder.setSupportRange(true);
                            builder.setContentType(realReferer);
                            builder.setForceRedownload(true);
                            builder.setMd5Key(uc_suffix);
                            builder.setFileName(title);
                            builder.setParams(paramMap);
                            downloadRequest = builder.build();
                        } else {
                            DownloadRequest.Builder builder = new DownloadRequest.Builder();
                            builder.setBaseUrl(url);
                            builder.setAllowResume(true);
                            builder.setSupportRange(true);
                            builder.setForceRedownload(true);
                            builder.setMd5Key(uc_suffix);
                            builder.setFileName(title);
                            builder.setParams(paramMap);
                            downloadRequest = builder.build();
                        }

                        QuarkDownloadTask mDownloadTask = QuarkDownloader.getInstance().createTask(downloadRequest);
                        // The id comes from the created download task, and an existing record with
                        // that id stops creation with a toast.
                        VideoCacheTask taskDataById = VideoCacheDatabaseManager.getInstance().getTaskById(mDownloadTask.getId());
                        if (taskDataById != null) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_already_exists) + taskDataById.getFileName(), 1);
                        } else {
                            VideoCacheTask mVideoCacheDownloadTask = new VideoCacheTask();
                            // The record copies the URL, target path, notification title and
                            // referer from the created task, with status "init", the current
                            // process id, and both timestamps set to now.
                            mVideoCacheDownloadTask.setStatusCode(0);
                            mVideoCacheDownloadTask.setId((long) mDownloadTask.getId());
                            mVideoCacheDownloadTask.setUrl(mDownloadTask.getUrl());
                            mVideoCacheDownloadTask.setFilePath(mDownloadTask.getTargetPath());
                            mVideoCacheDownloadTask.setNotificationTitle(mDownloadTask.getNotificationTitle());
                            mVideoCacheDownloadTask.setDisplayName(refrrs);
                            mVideoCacheDownloadTask.setReferer(mDownloadTask.getReferer());
                            mVideoCacheDownloadTask.setCreateTime(new Date());
                            mVideoCacheDownloadTask.setStatus("init");
                            mVideoCacheDownloadTask.setPid(android.os.Process.myPid());
                            mVideoCacheDownloadTask.setUpdateTime(new Date());

                            // The record is stored before reset() is called on the download task.
                            VideoCacheDatabaseManager.getInstance().insertTask(mVideoCacheDownloadTask);

                            mDownloadTask.reset();
                        }
                        // The plain path reports with the "normal" type, also when a duplicate was
                        // found.
                        VideoCacheStat.reportCacheStart("normal", src, realReferer);
                    }
                }
            }
        });
    }
}
