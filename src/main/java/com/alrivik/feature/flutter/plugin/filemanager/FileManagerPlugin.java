/*
 * Connects a Flutter method channel to native file, media, share and open operations, plus one
 * menu-guide dialog. onAttachedToEngine stores the application context and registers this object
 * as the channel handler. onMethodCall refuses every call until that context exists, then branches
 * on the method name. Quick checks reply inline on the calling thread. Slow work is handed,
 * together with the Result, to ThreadManager tasks, ImageHelper or ThumbnailLoader, and those
 * reply later. The only shared state is appContext, which is cleared on detach, and
 * menuGuideState, which caches a version comparison for the plugin's lifetime.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.system.SystemStorage;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.mellazo2.tools.NoopScanCompletedListener;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;
import com.alrivik.feature.m3u8tomp4.util.IConvertCallback;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.usercenter.setting.ToolbarMenuSettingDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.files.db.FileEnum;
import com.alrivik.office.OfficeProxy;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import statkeys.BitmapWriter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;
import app.keyboard.AppContext;
import app.fileio2.FileUtils2;
import app.filebrowser.FileExtUtil;
import app.flutter.filemanager.MediaUriTask;
import app.flutter.filemanager.M3u8CheckTask;
import app.flutter.filemanager.MediaInfoLoadTask;
import app.flutter.filemanager.ErrorReplyTask;
import app.flutter.filemanager.MetadataTask;
import app.flutter.filemanager.SettingsListenerStub;
import app.flutter.filemanager.ResolveFileTask;
import app.flutter.filemanager.BatchPermissionTask;
import app.flutter.filemanager.ImageSizeListTask;
import app.flutter.filemanager.ThumbnailReplyCallback;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import camerastate.CameraStateHolder;
import file.detect.FileTypeUtil2;
import file.detect.FileUtil2;
import util.pool2.MessageData;
import btype.BType2;
import btype.BTypeCode;
import fileext.FileExtensionUtil;
import message.EventDispatcher;
import message.MessageIds;
import upgrade.UpgradeStateHelper;

/**
 * Bridges the "com.bririlin.flutter/method/file_manager" channel to native file operations. Each call
 * is dispatched by method name, and unknown names get notImplemented. Every branch must reply to
 * the result exactly once, either directly or from the task it hands the result to.
 */
