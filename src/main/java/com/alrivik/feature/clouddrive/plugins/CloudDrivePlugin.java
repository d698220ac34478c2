/*
 * Routes calls arriving on a Flutter method channel to native cloud-drive, backup, picture-editor,
 * notification-channel and page-state code, and answers each call through the MethodChannel.Result
 * it was given. onAttachedToEngine creates the channel and installs this object as its handler,
 * and onDetachedFromEngine removes it; the activity callbacks keep an Activity reference that only
 * the orientation case uses. Quick cases reply on the calling thread. Cases that need storage,
 * service or background work pass the Result to a runnable on ThreadManager or to a
 * service-connection callback, which replies later. Many cases only write static flags on
 * CloudDriveHelper, CloudDriveUploadHelper or CloudDriveRmbListener, or preference keys;
 * activateHomePage, the appear and disappear cases and destoryHomePage move the home-page flags
 * through their cycle.
 */
package com.alrivik.feature.clouddrive.plugins;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.efs.tracing.SpanBuilder;
import com.google.gson.Gson;
import com.veltatix.base.utils.FileUtils2;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.utils.CompressUtil;
import com.veltatix.engine.utils.DraftPaths;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.base.system.ApkHelper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.DeviceInfoHelper;
import com.alrivik.feature.clouddrive.PreConnectTask;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageHelper;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager;
import com.alrivik.feature.clouddrive.message.CloudDriveTaskMessage;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.push.CloudDriveChannelStoreHandler;
import com.alrivik.feature.clouddrive.push.CloudDriveRmbListener;
import com.alrivik.feature.clouddrive.tasks.base.ITask;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.pictureeditor.PictureEditorLib;
import com.alrivik.feature.pictureeditor.PictureEditorTrace;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.VideoUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.backup.CloudApkBackupManager;

import app.backup2.BackupSettings2;

import app.clouddrive.backup4.BackupRecordRepository;
import app.clouddrive.backup4.BackupSettingHelper;

import app.clouddrive.bridge.ThreadedCallRunnable;
import app.clouddrive.bridge.AppUploadCallback;
import app.clouddrive.bridge.UploadTaskRunnable;
import app.clouddrive.bridge.BackupAppListRunnable;
import app.clouddrive.bridge.BackupAppListPostRunnable;
import app.clouddrive.bridge.DownloadSessionCallback;
import app.clouddrive.bridge.DownloadCountRunnable;
import app.clouddrive.bridge.UploadCountRunnable;
import app.clouddrive.bridge.LocalFileMapRunnable;
import app.clouddrive.bridge.UploadSessionRunnable;
import app.clouddrive.bridge.FilePathResolveRunnable;
import app.clouddrive.bridge.DownloadRecordListRunnable;

import app.bubble.CloudDriveToolBarMessageManager;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;

import app.prefs5.CmsBooklistModel;
import app.prefs5.PrefsHelper;

import app.pagevisibility.PageVisibilityManager;

import app.task2.TaskManager;

import app.draft.DraftStore;
import app.undo.EffectUndoManager;

import cms.PelreTo;

import cache.ExtrasCache;

import cb.EditorIdentity;

import clipboard.ClipboardManager2;

import settings.SettingsManager;

import secret.SecretTokenStore;

import com.alrivik.bundle.DynamicAssetsLoader;

/**
 * One instance serves one engine attachment: context is the application context taken from the
 * engine binding, and activity is non-null only between onAttachedToActivity and
 * onDetachedFromActivity.
 */
