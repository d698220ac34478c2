/*
 * Turns files handed over by other apps into cloud drive uploads. The view, single-send and
 * multi-send entry points resolve incoming files to local paths and add them to the shared
 * pendingFilePaths queue. Each then picks a route: readable files open the upload-folder page at
 * once, and the rest first pass through a storage or all-files permission step. asyncUploadPending
 * later passes that queue, with a target folder id, to asyncUpload. asyncUpload waits for the
 * upload service to connect, then syncUploadFiles builds one FileUploadRecord per existing path
 * and empties the list only after the records are saved.
 */
package com.alrivik.feature.clouddrive.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.files.db.FileEnum;
import com.alrivik.office.OfficeFileParser;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddrive.backup.BrowseFileCallback;
import app.clouddrive.backup.RequestUploadPermissionTask;
import app.clouddrive.backup.SingleFileUrlCallback;
import app.clouddrive.backup.UploadAddedToast;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.file2.FileUtils3;
import codec.UrlCodec;
import file.detect.FileTypeUtil2;
import file.detect.FileUtil2;
import placeholder.SafUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CloudDriveUploadHelper {

    /**
     * Shared queue of local paths waiting for a target folder. uploadExternalPath,
     * sendExternalPath and parseSendMultipleUris add to it; syncUploadFiles (through
     * asyncUploadPending) and clearPendingFiles empty it. Being a synchronized list, it is also
     * its own lock, which syncUploadFiles relies on.
     */
    private static final List<String> pendingFilePaths = Collections.synchronizedList(new ArrayList<>());
    public static boolean hasPendingUpload = false;
    public static boolean isUploadPageShown = false;
    public static boolean isPermissionRequested = false;
    public static boolean isToastShown = false;
    /** Read by CloudUploadTask before it uploads a converted file; nothing in the tree sets it. */
    public static boolean uploadEnabled = false;
    /** Cloud drive home page state, kept by CloudDrivePlugin from the Flutter page's calls. */
    public static boolean homePageActive = false;
    /** True from activation until the first appearance has been dispatched. */
    public static boolean firstAppear = false;
    public static boolean appearAgain = false;
    public static boolean isCloudHomepageShowing = false;
    /** Set by LowActivityController when the app stops while the cloud home page shows. */
    public static boolean isStoppedOnCloudHomepage = false;


    /**
     * 第三方app 将文件路径交给本应用，触发文件上传云盘
     *
     * @param fileStoragePath 文件路径
     */
    public static void uploadExternalPath(String fileStoragePath) {
        // A missing path does nothing at all: nothing is queued and no page opens.
        if (FileUtil2.fileExists(fileStoragePath)) {
            // 支持单个文件打开
            pendingFilePaths.add(fileStoragePath);
            // Stat params record the entry, the source page and a one-element list of the file's
            // extension, and travel inside the upload-path page's JSON params.
            Map<String, Object> statParams = new HashMap<>();
            statParams.put("entry", "external");
            statParams.put("frompage", "external_otherapp");
            ArrayList<String> fileTypes = new ArrayList<>();
            String fileName = fileStoragePath;
            String fileType = FileUtil2.getExtension(new File(fileName));
            fileTypes.add(fileType);
            statParams.put("format", fileTypes);
            statParams.put("uploadfile_entran", "");
            // The extension is checked against the known video extensions, and the result becomes
            // the page's hasVideo flag.
            boolean hasVideo = FileTypeUtil2.videoExtensions.contains(fileType);

            // Files that are directly readable go straight to the target folder
            // page. Other files first need storage access or a type-based route.
            if (FileUtils3.isReadableFile(fileStoragePath)) {
                openCloudDriveUploadPath(statParams, hasVideo);
            } else {
                List<String> filePaths = new ArrayList<>();
                filePaths.add(fileStoragePath);
                // With scoped storage the route depends on the file's media type; otherwise the
                // plain storage permission is requested before the page opens.
                if (SafUtils.isScopedStorage()) {
                    routeUploadByFileType(statParams, filePaths);
                } else {
                    openPathPickerWithPermission(statParams, hasVideo);
                }
            }
        }
    }

    /**
     * 他人发送文件' 处理：ACTION_SEND
     *
     * @param fileStoragePath 文件路径
     */
    public static void sendExternalPath(String fileStoragePath) {
        // 支持单个文件上传到云盘
        pendingFilePaths.add(fileStoragePath);
        // Unlike uploadExternalPath there is no existence check here, so a missing path is still
        // queued; syncUploadFiles later skips it when building records.
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "external");
        statParams.put("frompage", "external_send");
        ArrayList<String> fileTypes = new ArrayList<>();
        String fileName = fileStoragePath;
        String fileType = FileUtil2.getExtension(new File(fileName));
        fileTypes.add(fileType);
        boolean hasVideo = FileTypeUtil2.videoExtensions.contains(fileType);
        statParams.put("format", fileTypes);
        statParams.put("uploadfile_entran", "");
        if (FileUtils3.isReadableFile(fileStoragePath)) {
            openCloudDriveUploadPath(statParams, hasVideo);
        } else {
            List<String> filePaths = new ArrayList<>();
            filePaths.add(fileStoragePath);
            if (SafUtils.isScopedStorage()) {
                routeUploadByFileType(statParams, filePaths);
            } else {
                openPathPickerWithPermission(statParams, hasVideo);
            }
        }
    }

    /**
     * Opens the upload-folder page only when granted is true; a refusal leaves the queued paths in
     * place and shows nothing.
     */
    public static void onAllFilePermissionResult(Map statParams, boolean hasVideo, Boolean granted) {
        if (granted) {
            openCloudDriveUploadPath(statParams, hasVideo);
            ULog.i("CloudDriveUploadHelper", "user granted all file permission");
        }
    }

    /**
     * Resolves every shared URI through parseSync, so it is meant to run off the caller's thread,
     * as handleSendMultipleFile does. A URI that resolves to an empty path is dropped, which keeps
     * filePaths and fileTypes the same length.
     */
    public static void parseSendMultipleUris(Intent finalIntent, ArrayList<Uri> finalUris) {
        ExternalUriParser parser = new ExternalUriParser(
                (Activity) AppContextHolder.getCurrentActivity(), finalIntent);
        List<String> filePaths = new ArrayList<>();
        List<String> fileTypes = new ArrayList<>();
        boolean hasVideo = false;
        boolean allFilesSupported = true;
        for (Uri uri : finalUris) {
            String path = parser.parseSync(uri);
            if (!TextUtils.isEmpty(path)) {
                filePaths.add(path);
                String name = path;
                String type = FileUtil2.getExtension(new File(name));
                fileTypes.add(type);
                // Once false, the flag stays false: the && stops the readability check from
                // running again. For [readable, unreadable, readable] the result is false.
                if (allFilesSupported && FileUtils3.isReadableFile(path)) {
                    allFilesSupported = true;
                } else {
                    allFilesSupported = false;
                }
                if (!hasVideo && FileTypeUtil2.videoExtensions.contains(type)) {
                    hasVideo = true;
                }
            }
        }
        // If no URI resolved, nothing is queued and no page opens.
        if (!filePaths.isEmpty()) {
            pendingFilePaths.addAll(filePaths);
            Map<String, Object> statParams = new HashMap<>();
            statParams.put("entry", "external");
            statParams.put("frompage", "external_send");
            statParams.put("format", fileTypes);
            statParams.put("uploadfile_entran", "");
            if (allFilesSupported) {
                openCloudDriveUploadPath(statParams, hasVideo);
            } else {
                // A copy is needed because hasVideo is reassigned in the loop, so the lambda
                // cannot capture it directly.
                boolean finalHasVideo = hasVideo;
                ThreadManager.post(2, () -> {
                    if (SafUtils.isScopedStorage()) {
                        routeUploadByFileType(statParams, filePaths);
                    } else {
                        openPathPickerWithPermission(statParams, finalHasVideo);
                    }
                });
            }
        }
    }

    /**
     * 同步上传记录，见 {@link #syncUploadFiles(IFileUploadManager, List, String, String, boolean, int)}
     */
    static void doSyncUpload(IFileUploadManager uploadManager, List<String> filePaths, String pdirFid, String parentPath, boolean needToast, int uploadMode) {
        // Package-level pass-through, so classes in this package can run the synchronous save with
        // an already connected upload manager.
        syncUploadFiles(uploadManager, filePaths, pdirFid, parentPath, needToast, uploadMode);
    }

    public static void asyncUploadPending(String targetDirFid, String parentPath, int uploadMode) {
        // Passes the live pending list, not a copy, so paths added before the service connects are
        // included. The same list is cleared once the save succeeds.
        asyncUpload(targetDirFid, parentPath, pendingFilePaths, true, uploadMode);
    }

    public static void asyncUpload(String targetDirFid, String parentPath, List<String> filePaths, boolean needToast, int uploadMode) {
        // Without paths or a target folder id nothing is uploaded, and the pending queue is left
        // as it is.
        if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(targetDirFid)) {
            ULog.d("CloudDriveUploadHelper", "asyncUpload filePaths=" + filePaths + ", targetDirFid=" + targetDirFid);
            return;
        }
        // On a first start the upload service is started by message and the connection wait begins
        // only after a 500 ms delay on ThreadManager queue 2. In the other case the wait begins at
        // once.
        if (!RuntimeSettings.sHasExitWithoutKillProcess) {
            // 首次启动,需要以子线程延迟方式执行
            EventDispatcher.getInstance().sendMessage(MessageIds.START_UPLOAD_SERVICE);
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    UploadServiceManager.getInstance().runWhenConnected(
                            new SyncUploadCallback(filePaths, targetDirFid, parentPath, needToast, uploadMode));
                }
            }, 500L); // 延迟500ms执行
        } else {
            // 无需延迟
            UploadServiceManager.getInstance().runWhenConnected((fileUploadManager) -> syncUploadFiles(fileUploadManager, filePaths, targetDirFid, parentPath, needToast, uploadMode));
        }
    }

    public static void clearPendingFiles() {
        // Drops every queued path without uploading it.
        pendingFilePaths.clear();
    }

    public static void handleBrowseFile(Intent intent) {
        // The action is compared ignoring case; anything other than ACTION_VIEW is logged and
        // ignored.
        if (intent == null || !Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleBrowseFile fail!!");
            return;
        }

        new OfficeFileParser((Activity) AppContextHolder.getCurrentActivity(), intent)
                .parse(new BrowseFileCallback());
    }

    /**
     * 多文件上传处理方法，支持将多个文件上传到云盘
     */
    public static void handleSendMultipleFile(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleSendMultipleFile fail!!");
            return;
        }
        // The shared files arrive as a list of content URIs under EXTRA_STREAM; a null list ends
        // the call without any work.
        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ULog.d("CloudDriveUploadHelper", "sendMultipleFile fileUris=" + fileUris);
        // 判断URI是否不为空
        if (fileUris != null) {
            // 创建异步任务处理URI转换
            ThreadManager.execute(() -> {
                ArrayList<Uri> finalUris = fileUris;
                Intent finalIntent = intent;
                // The whole batch is parsed on the executor, because parseSendMultipleUris
                // resolves each URI synchronously.
                CloudDriveUploadHelper.parseSendMultipleUris(finalIntent, finalUris);
            });
        }
    }

    /**
     * 单文件上传处理方法
     * 支持将单文件上传到云盘
     */
    public static void handleSendSingleFile(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            ULog.d("CloudDriveUploadHelper", "handleSendSingleFile fail!!");
            return;
        }
        // A single shared file is resolved asynchronously; SingleFileUrlCallback receives the
        // resulting path.
        new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent)
                .parseAsync(new SingleFileUrlCallback());
    }


    /**
     * @return true 待上传的文件均支持直接上传
     */
    public static boolean areAllPendingFilesSupported() {
        // Works on a snapshot so the loop neither holds the list's lock nor fails if the queue
        // changes meanwhile.
        List<String> filePaths = new ArrayList<>(pendingFilePaths);
        if (filePaths != null && !filePaths.isEmpty()) {
            boolean isDirectUpload = true;
            for (String filePath : filePaths) {
                // Stops at the first path that is not directly readable; for [a, b, c] with b
                // unreadable, c is never checked.
                if (isDirectUpload && FileUtils3.isReadableFile(filePath)) {
                    isDirectUpload = true;
                } else {
                    isDirectUpload = false;
                }
                if (!isDirectUpload) {
                    break;
                }
            }
            return isDirectUpload;
        }
        // An empty queue counts as not supported.
        return false;
    }


    /**
     * get storage permission
     */
    public static void openPathPickerWithPermission(Map<String, Object> statParams, boolean hasVideo) {
        // Only a grant opens the upload-folder page; a denial does nothing further here.
        ValueCallback<Boolean> callback = granted -> {
            if (granted) {
                openCloudDriveUploadPath(statParams, hasVideo);
                ULog.i("CloudDriveUploadHelper", "user granted clouddrive storage permission");
            }
        };
        PermissionDialogConfig.PermissionDialogConfigBuilder permissionDialogConfigBuilder =
                new PermissionDialogConfig.PermissionDialogConfigBuilder();
        // The dialog can send the user to system settings, and its denied text uses the
        // CloudDrive_OpenPathPicker key.
        permissionDialogConfigBuilder.setNeedSettings(true);
        permissionDialogConfigBuilder.setDeniedText("CloudDrive_OpenPathPicker");
        PermissionDialogConfig permissionDialogConfig = new PermissionDialogConfig(permissionDialogConfigBuilder);

        PermissionsUtil.checkAndRequestStoragePermission(callback, permissionDialogConfig,
                StorageScene.CLOUD_DRIVE);
    }


    /**
     * Chooses the permission route for files that are not directly readable under scoped storage,
     * based on their media type.
     */
    private static void routeUploadByFileType(Map<String,Object> statParams, List<String> filePaths) {
        boolean hasVideo = false;
        boolean allMedia = true;
        for (String filePath : filePaths) {
            FileEnum.FileType type = FileTypeUtil2.getTypeByName(filePath);
            // allMedia stays true only while every file is an image, video or audio. An empty list
            // keeps it true.
            if (allMedia && (type == FileEnum.FileType.image || type == FileEnum.FileType.video || type == FileEnum.FileType.audio)) {
                allMedia = true;
            } else {
                allMedia = false;
            }

            if (!hasVideo && type == FileEnum.FileType.video) {
                hasVideo = true;
            }
        }
        // For example, [a.jpg, b.mp4] takes the storage-permission route with hasVideo true.
        // [a.jpg, b.pdf] asks for all-files access unless it is already granted, and in that case
        // opens the page directly.
        if (allMedia) {
            openPathPickerWithPermission(statParams, hasVideo);
        } else if (!PermissionsUtil.isManageAllFileGranted()) {
            // 先请求所有文件访问权限
            ThreadManager.post(2, new RequestUploadPermissionTask(statParams, hasVideo));
        } else {
            openCloudDriveUploadPath(statParams, hasVideo);
        }
    }

    private static void openCloudDriveUploadPath(Map<String, Object> statParams, boolean hasVideo) {
        // When the cloud drive is not ready yet, the window in this URL is opened first; the
        // upload-path window is opened right after it in every case.
        if (!CloudDriveHelper.readyFlag) {
            // init CloudDrive first
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22external%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22pageType%22%3A%22home%22%7D%2C%22window_mode%22%3A%7B%22anim_mode%22%3A%22noanim%22%7D%7D";
            webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_NORMAL;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_WEB_WINDOW, 0,
                    0, webWindowParams);
        }
        // The upload-path page gets an empty crumb list, a fixed target folder, the hasVideo flag,
        // an immersive view mode, from = 2 and the caller's stat params.
        Map<String, Object> pathParams = new HashMap<>();
        pathParams.put("crumbsStr", new ArrayList<>());
        pathParams.put("targetPath", "/云盘上传文件");
        pathParams.put("hasVideo", hasVideo);
        HashMap<String, Object> viewParams = new HashMap<>();
        viewParams.put("immerse", true);
        pathParams.put("flutter_view_mode", viewParams);
        pathParams.put("from", 2);
        pathParams.put("statParams", statParams);
        // The params are serialized to JSON, URL-encoded and appended as qk_params, so the whole
        // object reaches the page as one query value.
        String params = JSON.toJSONString(pathParams);
        String encodeParams = UrlCodec.encode(params);
        String url = "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/upload_path&qk_params=" + encodeParams;
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_NORMAL;
        EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_WEB_WINDOW, 0,
                0, webWindowParams);
    }
    /**
     * 同步上传文件方法
     * 将文件同步到云端，并根据需要显示提示信息
     *
     * @param fileUploadManager 上传管理器接口实例
     * @param filePaths         待上传文件的路径列表
     * @param pdirFid           云端文件夹的唯一标识
     * @param parentPath        文件的父路径
     * @param needToast         是否需要显示上传完成后的提示信息
     */
    private static void syncUploadFiles(IFileUploadManager fileUploadManager, List<String> filePaths,
                                        String pdirFid, String parentPath, boolean needToast,
                                        int uploadMode) {
        // Without an account token the call returns before touching the list, so the paths stay
        // queued.
        String uploadAccountToken = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(uploadAccountToken)) {
            ULog.d("CloudDriveUploadHelper", "syncUpload fail!!! sessionId=" + uploadAccountToken);
            return;
        }
        ArrayList<FileUploadRecord> fileUploadRecords = new ArrayList<>();
        // Locking on the list blocks concurrent adds to a synchronized list while it is read and
        // cleared. Without the lock, a path added between the save and the clear would be lost.
        synchronized (filePaths) {
            try {
                for (String path : filePaths) {
                    // Paths whose files no longer exist get no record, yet they are still removed
                    // by the clear below.
                    if (FileUtil2.fileExists(path)) {
                        FileUploadRecord fileUploadRecord = new FileUploadRecord();
                        // Each record gets a fresh random id; the same path queued twice yields
                        // two records.
                        fileUploadRecord.setRecordId(UUID.randomUUID().toString());
                        fileUploadRecord.setFilePath(path);
                        JSONObject metaInfoOld = new JSONObject();
                        // Meta info always holds the target folder id, and it holds parent_path
                        // only when one was given.
                        metaInfoOld.put("pdir_fid", pdirFid);
                        if (!TextUtils.isEmpty(parentPath)) {
                            metaInfoOld.put("parent_path", parentPath);
                        }
                        fileUploadRecord.setMetaInfo(metaInfoOld);
                        fileUploadRecord.setUploadMode(uploadMode);
                        fileUploadRecords.add(fileUploadRecord);
                    }
                }
                // Everything is saved in one call. If an exception occurs while building or
                // saving, no toast is shown and the list is kept, so the paths stay queued.
                fileUploadManager.saveRecords(uploadAccountToken, fileUploadRecords);

            } catch (Exception e) {
                ULog.e("CloudDriveUploadHelper", "syncUpload error", e);
                return;
            }
            // The toast appears only when requested and at least one record was built. With a list
            // of only missing files the save still runs, but no toast is shown.
            if (needToast && !fileUploadRecords.isEmpty()) {
                ThreadManager.post(2, new UploadAddedToast());
            }

            // The given list is cleared here once the records are saved. For asyncUploadPending
            // this empties pendingFilePaths.
            filePaths.clear();
        }
    }
}