public class FileManagerPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    /**
     * Set in onAttachedToEngine and nulled in onDetachedFromEngine. While it is null, onMethodCall
     * answers no_context. It is also read off the calling thread by sampleImageAndReply and by
     * getContext.
     */
    private Context appContext;
    /**
     * Kept only so onDetachedFromEngine can unregister the handler and drop the channel.
     */
    private MethodChannel channel;
    /**
     * -1 means the comparison has not run yet. After the first showMenuGuide call that passes both
     * gates, it holds the compareVersions result and is reused without recomputing. Only a
     * positive value shows the dialog.
     */
    private int menuGuideState = -1;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();

        // The context is stored before the handler is registered, so the very first dispatched
        // call already passes the null check in onMethodCall.
        appContext = context;
        channel = new MethodChannel(messenger, "com.bririlin.flutter/method/file_manager");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the context first means any call still dispatched before unregistering is
        // answered with no_context rather than using a released context.
        appContext = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each branch below relies on appContext being non-null, so this single guard covers all
        // of them.
        if (appContext == null) {
            result.error("no_context", "file_manager plugin requires a context.", null);
            return;
        }

        switch (call.method) {
            // A null or empty filePath is an argument_error. Otherwise the boolean from
            // FileUtils2.canWriteTo is returned synchronously on the calling thread.
            case "isDirAccessableInV4_4":
                String filePath = call.argument("filePath");
                String errMsg;
                if (TextUtils.isEmpty(filePath)) {
                    errMsg = "filePth is empty!";
                    result.error("argument_error", errMsg, null);
                } else {
                    result.success(FileUtils2.canWriteTo(appContext, filePath));
                }
                break;

            // This single-path check runs inline. The list form below moves the same kind of check
            // to a worker.
            case "isFileCanReadAndWrite":
                String path = call.argument("path");
                String errorMsg;
                if (TextUtils.isEmpty(path)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    result.success(M3U8Util.canReadWrite(path));
                }
                break;

            // A null or empty list is an argument_error. Otherwise M3u8CheckTask owns the Result
            // and must send the only reply.
            case "isFilesCanReadAndWrite":
                List<String> paths = call.argument("paths");
                if (paths == null || paths.isEmpty()) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    M3u8CheckTask checkTask = new M3u8CheckTask(paths, result);
                    ThreadManager.execute(checkTask);
                }
                break;

            // A missing or empty type returns the storage root. Otherwise the type is passed to
            // getExternalStoragePublicDirectory; for example "Download" yields the root path
            // followed by "/Download".
            case "getExternalStorageDirectory":
                String dir_type = call.argument("type");
                if (TextUtils.isEmpty(dir_type)) {
                    result.success(Environment.getExternalStorageDirectory().getAbsolutePath());
                } else {
                    result.success(Environment.getExternalStoragePublicDirectory(dir_type).getAbsolutePath());
                }
                break;

            case "getFlutterSpFilePath":
                // The path is only built from dataDir and never checked for existence. For
                // example, a dataDir of "/data/user/0/pkg" gives
                // "/data/user/0/pkg/shared_prefs/FlutterSharedPreferences.xml".
                String file_path = appContext.getApplicationInfo().dataDir + "/shared_prefs/FlutterSharedPreferences.xml";
                result.success(file_path);
                break;

            // Video metadata is read by MetadataTask on a worker thread, and that task answers the
            // Result.
            case "getLocalVideoInfo":
                String videoPath = call.argument("path");
                if (TextUtils.isEmpty(videoPath)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    MetadataTask task = new MetadataTask(videoPath, result);
                    ThreadManager.execute(task);
                }
                break;

            // MediaInfoLoadTask loads the info off the calling thread and replies through the
            // Result it is given.
            case "getM3U8Info":
                String m3u8_path = call.argument("path");
                if (TextUtils.isEmpty(m3u8_path)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    MediaInfoLoadTask infoLoadTask = new MediaInfoLoadTask(m3u8_path, result);
                    ThreadManager.execute(infoLoadTask);
                }
                break;

            // The whole list goes to a single ImageSizeListTask, which sends one reply for all
            // entries.
            case "getMediaFilesInfo":
                List<String> data = call.argument("data");
                if (data == null || data.isEmpty()) {
                    errorMsg = "data is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    ImageSizeListTask imgTask = new ImageSizeListTask(data, result);
                    ThreadManager.execute(imgTask);
                }
                break;

            case "getAppInfo":
                String apkPath = call.argument("filePath");
                if (TextUtils.isEmpty(apkPath)) {
                    errorMsg = "uri list is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    // APK parsing runs on a worker thread; FileManagerPlugin$1 replies on thread 2.
                    ThreadManager.execute(new FileManagerPlugin$1(this, apkPath, result));
                }
                break;

            // preferredWidth and preferredHeight are optional and default to 0. When present they
            // must arrive as ints, because each is cast to Integer and unboxed.
            case "sampleImage":
                String sampleFilePath = call.argument("path");
                int sampleTargetWidth = 0;
                int sampleTargetHeight = 0;
                if (call.hasArgument("preferredWidth")) {
                    sampleTargetWidth = (Integer) call.argument("preferredWidth");
                }
                if (call.hasArgument("preferredHeight")) {
                    sampleTargetHeight = (Integer) call.argument("preferredHeight");
                }
                // The lambda can only capture effectively final locals. The sample* variables are
                // reassigned above, so final copies are made here.
                final String tempFilePath = sampleFilePath;
                final int width = sampleTargetWidth;
                final int height = sampleTargetHeight;
                if (TextUtils.isEmpty(sampleFilePath)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    // ImageHelper runs the lambda. sampleImageAndReply then replies by posting
                    // back through ThreadManager, so this branch sends nothing itself.
                    ImageHelper.executeTask(() -> sampleImageAndReply(FileManagerPlugin.this,tempFilePath, width, height,result));
                }
                break;

            // Unlike sampleImage, the size arguments are read only after the path check passes.
            // ThumbnailReplyCallback turns the loader's outcome into the reply.
            case "getThumbnail":
                String thumbnailFilePath = call.argument("path");
                int thumbnailTargetWidth = 0;
                int thumbnailTargetHeight = 0;
                if (TextUtils.isEmpty(thumbnailFilePath)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    if (call.hasArgument("preferredWidth")) {
                        thumbnailTargetWidth = (Integer) call.argument("preferredWidth");
                    }
                    if (call.hasArgument("preferredHeight")) {
                        thumbnailTargetHeight = (Integer) call.argument("preferredHeight");
                    }
                    ThumbnailLoader.getInstance().requestThumbnail(thumbnailFilePath, thumbnailTargetWidth, thumbnailTargetHeight, new ThumbnailReplyCallback(result));
                }
                break;

            case "scanMediaFile":
                // 通知系统更新指定的多媒体文件信息
                // param1:List<String>, 文件列表
                List<String> pathList = call.argument("paths");
                // A null or empty list skips the scan but still replies true. The scan is
                // asynchronous with a do-nothing listener, so true does not mean scanning
                // finished.
                if (pathList != null && !pathList.isEmpty()) {
                    // toArray fills this exactly sized array in place and returns it.
                    String[] pathArray = new String[pathList.size()];
                    MediaScannerConnection.scanFile(appContext, pathList.toArray(pathArray), null, new NoopScanCompletedListener());
                }
                result.success(true);
                break;

            case "send":
                // 批量分享指定的多媒体文件列表
                // param1:List<Map<String, String>>, 文件列表以及附带信息
                // key1:path, 文件路径
                // key2:mimeType,android系统Mime类型
                String shareTitle = ResourceUtil.getString(R.string.share_dialog_title);
                List<Map<String, String>> infoMapList = call.argument("files");
                if (infoMapList == null || infoMapList.isEmpty()) {
                    errorMsg = "uri list is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    if (infoMapList.size() == 1) {
                        String sharePath = infoMapList.get(0).get("path");
                        String shareMime = infoMapList.get(0).get("mimeType");
                        if (TextUtils.isEmpty(shareMime)) {
                            shareMime = FileExtUtil.getInstance().getMimeType(sharePath);
                        }
                        if (TextUtils.isEmpty(shareMime)) {
                            shareMime = "*/*";
                        }
                        boolean handled = true;
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType(shareMime);
                            // A null URI replies false without starting any activity. Any
                            // exception thrown while building or starting the chooser also ends as
                            // false.
                            Uri uri = FileUriHelper.getFileUri(AppContext.get(), intent, sharePath, false, false);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (uri != null) {
                                intent.setDataAndType(uri, shareMime);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                Intent chooser = Intent.createChooser(intent, shareTitle);
                                AppContextHolder.getContext().startActivity(chooser);
                            } else {
                                handled = false;
                            }
                        } catch (Exception e) {
                            handled = false;
                        }
                        // This is the single reply for the one-file case, sent after the try
                        // whatever happened inside it.
                        result.success(handled);
                    }else{
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            ArrayList<Uri> uriList = new ArrayList<>();
                            for (Map<String, String> infoMap : infoMapList) {
                                String itemPath = infoMap.get("path");
                                uriList.add(Uri.fromFile(new File(itemPath)));
                            }
                            result.success(sendMultipleUris(uriList, shareTitle, "*/*"));
                        } else {
                            ArrayList<String> uriList = new ArrayList<>();
                            for (Map<String, String> infoMap : infoMapList) {
                                String itemPath = infoMap.get("path");
                                // Null or empty paths are dropped here, so an entry without a
                                // "path" key is ignored.
                                if (!TextUtils.isEmpty(itemPath)) {
                                    uriList.add(itemPath);
                                }
                            }
                            if (!uriList.isEmpty()) {
                                // The callback receives the converted list. It is copied into an
                                // ArrayList because sendMultipleUris, through
                                // putParcelableArrayListExtra, needs one, and it replies with the
                                // chooser outcome.
                                MediaUriTask mediaUriTask = new MediaUriTask(uriList, appContext, (fileUris) -> {
                                    ArrayList<Uri> uriList1 = new ArrayList<>();
                                    uriList1.addAll((List<Uri>) fileUris);
                                    result.success(sendMultipleUris(uriList1, shareTitle, "*/*"));
                                });
                                ThreadManager.execute(mediaUriTask);
                            } else {
                                // When every path was empty, no chooser opens and the call still
                                // replies true.
                                result.success(true);
                            }
                        }
                    }
                }
                break;

            // ResolveFileTask runs on a worker and must reply to the Result it receives.
            case "delete":
                String delPath = call.argument("path");
                if (TextUtils.isEmpty(delPath)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    ThreadManager.execute(new ResolveFileTask(delPath, result));
                }
                break;
            // The whole list goes to BatchPermissionTask, which owns the single reply.
            case "deleteFiles":
                List<String> deletePaths = call.argument("paths");
                if (deletePaths == null || deletePaths.isEmpty()) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    BatchPermissionTask permissionTask = new BatchPermissionTask(deletePaths, result);
                    ThreadManager.execute(permissionTask);
                }
                break;

            // Disk sizes are read synchronously on the calling thread. They are returned as a map
            // with keys availableSize and totalSize holding boxed longs.
            case "getDiskInfo":
                String diskPath = call.argument("path");
                if (TextUtils.isEmpty(diskPath)) {
                    errorMsg = "path is empty!";
                    result.error("argument_error", errorMsg, null);
                } else {
                    SystemStorage.DiskInfo diskInfo = SystemStorage.getDiskInfo(diskPath);
                    Map<String, Long> diskInfoMap = new HashMap<>();
                    diskInfoMap.put("availableSize", diskInfo.availableSize);
                    diskInfoMap.put("totalSize", diskInfo.totalSize);
                    result.success(diskInfoMap);
                }
                break;
            // Each required path is checked in turn. Returning here instead of breaking is
            // harmless, because an error reply was already sent.
            case "m3u8ToMP4":
                String sourceFilePathValue = call.argument("sourceFilePath");
                if (TextUtils.isEmpty(sourceFilePathValue)) {
                    errorMsg = "sourceFilePath is empty!";
                    result.error("argument_error", errorMsg, null);
                    return;
                }
                String outputFilePathValue = call.argument("outputFilePath");
                if (TextUtils.isEmpty(outputFilePathValue)) {
                    errorMsg = "outputFilePath is empty!";
                    result.error("argument_error", errorMsg, null);
                    return;
                }
                // failToastText is optional and may be null. It is used only in onSuccess when the
                // output file is missing.
                String failRetryToastTextValue = call.argument("failToastText");
                ConvertTask convertTask = new ConvertTask();
                convertTask.setSourceFilePath(sourceFilePathValue);
                convertTask.setOutputFilePath(outputFilePathValue);
                // The source is checked as an m3u8 file before conversion starts. A non-m3u8 file
                // gets the CONVERT_ERROR_NOT_M3U8_FILE error with details 0.
                if (!M3U8Util.isM3u8File(convertTask.getSourceFilePath(), true)) {
                    result.error("CONVERT_ERROR_NOT_M3U8_FILE", "", 0);
                    return;
                }
                // The reply of true below is sent once convert returns and carries no callback
                // outcome. The callbacks can only show a toast, never answer Flutter.
                M3U8ConvertHelper.convert(convertTask, new IConvertCallback() {
                    @Override
                    public void onStart(ConvertTask convertTask) {
                        // 转码开始
                    }

                    @Override
                    public void onSuccess(ConvertTask convertTask) {
                        // A success callback is still checked against the file system. Missing
                        // output shows the caller's toast text.
                        if (!FileUtil2.fileExists(outputFilePathValue)) {
                            // 转码失败
                            ToastManager.getInstance().showToast(failRetryToastTextValue, 0);
                        }
                    }

                    @Override
                    public void onFailed(ConvertTask convertTask, int errorType, String errorCode, Throwable exception) {
                    }
                });
                result.success(true);
                break;

            // Always replies true, whether the file opened or not; failures are reported only by
            // toast. Routing order: missing file, then doc or other by extension, then video or
            // audio to the player, then any other type to an external app.
            case "openFile":
                String open_path = call.argument("filePath");
                if (!FileUtil2.fileExists(open_path)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_not_exists_tips), 1);
                }else {
                    Map<String, String> statParams = call.argument("statParams");
                    Map<String, String> extParams = call.argument("extParams");
                    // 打开文件
                    File file = new File(open_path);
                    final FileEnum.FileType fileType = FileTypeUtil2.getFileType(file);
                    if (fileType == FileEnum.FileType.doc || fileType == FileEnum.FileType.other) {
                        // Compared against lowercase literals, so an upper-case extension such as
                        // "TXT" matches only if getExtension returns it lowercased.
                        String lowCaseExt = FileUtil2.getExtension(file);
                        if ("txt".equals(lowCaseExt)) {
                            // recordOpenedFile is called on each route that hands the file on, and
                            // not on routes that end in a toast or a permission request.
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", open_path);
                            bundle.putInt("novelType", 3);
                            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_NOVEL_READER, 0, 0, bundle);
                        } else if ("epub".equals(lowCaseExt)) {
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", open_path);
                            bundle.putInt("novelType", 6);
                            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_NOVEL_READER, 0, 0, bundle);
                        } else if ("html".equals(lowCaseExt) || "htm".equals(lowCaseExt) || "xml".equals(lowCaseExt)) {
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                            WebWindowParams params = new WebWindowParams();
                            params.channel = "file://" + open_path;
                            params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                            params.isLoading = false;
                            params.progressStyle = 1;
                            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                        } else if (OfficeProxy.isAvailable() && OfficeProxy.canOpen(open_path)) {
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                            // ext_data stays null unless extParams is non-empty, and only com_path
                            // is copied. String.valueOf turns a non-string value, such as a
                            // number, into its text.
                            Bundle ext_data = null;
                            if(extParams != null && !extParams.isEmpty()){
                                ext_data = new Bundle();
                                if (extParams.containsKey("com_path")) {
                                    ext_data.putString("com_path", String.valueOf(extParams.get("com_path")));
                                }
                            }
                            OfficeProxy.openDocument(AppContextHolder.getContext(), open_path, statParams, ext_data);
                        } else {
                            ToastManager.getInstance().showToast("该类型的文件暂不支持本地预览", 0);
                        }
                    } else if (fileType == FileEnum.FileType.video || fileType == FileEnum.FileType.audio) {
                        // Set only for an m3u8 video that fails the read/write check. In that case
                        // a storage permission request replaces opening the player.
                        boolean launchSkipAndroidPlayer = false;
                        // M3U8提示无读写权限
                        if (fileType == FileEnum.FileType.video && M3U8Util.isM3u8File(open_path, true)) {
                            if (!M3U8Util.canReadWrite(open_path)) {
                                launchSkipAndroidPlayer = true;
                                M3U8Util.requestStoragePermission("M3U8_Play");
                            }
                        }
                        if (!launchSkipAndroidPlayer) {
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                            final MessageData msg = MessageData.obtain();
                            msg.put(19, "");
                            msg.put(20, "");
                            msg.put(18, open_path);               // 播放路径
                            msg.put(97, BType2.TYPE_201);
                            msg.put(98, BTypeCode.CODE_100000);
                            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_MEDIA_PLAYER, 100002, 0, msg);
                        }
                    } else {
                        // The MIME type comes from the extension. When none is found and the file
                        // type is app, the APK MIME type is used. The opener's boolean then
                        // decides between recording the file and showing the failure toast.
                        final String ext = FileExtensionUtil.getExtension(open_path);
                        String mimeType = FileExtensionUtil.getMimeType(ext);
                        if (mimeType == null && fileType == FileEnum.FileType.app) {
                            mimeType = "application/vnd.android.package-archive";
                        }
                        boolean openResult = ScreenMetrics.fileOpener.startOpenFileToOthersApp(open_path, mimeType);
                        if (openResult) {
                            CameraStateHolder.getInstance().recordOpenedFile(open_path);
                        }else{
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
                        }
                    }
                }
                result.success(true);
                break;
            case "showMenuGuide":
                // 首次显示且打开了开关时，显示菜单功能引导
                if (SharedPrefs.getBoolean("toolbar_menu_guide_first_show", true)
                        && CMSService.getInstance().getParamConfig("toolbar_menu_guide_switch", "0").equals("1")) {
                    if (menuGuideState == -1) {
                        menuGuideState = StringUtils2.compareVersions("10.0.0.141", UpgradeStateHelper.getInstance().getLastSver());
                    }
                    boolean mUpdate = menuGuideState > 0;
                    if (mUpdate) {
                        // The flag is cleared before the dialog is built, so later calls fail the
                        // first gate.
                        SharedPrefs.putBoolean("toolbar_menu_guide_first_show", false);
                        Context activity = AppContextHolder.getContext();
                        // A null context answers env_error and returns, skipping the success reply
                        // below so only one reply is sent.
                        if (activity == null) {
                            result.error("env_error", "context == null", null);
                            return;
                        }
                        ToolbarMenuSettingDialog settingsDialog = new ToolbarMenuSettingDialog(activity, true);
                        settingsDialog.setListener(new SettingsListenerStub());
                        settingsDialog.show();
                        StatAgent.trackEvent(BitmapWriter.menuGuideStat);
                    }
                }
                // Replies true whether or not the dialog was shown.
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Runs on ImageHelper's worker and is static, reading appContext through owner. An empty
     * output path or an exception sends ErrorReplyTask with the exception message, which may be
     * empty. Both outcomes are posted with ThreadManager id 2, the same id the APK task replies
     * on.
     */
    public static void sampleImageAndReply(FileManagerPlugin owner, String source, int targetWidth, int targetHeight, MethodChannel.Result callback) {
        String outputFilePath = "";
        String exceptionMsg = "";
        try {
            outputFilePath = ImageHelper.compressImage(owner.appContext, source, targetWidth, targetHeight);
        } catch (Exception e) {
            exceptionMsg = e.getMessage();
        }
        if (!TextUtils.isEmpty(outputFilePath)) {
            final String finalValue = outputFilePath;
            ThreadManager.post(2, () -> callback.success(finalValue));
        } else {
            ThreadManager.post(2, new ErrorReplyTask(callback, exceptionMsg));
        }
    }

    /**
     * 批量分享文件，跳转到系统选择器
     *
     * @param uriList        文件地址列表
     * @param title          分享选择器的标题
     * @param defaultMimeType MIME类型
     * @return true is ok
     */
    private boolean sendMultipleUris(ArrayList<Uri> uriList, String title, String defaultMimeType) {
        // A null or empty list returns false without starting anything, and any exception while
        // starting the chooser also yields false. FLAG_ACTIVITY_NEW_TASK lets the chooser start
        // from a context that need not be an Activity.
        try {
            if (uriList != null && !uriList.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                intent.setType(defaultMimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(Intent.createChooser(intent, title));
                return true;
            }
        } catch (Exception e) {
            // 启动失败时返回false
        }
        return false;
    }

    /** The application context kept from the engine binding, for the background APK reader. */
    static Context getContext(FileManagerPlugin plugin) {
        // Returns null once onDetachedFromEngine has run, so a task finishing after detach sees
        // null.
        return plugin.appContext;
    }
}