public class CloudDrivePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * The Dart side must open its MethodChannel with exactly this name; calls sent on any other
     * name never reach onMethodCall.
     */
    private static final String METHOD_CHANNEL_NAME = "com.bririlin.flutter/method/clouddrive";

    /**
     * Set in onAttachedToEngine, so shareInviteLink and getAppInstallStatus depend on the engine
     * having been attached before they run.
     */
    private Context context;
    /**
     * Kept so onDetachedFromEngine can unregister the handler; it is set back to null there.
     */
    private MethodChannel channel;
    /**
     * May be null at any time, so every use of it in this class checks it first.
     */
    private Activity activity;

    /**
     * Dispatches on the method name, and any unknown name gets notImplemented. Boolean and int
     * arguments are cast and unboxed directly, so those cases require the Dart side to send the
     * named argument with the right type. Cases that hand the Result to a runnable or callback do
     * not reply here; that code must reply exactly once.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            // Both notification cases answer true on every path that skips the vendor-specific
            // channel handling.
            case "isCloudDriveNotificationOpenOnOppo":
                isCloudDriveNotificationOpenOnOppo(result);
                break;
            case "startCloudDriveNotificationActivity":
                startCloudDriveNotificationActivity(result);
                break;
            // The three preview-URL cases take no arguments and reply synchronously with the value
            // CloudDriveUrls returns.
            case "getDocPreviewUrl":
                result.success(CloudDriveUrls.getDocPreviewUrl());
                break;
            case "getNewDocPreviewUrl":
                result.success(CloudDriveUrls.getNovelReaderUrl());
                break;
            case "getPDFPreviewUrl":
                result.success(CloudDriveUrls.getPdfPreviewUrl());
                break;
            case "enableDownloadPageTabScroll":
                // Forwarded as the event payload with both integer arguments set to 0; the reply
                // is true whatever the listeners do.
                boolean enable = (boolean) call.argument("enable");
                EventDispatcher.getInstance().dispatchEventSync(MessageIds.DOWNLOAD_TAB_SCROLL, 0, 0, enable);
                result.success(true);
                break;
            case "setTransformForeground":
                CloudDriveRmbListener.setCloudTaskSilent((boolean) call.argument("isForeground"));
                result.success(true);
                break;
            case "setDecompressForeground":
                CloudDriveRmbListener.setDecompressForeground((boolean) call.argument("isForeground"));
                result.success(true);
                break;
            // Needs two conditions before any work starts: a backup record whose backupId is
            // non-empty, and a non-empty account token. Both failures give the same "no login!"
            // error, so the Dart side cannot tell which one was missing.
            case "getLocalPathFidMap":
                BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
                if (backupSettings == null || TextUtils.isEmpty(backupSettings.getBackupId())) {
                    result.error("error", "no login!", null);
                    break;
                }
                if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())) {
                    result.error("error", "no login!", null);
                    break;
                }
                String backupId = backupSettings.getBackupId();
                // From here LocalFileMapRunnable owns the Result and replies from the background
                // thread.
                ThreadManager.execute(new LocalFileMapRunnable(backupId, result));
                break;
            // Only the account token gates this case; the backup record is not consulted, unlike
            // the fid lookups above and below.
            case "getFinishDownloadListWithMetaInfo":
                String accountToken = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(accountToken)) {
                    result.error("error", "no login!", null);
                    break;
                }
                // A null or empty list is rejected before a thread is used, so the runnable always
                // gets at least one meta-info entry.
                List meta_info_list = (List) call.argument("meta_info_list");
                if (meta_info_list == null || meta_info_list.isEmpty()) {
                    result.error("error", "meta_info_list is empty!", null);
                    break;
                }
                // May be null when the Dart side omits it; it is passed through unchanged.
                String recordId = (String) call.argument("last_record_id");
                // -1 marks "no length given"; a call without a length argument therefore reaches
                // DownloadRecordListRunnable with length -1, and one with length 20 reaches it
                // with 20.
                int length = -1;
                if (call.hasArgument("length")) {
                    length = (int) call.argument("length");
                }
                ThreadManager.execute(new DownloadRecordListRunnable(accountToken, meta_info_list, recordId, length, result));
                break;
            case "getLocalPathWithFid":
                // The fid check comes first, so an empty fid gives argument_error even when the
                // user is also logged out.
                String fid = (String) call.argument("fid");
                if (TextUtils.isEmpty(fid)) {
                    result.error("argument_error", "fid is empty!", null);
                    break;
                }
                BackupSettings2 backupSettings2 = BackupRecordRepository.getInstance().getBackupInfo();
                if (backupSettings2 == null || TextUtils.isEmpty(backupSettings2.getBackupId())) {
                    result.error("error", "no login!", null);
                    break;
                }
                String accountToken_ = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(accountToken_)) {
                    result.error("error", "no login!", null);
                    break;
                }
                String backupId2 = backupSettings2.getBackupId();
                // FilePathResolveRunnable gets the backup id, the fid and the token, and replies
                // on its own.
                ThreadManager.execute(new FilePathResolveRunnable(backupId2, fid, accountToken_, result));
                break;
            case "changeDeviceOrientation":
                // Only "landscapeLeft" and "portraitUp" change the orientation; other strings, a
                // null argument or a missing activity leave it as it is and still reply true.
                if (activity != null) {
                    String orientation = (String) call.argument("orientation");
                    if ("landscapeLeft".equals(orientation)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if ("portraitUp".equals(orientation)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                result.success(true);
                break;
            case "getDefaultAlbumBackupDirs":
                // The false flag is passed the same way for both images and audio; only the type
                // string differs.
                result.success(BackupSettingHelper.getDefaultDirs("IMAGE", false));
                break;
            case "getDefaultAudioBackupDirs":
                result.success(BackupSettingHelper.getDefaultDirs("AUDIO", false));
                break;
            // Replies true when there are no records, or when no record enables any of
            // BackupSettings2.defaultBackupTypes. An empty list also gives true, because the loop
            // finds nothing.
            case "isBackupNewUser":
                List<BackupSettings2> list = BackupRecordRepository.getInstance().getAllBackupInfos();
                if (list == null) {
                    result.success(true);
                    break;
                }
                for (BackupSettings2 info : list) {
                    if (info.isAnyEnabled(BackupSettings2.defaultBackupTypes)) {
                        // The return leaves onMethodCall entirely, so the true reply below is
                        // skipped. With two records where only the second has a default type
                        // enabled, the loop reaches the second record and replies false.
                        result.success(false);
                        return;
                    }
                }
                result.success(true);
                break;
            // The opposite default to isBackupNewUser: a null or empty list replies false, and the
            // first record that does not have backup_type disabled replies true.
            case "isBackupHasBeenOpened":
                List<BackupSettings2> list2 = BackupRecordRepository.getInstance().getAllBackupInfos();
                if (list2 == null) {
                    result.success(false);
                    break;
                }
                // Passed as read, possibly null, to isBackupDisabled on each record.
                String type = (String) call.argument("backup_type");
                for (BackupSettings2 info : list2) {
                    if (!info.isBackupDisabled(type)) {
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                break;
            case "getDeviceMarketName":
                result.success(DeviceInfoHelper.getMarketName());
                break;
            case "shareInviteLink":
                shareInviteLink(call, result);
                break;
            // Uses the activity tracked by ActivityTracker rather than the plugin's own activity
            // field. FLAG_SECURE on the window stops screenshots and screen recording of that
            // window; clearing it lifts that. The reply is an empty string, not true.
            case "disableScreenshots":
                boolean disable = (boolean) call.argument("disable");
                if (disable) {
                    ActivityTracker.getInstance().getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    ActivityTracker.getInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                result.success("");
                break;
            case "createAppBackup":
                createAppBackup(call, result);
                break;
            case "getAppInstallStatus":
                // versionCode is unboxed here, so the Dart side must always send it; an empty
                // packageName is rejected inside getAppInstallStatus.
                String packageName = (String) call.argument("packageName");
                int versionCode = (int) call.argument("versionCode");
                getAppInstallStatus(packageName, versionCode, result);
                break;
            case "setHomeTabAlbumType":
                // The three home-tab cases store the Dart value under fixed preference keys and
                // reply true at once.
                PrefsHelper.putString("home_tab_album_type", (String) call.argument("album_type"));
                result.success(true);
                break;
            case "setHomeTabCloudAlbumShowState":
                PrefsHelper.putBoolean("home_tab_cloud_album_show", (boolean) call.argument("show_state"));
                result.success(true);
                break;
            case "setHomeTabCloudAlbumMemoryShowState":
                PrefsHelper.putBoolean("home_tab_cloud_album_memory_show", (boolean) call.argument("show_state"));
                result.success(true);
                break;
            case "setTransportPageForeground":
                // The transport page's foreground state is stored in the static
                // CloudDriveHelper.enabledFlag.
                CloudDriveHelper.enabledFlag = (boolean) call.argument("value");
                result.success(true);
                break;
            case "setShareSavePageForeground":
                CloudDriveRmbListener.setShareSaveSilent((boolean) call.argument("value"));
                result.success(true);
                break;
            case "setCloudDriveForeground":
                // Logged and then stored in the static CloudDriveHelper.readyFlag.
                boolean isForeground = (boolean) call.argument("value");
                ULog.i("CloudDrivePlugin", "setCloudDriveForeground: " + isForeground);
                CloudDriveHelper.readyFlag = isForeground;
                result.success(true);
                break;
            case "updateSecretToken":
                // The token string is stored as sent, including null.
                SecretTokenStore.setToken((String) call.argument("token"));
                result.success(true);
                break;
            case "selectImageCallBack":
                // The whole map is dispatched unchanged as the payload of the image-selected
                // event.
                HashMap<String, Object> imageMap = (HashMap<String, Object>) call.argument("data");
                EventDispatcher2.getInstance().dispatchEvent(NotificationIds.IMAGE_SELECTED, 0, 0, imageMap);
                result.success(true);
                break;
            case "replaceImageCallBack":
                // The images list must hold at least one entry: each map is turned into an
                // ImageInfo by a Gson round trip (map to JSON to object), and only the first
                // result is used.
                HashMap<String, Object> replaceimageMap = (HashMap<String, Object>) call.argument("data");
                Gson gson = new Gson();
                List<HashMap<String, Object>> images = (List<HashMap<String, Object>>) replaceimageMap.get("images");
                List<ImageInfo> replaceImages = new ArrayList<>();
                for (HashMap<String, Object> map : images) {
                    replaceImages.add(gson.fromJson(gson.toJson(map), ImageInfo.class));
                }
                ImageInfo imageInfo = replaceImages.get(0);
                // When an editor is open, it takes the cached extras for the new image's path,
                // drops its effects, deletes its draft directory and undo ownership by fallback
                // key, and then removes the cache entry. The cache is read before it is removed,
                // so copyValue still sees the entry.
                ContainerEffectEditor effectEditor = EffectEditorManager.getInstance().getCurrentEditor();
                if (effectEditor != null) {
                    EditorExtras editorExtras = effectEditor.getEditorExtras();
                    String path = imageInfo.getFilePath();
                    EditorExtras extras = ExtrasCache.getInstance().getExtras(path);
                    if (editorExtras != null) {
                        editorExtras.copyValue(extras);
                    }
                    effectEditor.disposeEffects(false);
                    FileUtils2.delete(DraftPaths.getDraftDir(effectEditor.getFallbackKey()));
                    EffectUndoManager.getInstance().clearDraftOwner(effectEditor.getFallbackKey());
                    // delete extra cache
                    ExtrasCache.getInstance().remove(path);
                }
                // The event is sent whether or not an editor was open, with the same payload shape
                // as selectImageCallBack.
                EventDispatcher2.getInstance().dispatchEvent(NotificationIds.IMAGE_SELECTED, 0, 0, replaceimageMap);
                result.success(true);
                break;
            case "preRenderVipPopPanel":
                String url = CloudDriveUrls.getVipPopUrl();
                // Prerendering is only requested when compass handling is enabled for that URL;
                // the reply is true either way.
                if (CompassController.getInstance().isCompassEnabled(url)) {
                    Bundle nativeExtraParam = new Bundle();
                    JSONObject extraParams = new JSONObject();
                    // backgroundColor 0 goes in through a fastjson JSONObject stored as a
                    // Serializable bundle extra named "extraParams".
                    extraParams.put("backgroundColor", 0);
                    nativeExtraParam.putSerializable("extraParams", extraParams);

                    CompassController.getInstance().addPrerender(AppContextHolder.getContext(), url, null,
                            3,
                            2,
                            nativeExtraParam
                    );
                }
                result.success(true);
                break;

            case "getReferer":
                result.success(CloudDriveCookieModel.getReferer());
                break;
            case "getKuus":
                // The time difference in seconds is passed straight into the service cookie
                // builder; the reply is the string it returns.
                int timeDiffSeconds = (int) call.argument("timeDiff");
                result.success(CloudDriveCookieModel.getInstance().buildServiceCookie(timeDiffSeconds));
                break;
            case "getNewFolderCreateMsg":
                // Returns "[]" when the setting has never been written, so the Dart side always
                // gets a string.
                result.success(SettingsManager.getInstance().getString("setting_clouddrive_last_create_file_msg", "[]"));
                break;
            case "setPasteboardContent":
                String text = (String) call.argument("text");
                ClipboardManager2.getInstance().setText(text);
                result.success(true);
                break;
            case "onCloudDrivePageAppear":
                // firstAppear and appearAgain are read before they are reset, so the visibility
                // dispatch describes the state as it was before this appearance. After
                // activateHomePage sets firstAppear to true, the first appear dispatches true and
                // clears it, and a second appear dispatches false.
                boolean hasHomePage = CloudDriveUploadHelper.homePageActive;
                boolean isCollectedForeground = CloudDriveUploadHelper.firstAppear;
                boolean isHomePageVisible = CloudDriveUploadHelper.appearAgain;
                PageVisibilityManager.getInstance().dispatchVisibility(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, isCollectedForeground, isHomePageVisible);
                CloudDriveUploadHelper.appearAgain = false;
                if (CloudDriveUploadHelper.firstAppear) {
                    CloudDriveUploadHelper.firstAppear = false;
                }
                // Stays true until onCloudDrivePageDisappear sets it back to false.
                CloudDriveUploadHelper.isCloudHomepageShowing = true;
                LowActivityStatHelper.markHomepageVisible();
                result.success(true);
                break;
            case "getCloudDriveTaskMessage":
                // Only the exact enum names CLOUD_DRIVE_HOME and PERSONAL are accepted; anything
                // else, including null, replies an empty string.
                String scene = (String) call.argument("scene");
                CloudDriveMessageManager.CloudDriveMessageScene cloudDriveMessageScene = null;
                if (!TextUtils.isEmpty(scene)) {
                    if (CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME.name().equals(scene)) {
                        cloudDriveMessageScene = CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME;
                    } else if (CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL.name().equals(scene)) {
                        cloudDriveMessageScene = CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL;
                    }
                }
                if (cloudDriveMessageScene != null) {
                    // The scene is registered even when the user is logged out; only the polling
                    // depends on login.
                    CloudDriveMessageHelper.getInstance().registerScene(cloudDriveMessageScene);
                    List<CloudDriveTaskMessage> messageList;
                    if (AccountManager.getInstance().isLoggedIn()) {
                        messageList = CloudDriveMessageHelper.getInstance().pollTaskMessages(cloudDriveMessageScene);
                    } else {
                        messageList = new ArrayList<>();
                    }
                    // An empty list is sent as "" rather than "[]", and a non-empty one as a
                    // fastjson JSON array string.
                    if (messageList.isEmpty()) {
                        result.success("");
                    } else {
                        result.success(JSON.toJSONString(messageList));
                    }

                    // The clearing happens after the reply and only for the home scene.
                    if (cloudDriveMessageScene == CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME) {
                        CloudDriveMessageHelper.getInstance().clearAllMessages();
                    }
                } else {
                    result.success("");
                }
                break;
            case "clearCloudDriveTaskMessage":
                // Clears the stored task message by writing an empty string rather than removing
                // the key.
                PrefsHelper.putString("cloud_drive_task_message", "");
                result.success(true);
                break;
            case "getTransferFolderTipsInfo":
                // Read-once: the stored value is blanked as soon as it is found, so the next call
                // gets nothing until new data is stored.
                String data = PrefsHelper.getString(CloudDriveChannelStoreHandler.getSocialDirMoveKey(), "");
                if (!TextUtils.isEmpty(data)) {
                    PrefsHelper.putString(CloudDriveChannelStoreHandler.getSocialDirMoveKey(), "");
                }
                result.success(JSON.parseObject(data));
                break;
            // Removing a task only checks that the id is non-empty; whether such a task exists
            // does not change the reply.
            case "removeStateSyncTask":
                String removeTaskId = (String) call.argument("taskId");
                if (TextUtils.isEmpty(removeTaskId)) {
                    result.error("argument_error", "taskId is empty!", null);
                    break;
                }
                TaskManager.getInstance().removeTask(removeTaskId);
                result.success(true);
                break;
            case "addStateSyncTask":
                String taskId = (String) call.argument("taskId");
                if (TextUtils.isEmpty(taskId)) {
                    result.error("argument_error", "taskId is empty!", null);
                    break;
                }
                // ITask.Type.valueOf maps the int to a type; an unmapped value gives Type.unknown,
                // which is rejected before any task is created.
                int taskTypeInt = (int) call.argument("taskType");
                ITask.Type taskType = ITask.Type.valueOf(taskTypeInt);
                if (taskType == ITask.Type.unknown) {
                    result.error("argument_error", "taskType is unknown!", null);
                    break;
                }
                // The boolean returned by createTask is sent back unchanged.
                boolean success = TaskManager.getInstance().createTask(taskId, taskType);
                result.success(success);
                break;
            case "updateDownloadedFile":
                // The whole argument map is used as the file record; DownloadSessionCallback gets
                // it once the download service is connected and replies from there.
                Map<String, Object> downloadFile = (Map<String, Object>) call.arguments();
                DownloadServiceConnector.getInstance().connect(new DownloadSessionCallback(downloadFile, result));
                break;
            // The two count cases require a token and then leave the reply to their runnables.
            case "getDownloadCountOfState":
                String acToken = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(acToken)) {
                    result.error("error", "no login!", null);
                    break;
                }
                ThreadManager.execute(new DownloadCountRunnable(acToken, result));
                break;
            case "getUploadCountOfState":
                String uploadAcToken = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(uploadAcToken)) {
                    result.error("error", "no login!", null);
                    break;
                }
                ThreadManager.execute(new UploadCountRunnable(uploadAcToken, result));
                break;
            case "updateUploadedFile":
                // UploadInfoCallback receives this plugin as well as the map and the Result, and
                // runs once the upload service is connected.
                Map<String, Object> uploadFile = (Map<String, Object>) call.arguments();
                UploadServiceManager.getInstance().runWhenConnected(new UploadInfoCallback(this, uploadFile, result));
                break;
            case "queryUnFinishUploadsForAIVideo":
                // Both AI-video cases share the token gate; the query and the delete then run on
                // background threads that own the reply.
                String token = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(token)) {
                    result.error("error", "no login!", null);
                    break;
                }
                ThreadManager.execute(new UploadTaskRunnable(token, result));
                break;
            case "deleteUnFinishUploadsForAIVideo":
                String tk = CloudDriveHelper.getAccountToken();
                if (TextUtils.isEmpty(tk)) {
                    result.error("error", "no login!", null);
                    break;
                }
                ThreadManager.execute(new UploadSessionRunnable(tk, result));
                break;
            // Reports true only when both the editor library and the dynamic module are installed
            // and the first stored draft still has its source files on disk. Every other outcome
            // calls verifyStorage and replies false, or just replies false when the modules are
            // missing.
            case "ifHasPictureDraft":
                if (PictureEditorLib.getInstance().isInstalled() && DynamicAssetsLoader.getInstance().isModuleInstall()) {
                    if (!DraftStore.getInstance().loadDrafts().isEmpty()) {
                        Draft draft = DraftStore.getInstance().loadDrafts().get(0);
                        List<ContainerFx> effectList = draft.getEffectContainer().getContainerList();
                        // A draft without effects is valid only if its base file path is non-empty
                        // and the file exists; this break leaves the switch, skipping the
                        // verifyStorage call below.
                        if (effectList == null || effectList.isEmpty()) {
                            String filePath = draft.getEffectContainer().getEditorExtras().getFilePath();
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                result.success(true);
                                break;
                            }
                        } else {
                            // With effects, one effect whose non-empty path is missing makes the
                            // draft invalid, while effects with empty paths are ignored. Paths "a"
                            // (present) and "" give true; "a" and "b" (missing) give false.
                            boolean valid = true;
                            for (ContainerFx cf : effectList) {
                                String filePath = cf.getEditorExtras().getFilePath();
                                if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                                    valid = false;
                                    // This break leaves only the for loop; the valid check below
                                    // then decides the reply.
                                    break;
                                }
                            }
                            if (valid) {
                                result.success(true);
                                break;
                            }
                        }
                    }
                    // Reached only when no usable draft was found.
                    DraftStore.getInstance().verifyStorage();
                    result.success(false);
                } else {
                    result.success(false);
                }
                break;
            case "pictureEditorSaveFinishClose":
                EventDispatcher2.getInstance().dispatchEventWithArg(NotificationIds.PICTURE_EDITOR_SAVE_FINISH, 0);
                result.success(true);
                break;
            case "pictureEditorLibReady":
                // Same two conditions as the draft check, replied directly.
                result.success(PictureEditorLib.getInstance().isInstalled() &&
                        DynamicAssetsLoader.getInstance().isModuleInstall());
                break;
            case "pictureEditorPreCompress":
                // A missing imageInfo replies false before any event is sent.
                HashMap<String, Object> infoMap = (HashMap<String, Object>) call.argument("imageInfo");
                if (infoMap == null) {
                    result.success(false);
                    break;
                }
                // The map goes through org.json to get a JSON string that Gson can parse into
                // ImageInfo.
                org.json.JSONObject jsonObject = new org.json.JSONObject(infoMap);
                Gson g = new Gson();
                ImageInfo info = g.fromJson(String.valueOf(jsonObject), ImageInfo.class);
                String imageScene = (String) call.argument("scene");
                // The pre-compress event goes out before the puzzle checks, so listeners see it
                // even when the call later replies false.
                EventDispatcher.getInstance().dispatchSimpleEvent(MessageIds.PICTURE_EDITOR_PRE_COMPRESS);
                // Stays empty for every scene except "puzzle", where it becomes the id of the
                // resolved editor.
                String identity = "";
                if ("puzzle".equals(imageScene)) {
                    ContainerEffectEditor ce = EffectEditorManager.getInstance().getCurrentEditor();
                    // In the puzzle scene an editor is created and registered first if none
                    // exists, so that getResolvedEditor() has an editor to return. If it still returns null, the
                    // call replies false without starting compression.
                    if (ce == null) {
                        ContainerEffectEditor sce = EffectEditorManager.getInstance().createEditor(1, new EditorExtras());
                        EffectEditorManager.getInstance().setCurrentEditor(sce);
                    }
                    EditorIdentity visibleEditor = EffectEditorManager.getInstance().getResolvedEditor();
                    if (visibleEditor == null) {
                        result.success(false);
                        break;
                    }
                    identity = visibleEditor.getId();
                }
                // The listener is set before compress starts, so a result that arrives quickly
                // still finds CompressResultCallback.
                CompressUtil compressUtil = new CompressUtil(identity);
                compressUtil.setListener(new CompressResultCallback(this, result));
                boolean startErrCode = compressUtil.compress(info.createExtra());
                // When the start call returns false, the util is released and false is
                // replied at once. When it returns true, nothing is replied here and the reply is
                // left to CompressResultCallback, so each path answers once.
                if (!startErrCode) {
                    compressUtil.release();
                    result.success(false);
                }
                break;
            case "getPictureEditorFinishCover":
                // Taken on the calling thread, so the reported time covers the background read and
                // the wait for the posted reply.
                long startTime = System.currentTimeMillis();
                ThreadManager.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Cover fetching is switched off while the cover is read and switched back
                        // on in the posted runnable just before the reply.
                        PictureEditorLib.getInstance().setFinishCoverAble(false);
                        Pair<String, Long> cover = PictureEditorLib.getInstance().getFinishCover();
                        final String coverPath = cover.first;
                        final Long coverTimestamp = cover.second;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                PictureEditorLib.getInstance().setFinishCoverAble(true);
                                long expendTime = System.currentTimeMillis() - startTime;
                                HashMap<String, Object> map = new HashMap<>();
                                // An empty cover path, or a module marked for uninstall, gives
                                // path "" and timestamp -1. Started at 1000 ms and answered at
                                // 1250 ms, time is 250 in both branches.
                                if (TextUtils.isEmpty(coverPath) || DynamicAssetsLoader.getInstance().isPendingUninstall()) {
                                    map.put("path", "");
                                    map.put("timestamp", -1);
                                    map.put("time", expendTime);
                                    result.success(map);
                                } else {
                                    map.put("path", coverPath);
                                    map.put("timestamp", coverTimestamp);
                                    map.put("time", expendTime);
                                    result.success(map);
                                }
                            }
                        });

                    }
                });
                break;
            case "pictureEditorTrace":
                // Any failure while building or recording the span is swallowed, and the finally
                // block replies true, so the Dart side never sees a tracing error.
                try {
                    String name = (String) call.argument("spanName");
                    Map<String, String> param = (Map<String, String>) call.argument("params");
                    SpanBuilder spanBuilder = new SpanBuilder(name, PictureEditorTrace.getInstance().getTracer());
                    // The span start is when the native side receives the call, not when the event
                    // happened in Dart.
                    spanBuilder.setStartTime(System.currentTimeMillis());
                    if (param != null) {
                        // Every entry of the optional params map becomes a string attribute on the
                        // span.
                        for (Map.Entry<String, String> pair :param.entrySet()) {
                            spanBuilder.setAttribute(pair.getKey(), pair.getValue());
                        }
                    }
                    PictureEditorTrace.SceneTrace sceneTrace = new PictureEditorTrace.SceneTrace(spanBuilder);
                    PictureEditorTrace.getInstance().trace(sceneTrace);
                } catch (Exception e) {
                    
                } finally {
                    result.success(true);
                }
                break;
            case "activateHomePage":
                // Home-page setup and teardown are done by the helpers below; the reply is always
                // true.
                activateHomePage();
                result.success(true);
                break;
            case "destoryHomePage":
                destoryHomePage();
                result.success(true);
                break;
            case "jumpToSystemSettingPage":
                // Opens the app's settings page from the application context.
                PermissionsUtil.openAppSettings(AppContextHolder.getContext());
                result.success(true);
                break;
            case "onSingleZenvaDexListEnterEditMode":
                // The raw call arguments are used as the event payload for both list-edit and
                // tab-switch events.
                EventDispatcher.getInstance().dispatchEvent(MessageIds.SINGLE_SAVE_LIST_EDIT_MODE, 0, 0, call.arguments);
                result.success(true);
                break;
            case "switchDownloadTab":
                EventDispatcher.getInstance().dispatchEvent(MessageIds.SWITCH_DOWNLOAD_TAB, 0, 0, call.arguments);
                result.success(true);
                break;
            case "isApolloSupportLivePhoto":
                // Replies with the global option check for the named media property.
                result.success(VideoUtil.isGlobalOptionEnabled("ro.global.feature.media_byte_offset"));
                break;
            case "createCloudDriveNotificationOnOppo":
                // Creates the channel only when the vendor, version and switch conditions in
                // createShareNotificationChannel hold; the reply is true either way.
                createShareNotificationChannel();
                result.success(true);
                break;
            case "getAlreadyBackupApps":
                // force_update is optional and defaults to false; the two app-list cases differ
                // only in which runnable takes the Result.
                boolean forceUpdate = false;
                if (call.hasArgument("force_update")) {
                    forceUpdate = (boolean) call.argument("force_update");
                }
                ThreadManager.execute(new BackupAppListRunnable(forceUpdate, result));
                break;
            case "deletePictureDraft":
                // Calls the same verifyStorage that ifHasPictureDraft calls when it finds no
                // usable draft.
                DraftStore.getInstance().verifyStorage();
                result.success(true);
                break;
            case "getBackupApps":
                boolean forceUpdate2 = false;
                if (call.hasArgument("force_update")) {
                    forceUpdate2 = (boolean) call.argument("force_update");
                }
                ThreadManager.execute(new BackupAppListPostRunnable(forceUpdate2, result));
                break;
            case "setCloudDriveHomeTabForeground":
                boolean value = (boolean) call.argument("value");
                result.success(true);
                break;
            case "onCloudDrivePageDisappear":
                // Pairs with onCloudDrivePageAppear, which sets the same flag to true.
                CloudDriveUploadHelper.isCloudHomepageShowing = false;
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Marks the home page active and arms firstAppear for the next appear call. Host
     * pre-connection runs only while the cms switch is on, and the switch defaults to on. The
     * toolbar message queue stays disabled until destoryHomePage, and the entry time is stored in
     * milliseconds.
     */
    private void activateHomePage() {
        CloudDriveUploadHelper.homePageActive = true;
        CloudDriveUploadHelper.firstAppear = true;
        if (PelreTo.getBoolean("cms_pre_connect_hosts_switch", true)) {
            ThreadManager.post(2, new PreConnectTask());
        }
        CloudDriveToolBarMessageManager.getInstance().setMessageQueueDisabled(true);
        CloudDriveMessageManager.cloudDriveEntryTime = System.currentTimeMillis();
    }

    /**
     * Resets firstAppear to true so the next activation's first appear is reported as first,
     * reports the show time with false, and re-enables the toolbar message queue.
     */
    private void destoryHomePage() {
        CloudDriveUploadHelper.homePageActive = false;
        CloudDriveUploadHelper.firstAppear = true;
        LowActivityStatHelper.reportHomepageShowTime(false);
        CloudDriveToolBarMessageManager.getInstance().setMessageQueueDisabled(false);
    }

    /**
     * Notification channels exist only from Android O, so older devices, devices that fail the
     * SystemUtil vendor check, and a switched-off cms flag are all reported as open. Otherwise it
     * looks up the SUBS_CLOUDDRIVE channel and creates it if missing. It reports closed when the
     * channel still does not exist or the user has set its importance to NONE.
     */
    private void isCloudDriveNotificationOpenOnOppo(MethodChannel.Result result) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result.success(true);
            return;
        }
        if (!SystemUtil.isOppo()) {
            result.success(true);
            return;
        }
        boolean enable = PelreTo.getBoolean("cms_oppo_cloud_share_notification_switch", true);
        if (!enable) {
            result.success(true);
            return;
        }
        NotificationManager manager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel("SUBS_CLOUDDRIVE");
        if (channel == null) {
            createShareNotificationChannel();
            // Looked up again because createShareNotificationChannel may skip creation, and only a
            // fresh lookup shows what exists.
            channel = manager.getNotificationChannel("SUBS_CLOUDDRIVE");
        }
        if (channel == null) {
            result.success(false);
        } else {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                result.success(false);
            } else {
                result.success(true);
            }
        }
    }

    /**
     * Shares the three early true replies with the open check. The channel is created before the
     * system's channel-settings screen is launched for SUBS_CLOUDDRIVE, so that screen has a
     * channel to show.
     */
    private void startCloudDriveNotificationActivity(MethodChannel.Result result) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result.success(true);
            return;
        }
        if (!SystemUtil.isOppo()) {
            result.success(true);
            return;
        }
        boolean enable = PelreTo.getBoolean("cms_oppo_cloud_share_notification_switch", true);
        if (!enable) {
            result.success(true);
            return;
        }
        createShareNotificationChannel();
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppContextHolder.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "SUBS_CLOUDDRIVE");
        Context context = AppContextHolder.getContext();
        context.startActivity(intent);
        result.success(true);
    }

    /**
     * Creates the group and then the channel at most once per install, each guarded by its own
     * preference flag. The group goes first because the channel is assigned to group "SUBS". Each
     * flag is written after its create call, so a create that throws leaves the flag unset.
     */
    private void createShareNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (SystemUtil.isOppo()) {
                boolean enable = PelreTo.getBoolean("cms_oppo_cloud_share_notification_switch", true);
                if (!enable) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemUtil.isOppo()) {
                    if (!PrefsHelper.getBoolean("create_share_notification_group", false)) {
                        NotificationManager manager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationChannelGroup group = new NotificationChannelGroup("SUBS", "订阅消息");
                        manager.createNotificationChannelGroup(group);
                        PrefsHelper.putBoolean("create_share_notification_group", true);
                    }
                }
                if (!PrefsHelper.getBoolean("create_share_notification_channel", false)) {
                    NotificationManager manager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel("SUBS_CLOUDDRIVE", "网盘订阅推送", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("网盘订阅推送");
                    channel.setGroup("SUBS");
                    manager.createNotificationChannel(channel);
                    PrefsHelper.putBoolean("create_share_notification_channel", true);
                }
            }
        }
    }

    /**
     * Opens the launcher activity of the package named by package_name. When the package is not
     * installed, getPackageInfo throws; a package with no launch intent makes startActivity fail.
     * Either way the catch shows a toast and replies with an error.
     */
    private void shareInviteLink(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            Map<String, Object> args = call.arguments();
            JSONObject jsonObject = new JSONObject(args);
            String packageName = jsonObject.getString("package_name");
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.getPackageInfo(packageName, 1) != null) {
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            }
            // Also reached when getPackageInfo returns null without throwing, in which case
            // nothing is launched but the reply is still true.
            result.success(true);
        } catch (Throwable throwable) {
            ToastManager.getInstance().showToast("未安装该应用", Toast.LENGTH_SHORT);
            result.error("error", throwable.getLocalizedMessage(), null);
        }
    }

    /**
     * Needs the parent folder fid from CloudApkBackupManager. When it is empty,
     * ThreadedCallRunnable gets the plugin, the Result and the call on a background thread;
     * otherwise the call goes straight to runWithLoginCheck.
     */
    private void createAppBackup(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.isEmpty(CloudApkBackupManager.getInstance().getPdirFid())) {
            ThreadManager.execute(new ThreadedCallRunnable(this, result, call));
            return;
        }
        runWithLoginCheck(call, result);
    }

    /**
     * Waits for the upload service connection; AppUploadCallback then receives this plugin, the
     * call and the Result and takes over the reply.
     */
    private void runWithLoginCheck(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        UploadServiceManager.getInstance().runWhenConnected(new AppUploadCallback(this, call, result));
    }

    /**
     * An empty or null package name is rejected at once. Otherwise the install status is read on a
     * worker thread using the engine context, and its enum name is posted back as the reply
     * string.
     */
    private void getAppInstallStatus(String packageName, int versionCode, @NonNull MethodChannel.Result result) {
        if (TextUtils.isEmpty(packageName)) {
            result.error("argument_error", "packageName is empty!", null);
            return;
        }

        ThreadManager.execute(() -> {
            String status = ApkHelper.getInstallStatus(context, packageName, versionCode).name();
            ThreadManager.post(2, () -> result.success(status));
        });
    }

    /**
     * Errors with inner_error when pdirFid is empty. Otherwise it re-enters createAppBackup, which
     * re-reads the fid from CloudApkBackupManager rather than using this argument.
     */
    public static void validateFidAndQuery(CloudDrivePlugin plugin, String pdirFid, MethodChannel.Result result, MethodCall call) {
        if (TextUtils.isEmpty(pdirFid)) {
            result.error("inner_error", "pFid is null!", null);
        } else {
            plugin.createAppBackup(call, result);
        }
    }

    /**
     * The context is stored before the handler is installed, so no call can arrive while context
     * is still null. The booklist model registration here is undone in onDetachedFromEngine.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.context = flutterPluginBinding.getApplicationContext();
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        CmsBooklistModel.getInstance().register();
        channel = new MethodChannel(messenger, METHOD_CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        // A null activity from the binding leaves any earlier reference in place.
        if (activityPluginBinding.getActivity() != null) {
            this.activity = activityPluginBinding.getActivity();
        }
    }

    /**
     * The activity field is left unchanged here and in the reattach hook, so across a
     * configuration change it keeps the reference set in onAttachedToActivity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {

    }

    /**
     * After this, changeDeviceOrientation still replies true but changes nothing.
     */
    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    /**
     * Undoes onAttachedToEngine: unregisters the booklist model, removes the handler so no further
     * calls arrive, and drops the channel.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        CmsBooklistModel.getInstance().unregister();
        channel.setMethodCallHandler(null);
        channel = null;
    }

}
