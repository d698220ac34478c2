/*
 * Serves page download APIs: removing a task, starting a general download, unzipping an archive
 * and downloading an APK. The start path asks for storage permission by default, and the APK path
 * always asks. Both then turn page arguments into a target path that isPageFolder must place under
 * the js download folder or the mini-program cache dir, build a DownloadTask2, queue it with
 * QuarkDownloader, attach a state listener, reset it and reply OK with a JSON summary. The APK
 * path also signs the URL, swaps in the device OAID and reuses an already queued task. Unzipping
 * is handed to a ThreadManager worker.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.download.DownloadStatReporter;
import com.alrivik.feature.miniprogram.impl.MiniBaseServiceImpl;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import downloadtask.DownloadTaskCreator;
import com.uc.quark.QuarkDownloadTask;
import fileext.FileExtensionUtil;
import fileutil.FileUtils;
import app.file2.FileUtils3;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.context2.Logger2;
import oaid.OAIDInitializer;
import app.task.AppPaths;
import urlsign.UrlSigner;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String apiName, String url, String origin) {
        // Access is granted only as JsSdkManager's auth check decides for this API name, URL and
        // origin.
        return JsSdkManager.getInstance().checkAuth(apiName, url, origin);
    }

    @Override
    public String execute(String apiName, JSONObject apiArgs, int winId, String url, ResultCallback callBack) {
        if (TextUtils.equals("download.remove", apiName)) {
            // A missing id becomes 0 and removeFile defaults to true, so the downloaded file is
            // deleted along with the task unless the page passes false.
            int id = apiArgs.optInt("id", 0);
            boolean removeFile = apiArgs.optBoolean("removeFile", true);
            QuarkDownloader.getInstance().removeTask(id, removeFile);
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals("download.start", apiName)) {
            // Without a callback the start request is ignored, since every outcome is reported
            // through it.
            if (callBack != null) {
                if (apiArgs == null) {
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    return null;
                }
                // Storage permission is asked for first by default. A grant starts the download
                // from the permission listener, a denial answers UNKNOWN_ERROR, and passing false
                // skips the prompt.
                boolean checkStoragePermission = apiArgs.optBoolean("check_storage_permission", true);
                if (checkStoragePermission) {
                    PermissionsUtil.requestStoragePermissionDeprecated(new PermissionsUtil.PermiListener() {
                        @Override
                        public void onGranted() {
                            startDownload(apiArgs, callBack);
                        }

                        @Override
                        public void onDenied(List<String> deniedList) {
                            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                        }
                    }, true, null, "JsApiBiz_DownloadFile");
                } else {
                    startDownload(apiArgs, callBack);
                }
            }
        } else if (TextUtils.equals("download.unzip", apiName)) {
            String zipPath = apiArgs.optString("zipPath");
            String unzipPath = apiArgs.optString("unzipPath");

            // Both paths are required, and the destination must lie under the js download folder
            // or the mini-program cache dir. Extraction then runs on a ThreadManager worker, which
            // is handed the callback.
            if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(unzipPath) || !isPageFolder(unzipPath)) {
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                ThreadManager.execute(new JsApiTaskRunnable(zipPath, unzipPath, callBack));
            }
        } else if (TextUtils.equals("download.downloadAPK", apiName)
                && PelreTo.getBoolean("cms_js_api_download_apk_enable", true)
        ) {
            // This branch is entered only while the cms switch cms_js_api_download_apk_enable is
            // on (default true). Otherwise the call falls through with no callback result.
            if (callBack != null) {
                if (apiArgs == null) {
                    callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    return null;
                }
                // The Boolean result of the scene permission request goes straight to downloadApk,
                // which answers UNKNOWN_ERROR when it is false.
                PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
                builder.setNeedSettings(true);
                builder.setDeniedText("JsApiBiz_DownloadApk");
                PermissionDialogConfig config = new PermissionDialogConfig(builder);
                PermissionsUtil.requestStoragePermissionForScene((result) -> downloadApk(apiArgs, callBack, result), config, null);
            }
        }
        return null;
    }


    /**
     * Builds and queues a general download from page arguments, then replies OK with a summary of
     * the queued task. Every invalid input replies INVALID_PARAM and queues nothing.
     */
    private static void startDownload(JSONObject apiArgs, ResultCallback callBack) {
        String url = apiArgs.optString("url");
        String saveName = apiArgs.optString("saveName");
        String saveDir = apiArgs.optString("saveDir");
        boolean multiDownload = apiArgs.optBoolean("rename", false);
        String name = apiArgs.optString("title");
        // isSilent defaults to true here, whereas downloadApk defaults it to false.
        boolean isSilent = apiArgs.optBoolean("isSilent", true);
        boolean isShowCompleteTips = apiArgs.optBoolean("isShowCompleteTips", true);
        JSONObject headers = apiArgs.optJSONObject("headers");

        if (TextUtils.isEmpty(saveDir)) {
            // With no saveDir the file goes to <base dir>/jsdownload, which the folder check below
            // accepts for a plain file name.
            saveDir = AppPaths.getBaseDir() + "/jsdownload";
        }
        // The directory is created before the URL is validated, so an empty url still leaves the
        // folder behind.
        FileUtils.createDir(saveDir);

        if (TextUtils.isEmpty(saveName)) {
            // An empty saveName is taken from the file name in the URL and passed through
            // getValidFileName. The display title then falls back to that name.
            saveName = QuarkFileUtlis.getValidFileName(FileExtensionUtil.getFileNameFromUrl(url, null));
        }
        if (TextUtils.isEmpty(name)) {
            name = saveName;
        }

        if (TextUtils.isEmpty(url)) {
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }

        HashMap<String, String> toCoreHeaders = new HashMap<>();
        // Header values are copied as strings via optString, so a numeric header value 5 is sent
        // as "5".
        if (headers != null) {
            Iterator<String> iter = headers.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                toCoreHeaders.put(key, headers.optString(key));
            }
        }
        String targetPath = saveDir + "/" + saveName;
        // The joined path is what gets checked, so a custom saveDir is accepted only when it sits
        // inside one of the two allowed roots.
        if (!isPageFolder(targetPath)) {
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        if (apiArgs.optBoolean("forceOverwrite", false)) {
            // forceOverwrite is honoured only inside the mini-program cache dir. There an existing
            // file is deleted, a missing parent directory is created, and failures are ignored.
            // The same flag on a jsdownload path is rejected with a msg field.
            if (FileUtils3.isDescendantOf(new File(targetPath), new File(MiniBaseServiceImpl.getMiniAppCacheDir()))) {
                try {
                    File file = new File(targetPath);
                    if (file.exists()) {
                        file.delete(); //强制覆盖
                        ULog.i("JSApiDownload", "forceOverwrite file=" + targetPath);
                    } else {
                        File fileParent = file.getParentFile();
                        if (fileParent != null && !fileParent.exists()) {//强制创建
                            fileParent.mkdirs();
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            } else {
                JSONObject result = new JSONObject();
                try {
                    result.put("msg", "forceOverwrite only use to mini program sandbox dir");
                } catch (JSONException e) {
                    //ignore
                }
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, result));
                return;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_type", "web_page");
        params.put("biz_stype", "js_download");

        // cms 配置是否使用多次回调
        if (PelreTo.getBoolean("cms_js_api_download_need_multi_callback", true) && !isSilent) {
            // need_multi_notify is set only for non-silent downloads while the cms flag (default
            // true) is on.
            params.put("need_multi_notify", "1");
        }

        DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
        builder.setFilePath(targetPath);
        builder.setBaseUrl(url);
        builder.setFileName(name);
        builder.setContentType(url);
        builder.setAllowResume(isSilent);
        builder.setHeaders(toCoreHeaders);
        builder.setSupportRange(multiDownload);
        builder.setParams(params);
        DownloadTask2 task = builder.build();
        // The reply is built from the QuarkDownloadTask that addTask returns, not from the builder
        // input.
        QuarkDownloadTask downloadTask = QuarkDownloader.getInstance().addTask(task);
        downloadTask.setWifiRequired(isShowCompleteTips);
        downloadTask.setStateListener(new DownloadStateListener(downloadTask));
        downloadTask.reset();

        // callback
        JSONObject object = new JSONObject();
        try {
            // A JSON failure is only logged, and the page still gets OK with whatever fields were
            // added.
            object.put("id", downloadTask.getResponseCode());
            object.put("tag", downloadTask.getTag());
            object.put("title", downloadTask.getTargetPath());
            object.put("url", downloadTask.getUrl());
            object.put("path", downloadTask.getNotificationTitle());
            object.put("isSilent", isSilent);
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
    }

    // 下载 apk，命中已有任务时复用该任务
    public static void downloadApk(JSONObject apiArgs, ResultCallback callBack, Boolean result) {
        // result is the storage permission outcome. False answers UNKNOWN_ERROR without reading
        // any arguments.
        if (result) {
            String url = apiArgs.optString("url");
            String saveName = apiArgs.optString("saveName");
            String saveDir = apiArgs.optString("saveDir");
            boolean rename = apiArgs.optBoolean("rename", false);
            String name = apiArgs.optString("title");
            boolean isSilent = apiArgs.optBoolean("isSilent", false);
            boolean isShowToast = apiArgs.optBoolean("isShowToast", true);
            apiArgs.optString("toastDeeplink", "https://www.browser.example/?qk_biz=setting&qk_module=download");
            if (TextUtils.isEmpty(saveDir)) {
                saveDir = AppPaths.getBaseDir() + "/jsdownload";
            }
            FileUtils.createDir(saveDir);

            if (TextUtils.isEmpty(saveName)) {
                saveName = QuarkFileUtlis.getValidFileName(FileExtensionUtil.getFileNameFromUrl(url, null));
            }
            if (TextUtils.isEmpty(name)) {
                name = saveName;
            }

            // As in startDownload, the save folder is created before an empty url is refused.
            if (TextUtils.isEmpty(url)) {
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return;
            }

            String targetPath = saveDir + "/" + saveName;
            if (!isPageFolder(targetPath)) {
                callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return;
            }
            // The signed URL, with od replaced by the device OAID when present, is what both the
            // task id and a new task's download URL are built from.
            String downloadUrl = UrlSigner.sign(url, false, false);
            // 带有 od 参数时替换为设备 oaid
            if (URLUtil.hasParam(downloadUrl, "od")) {
                downloadUrl = URLUtil.addParam(URLUtil.removeParam(downloadUrl, "od"), "od", OAIDInitializer.getOaid(), true);
            }
            // The id comes from the download URL and target path. getExistingTask returns the
            // queued task with that id, or null when there is none.
            int taskId = DownloadTaskCreator.createTask(downloadUrl, targetPath, false);
            QuarkDownloadTask downloadTask = QuarkDownloader.getInstance().getExistingTask(taskId, isSilent);

            DownloadStatReporter statReporter = DownloadStatReporter.INSTANCE;
            if (downloadTask != null) { // 重复下载
                // An existing task is restarted with reset rather than duplicated. With
                // isShowToast on, a retry count of -3 shows a toast, and any other count reports a
                // download start stat.
                int retryOrigin = downloadTask.getRetryTimes();
                if (isShowToast) {
                    if (retryOrigin == -3) {
                        ToastManager.getInstance().showToast("\u5df2\u4e0b\u8f7d\uff0c\u5f00\u59cb\u5b89\u88c5", 0);
                    } else {
                        statReporter.handleDownloadStart(1, downloadTask.getUrl(),
                                downloadTask.getReferer(), downloadTask.getTargetPath(), "apk");
                    }
                }
                downloadTask.reset();
            } else { // 新任务下载
                String contentType = apiArgs.optString("mimeType", "application/vnd.android.package-archive");
                // New tasks repeat startDownload's biz params and need_multi_notify rule. Because
                // silent defaults to false here, multi-notify is on unless the page asks for
                // silence.
                HashMap<String, String> params = new HashMap<>();
                params.put("biz_type", "web_page");
                params.put("biz_stype", "js_download");
                // cms 配置是否使用多次回调
                if (PelreTo.getBoolean("cms_js_api_download_need_multi_callback", true) && !isSilent) {
                    params.put("need_multi_notify", "1");
                }
                DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
                builder.setFilePath(targetPath);
                builder.setBaseUrl(downloadUrl);
                builder.setFileName(name);
                builder.setContentType(url);
                builder.setAllowResume(isSilent);
                builder.setMd5Key(contentType);
                builder.setSupportRange(rename);
                builder.setParams(params);
                DownloadTask2 newtask = builder.build();
                downloadTask = QuarkDownloader.getInstance().addTask(newtask);
                downloadTask.setStateListener(new DownloadStateListener2(downloadTask));
                downloadTask.reset();
                // For a new task the start stat is reported after reset, and only when isShowToast
                // is on.
                if (isShowToast) {
                    statReporter.handleDownloadStart(1, downloadTask.getUrl(),
                            downloadTask.getReferer(), downloadTask.getTargetPath(), "apk");
                }
            }

            // callback
            JSONObject object = new JSONObject();
            try {
                object.put("id", downloadTask.getResponseCode());
                object.put("tag", downloadTask.getTag());
                object.put("title", downloadTask.getTargetPath());
                object.put("url", downloadTask.getUrl());
                object.put("path", downloadTask.getNotificationTitle());
                object.put("isSilent", isSilent);
            } catch (JSONException e) {
                Logger2.error("", e);
            }
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
        } else {
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

    /**
     * Starts a download with no permission prompt, ignoring check_storage_permission. Callers must
     * pass a callback and non-null arguments.
     */
    static void downloadFile(JSONObject apiArgs, ResultCallback callBack) {
        startDownload(apiArgs, callBack);
    }

    /** A page's file goes inside the js download folder or the mini program sandbox dir, nowhere else. */
    private static boolean isPageFolder(String path) {
        // Both roots are read on every call, so the check follows the current base dir and
        // mini-program cache dir.
        return FileUtils3.isDescendantOf(new File(path), new File(AppPaths.getBaseDir() + "/jsdownload"))
                || FileUtils3.isDescendantOf(new File(path), new File(MiniBaseServiceImpl.getMiniAppCacheDir()));
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // No download API asks for the main thread.
        return false;
    }

}
