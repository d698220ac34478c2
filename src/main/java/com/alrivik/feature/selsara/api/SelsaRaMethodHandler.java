/*
 * Dispatches Flutter MethodChannel calls by method name to native asset, export,
 * document-conversion, photo-organize and notification features. Each call is first offered to a
 * KmpHandlerProxy, and only names it declines reach the switch. Many cases reply with a success
 * payload at once and let the work finish later through events, worker threads or export handlers;
 * others pass the result object to a callback or task; several only fire an event and make no call
 * on result. The three handler fields keep the export handler from the most recent matching call,
 * each new call replacing the old reference.
 */
package com.alrivik.feature.selsara.api;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.DefaultMeltaBexHost;
import com.bririlin.scank.SKHostHolder;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.warmer.task.ThreadManager2;
import com.meltabex.homepage.model.asset.AssetPageHolder;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.feature.selsara.cms.CameraHomeNaviConfig;
import com.alrivik.feature.selsara.cms.CameraHomeNaviModel;
import com.alrivik.feature.selsara.docconversion.DocConversionManager;
import com.alrivik.feature.pop.PopManager;
import com.alrivik.feature.study.main.license.edit.CameraAiPredictor;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.organize.PhotoOrganizeManager;
import com.alrivik.feature.study.main.organize.PhotoOrganizeViewModel;
import com.alrivik.feature.study.main.util.ScreenImageSniffer;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.feature.study.shareexport.AssetShareExportHandler;
import com.alrivik.feature.study.shareexport.DirectShareExportHandler;
import com.alrivik.feature.study.shareexport.JpegLocalExportRunnable;
import com.alrivik.feature.study.shareexport.PcLocalExportRunnable;
import com.alrivik.feature.study.shareexport.PdfCloudExportTask;
import com.alrivik.feature.study.shareexport.PdfLocalExportRunnable;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.context2.AppContextHolder;
import app.bridge2.BridgeConstants;
import event.EventCenter;
import fps.DevicePerformance;
import ids.MenuId;
import account.ids.ToolbarItemIds;
import kmp.KmpHandlerProxy;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import notification.NotificationSettings;
import app.camera.request.CameraRequestKt;
import app.flutter.result.EmptyJumpHandler;
import app.flutter.result.ShowResultCallback;
import app.flutter.result.ShowResultCallbackB;
import app.util5.StringUtils2;

public class SelsaRaMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * Method names the Dart side sends; each is matched by one case in onMethodCall, so renaming
     * one here stops that call from matching until the Dart side sends the new name.
     */
    private static final String QUERY_ASSETS_V2 = "queryAssetsV2";
    private static final String MERGE_ASSETS = "mergeAssets";
    private static final String MOVE_ASSETS = "moveAsset";
    private static final String COPY_ASSETS = "copyAsset";
    private static final String DELETE_ASSETS = "deleteAssets";
    private static final String EDIT_ASSET = "editAsset";
    private static final String CACHE_IMAGE_PATH = "getCacheImagePath";
    private static final String FILE_THUMBNAIL_PATH = "getThumbnailPath";
    private static final String ADD_FILE_DIR_PATH = "addFileDir";
    private static final String METHOD_CAMERA_VIP = "isCameraVip";
    private static final String EXPORT_PDF = "exportPdf";
    private static final String BATCH_EXPORT_ASSET_IMAGE = "batchExportAssetImage";
    private static final String BATCH_EXPORT_ASSET_LONGIMAGE = "batchExportAssetLongImage";
    private static final String BATCH_EXPORT_ASSET_PDF = "batchExportAssetPdf";
    private static final String EXPORT_ASSET = "exportAsset";
    private static final String SEND_TO_PC = "sendToPC";
    private static final String UPLOAD_TO_CLOUDDRIVE = "uploadToClouddrive";
    private static final String RETRY_UPLOAD_ASSET = "retryUploadAsset";
    private static final String QUERY_SOURCE_COUNT = "querySourceCount";
    private static final String COMMON_REQUEST = "commonRequest";
    private static final String ASSET_CLOUDDRIVE_SHARE = "assetClouddriveShare";
    private static final String SHOULD_REFRESH_LIST = "shouldRefreshList";
    private static final String MOD_ASSETS = "modAsset";
    private static final String MOD_ASSETS_INFO = "modAssetInfo";
    private static final String END_CAMERA_SPAN = "endCameraSpan";
    private static final String PDF_SETTING = "pdfSetting";
    private static final String QUERY_ASSETS_DETAIL = "queryAssetDetail";
    private static final String EDIT_SELFIE_ASSET = "editSelfieAsset";
    private static final String ASSET_JUMP_EDIT_PAGE = "jumpPhotoEditPage";
    private static final String ASSET_QUERY_FIX_FOLDER = "queryFixFolder";
    private static final String EDIT_WINDOW_RENDER_FINISH = "showEditPage";
    private static final String ASSET_STOP_PHOTO_ORGANIZE = "stopPhotoOrganize";
    private static final String ASSET_START_PHOTO_ORGANIZE = "startPhotoOrganize";
    private static final String IS_ENABLE_PHOTO_ORGANIZE = "isEnablePhotoOrganize";
    private static final String CROP_SAVE_PHOTO_ASSET = "cropSavePhotoAsset";
    private static final String DEVICE_ENABLE_PHOTO_ORGANIZE = "isDeviceEnablePhotoOrganize";
    private static final String QUERY_PHOTO_ORGANIZE_DATA = "queryPhotoOrganizeData";
    private static final String DO_OPERATION_AI = "doOperationAi";
    private static final String SHOW_DOC_EXPORT_PROGRESS_DIALOG = "showDocExportProgressDialog";
    private static final String QUERY_NEW_CONVERT_DOC_SIZE = "queryNewConvertDocSize";
    private static final String EXPORT_JPG = "exportJpg";
    private static final String EXPORT_WORDFORM = "exportWordform";
    private static final String NOTIFY_TASK_REMOVE = "notifyTaskRemove";
    private static final String NOTIFY_TASK_RETRY = "notifyTaskRetry";
    private static final String CLEAR_NEW_CONVERT_DOC = "clearNewConvertDoc";
    private static final String MANAGER_DELETE_ALL_PICTURE = "managerDeleteAllPicture";
    private static final String MANAGER_DELETE_SORT_PICTURE = "managerDeleteSortPicture";
    private static final String SHOW_SD_NOT_ENOUGH_DIALOG = "showSDCardNotEnoughDialog";
    private static final String GET_HOME_NAVI_CONFIG = "getHomeNaviConfig";
    private static final String DISPATCH_TAGS_CHANGE = "dispatchTagsChangeEvent";
    private static final String POP_CAMERA_WINDOW_GROUP = "popCameraWindowGroup";
    private static final String RUN_CLASSIFY_IMAGE_ALGO = "runClassifyImageAlgo";

    private static final String OPEN_NOTIFICATION_SETTING = "openNotificationSetting";
    private static final String QUERY_NOTIFICATION_SWITCH = "queryNotificationSwitch";

    private static final String QUERY_SCANK_APK_URL = "queryScankApkUrl";
    private static final String OPEN_SCANK_APP = "openScankApp";
    private static final String QUERY_DOC_EXPORT_PROGRESS = "queryDocExportProgress";

    /**
     * Set by exportAsset; a new call replaces the reference without any call on the previous
     * instance.
     */
    private AssetShareExportHandler mShareExportHandler;
    /**
     * Set by the three batch export cases and by assetClouddriveShare, each replacing the previous
     * handler.
     */
    private BatchExportAssetHandler mBatchExportAssetHandler;
    /**
     * Shared by sendToPC, uploadToClouddrive, exportPdf, exportJpg and exportWordform, so a call
     * to any of them replaces the handler an earlier one created.
     */
    private DirectShareExportHandler mAssetSpecialHandler;
    /**
     * Created once per method handler and consulted before the switch on every call.
     */
    private final KmpHandlerProxy mKmpHandlerProxy = new KmpHandlerProxy();

    /**
     * call.arguments() must be a map with String keys: it is wrapped once as a fastjson JSONObject
     * for the switch cases and cast again as the raw map for the proxy, and both casts are
     * unchecked.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        JSONObject paramsData = new JSONObject((Map<String, Object>) call.arguments());
        Map<String, Object> params = (Map<String, Object>) call.arguments();
        // The early return means a name known both to the proxy and to the switch is served by the
        // proxy; ParamsMapCallback carries its reply.
        if (mKmpHandlerProxy.handle(method, params, new ParamsMapCallback(result))) {
            return;
        }

        switch (method) {
            // Each batch export case builds a fresh handler without a Flutter result and starts
            // the export only inside the storage-permission callback, yet replies success right
            // away, so the reply does not reflect whether permission is granted or the export ends
            // well.
            case BATCH_EXPORT_ASSET_IMAGE: {
                BatchExportAssetHandler handler = new BatchExportAssetHandler(paramsData, null);
                mBatchExportAssetHandler = handler;
                handler.requestStoragePermission(() -> handler.exportJpg());
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            }
            case BATCH_EXPORT_ASSET_LONGIMAGE: {
                BatchExportAssetHandler handler = new BatchExportAssetHandler(paramsData, null);
                mBatchExportAssetHandler = handler;
                handler.requestStoragePermission(() -> handler.exportLongJpg());
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            }
            case BATCH_EXPORT_ASSET_PDF: {
                BatchExportAssetHandler handler = new BatchExportAssetHandler(paramsData, null);
                mBatchExportAssetHandler = handler;
                handler.requestStoragePermission(() -> handler.exportPdf());
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            }
            // Unlike the batch cases, the Flutter result goes into the handler and nothing is sent
            // from this case.
            case ASSET_CLOUDDRIVE_SHARE: {
                BatchExportAssetHandler handler = new BatchExportAssetHandler(paramsData, result);
                mBatchExportAssetHandler = handler;
                handler.requestStoragePermission(() -> handler.exportToCloud());
                break;
            }
            // The lookup runs on ThreadManager's pool, and ImagePathResultCallback holds the
            // result and receives whatever the task reports.
            case CACHE_IMAGE_PATH:
                ImagePathResultCallback imagePathResultCallback = new ImagePathResultCallback(result);
                ThreadManager.execute(new ImageCacheLookupTask(paramsData, imagePathResultCallback));
                break;
            // Only posts a toolbar message; this case and the three document-conversion cases
            // after it make no call on result.
            case SHOW_DOC_EXPORT_PROGRESS_DIALOG:
                EventDispatcher.getInstance().sendEmptyMessage(ToolbarItemIds.SHOW_DOC_EXPORT_PROGRESS_DIALOG);
                break;
            case NOTIFY_TASK_REMOVE:
                DocConversionManager.getInstance().removeTask(paramsData);
                break;
            case NOTIFY_TASK_RETRY:
                DocConversionManager.getInstance().replaceTask(paramsData);
                break;
            // Resets the conversion manager first, then drops any pop entry tagged doc_conversion.
            case CLEAR_NEW_CONVERT_DOC:
                DocConversionManager.getInstance().reset();
                PopManager.getInstance().removeByTag("doc_conversion");
                break;
            // Replies with newDocSize set to the manager's pending count, without the
            // FlutterResponse wrapper used by most other cases.
            case QUERY_NEW_CONVERT_DOC_SIZE:
                JSONObject newDocNum = new JSONObject();
                newDocNum.put("newDocSize", DocConversionManager.getInstance().getPendingCount());
                result.success(newDocNum);
                break;
            case PDF_SETTING:
                AssetPdfExporter.INSTANCE.startPdfConvert(paramsData);
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            // The parameters travel as the message object, and the reply is an empty string rather
            // than a FlutterResponse payload.
            case EDIT_ASSET:
                EventDispatcher.getInstance().sendMessage(MessageIds.EDIT_ASSET, 0, 0, paramsData);
                result.success("");
                break;
            // The list is serialised to a JSON string and parsed back into a fastjson array so the
            // reply holds plain JSON values; has_finish is 1 when the manager reports finished,
            // else 0, and any exception along the way is answered with an error payload through
            // success.
            case QUERY_PHOTO_ORGANIZE_DATA:
                List<PhotoOrganizeViewModel> data = PhotoOrganizeManager.getInstance().getData();
                try {
                    JSONObject array = FlutterResponse.getSucResp(JSON.parseArray(JSON.toJSONString(data)));
                    array.put("has_finish", PhotoOrganizeManager.getInstance().isFinished() ? 1 : 0);
                    result.success(array);
                } catch (Exception e) {
                    result.success(FlutterResponse.getError(e.toString()));
                }
                break;
            // The callback wraps result, so the reply waits for the prediction to report.
            case DO_OPERATION_AI:
                CameraAiPredictor.runAiPrediction(new ShowActivityResultCallback(result));
                break;
            // The membership flag is sent as the string "1" or "0" inside a success payload, not
            // as a boolean.
            case METHOD_CAMERA_VIP:
                result.success(FlutterResponse.getSucResp(CameraMemberHelper.isMemberValid() ? "1" : "0"));
                break;
            // Each direct export case builds a new handler, hands the matching export runnable
            // that same handler, and replies success without waiting for the export.
            case SEND_TO_PC:
                mAssetSpecialHandler = new DirectShareExportHandler(paramsData);
                mAssetSpecialHandler.runExport(new PcLocalExportRunnable(mAssetSpecialHandler));
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            case UPLOAD_TO_CLOUDDRIVE:
                mAssetSpecialHandler = new DirectShareExportHandler(paramsData);
                mAssetSpecialHandler.runExport(new PdfCloudExportTask(mAssetSpecialHandler));
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            case EXPORT_PDF:
                mAssetSpecialHandler = new DirectShareExportHandler(paramsData);
                mAssetSpecialHandler.runExport(new PdfLocalExportRunnable(mAssetSpecialHandler));
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            case EXPORT_ASSET:
                mShareExportHandler = new AssetShareExportHandler(paramsData);
                mShareExportHandler.startExport();
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            case EXPORT_JPG:
                mAssetSpecialHandler = new DirectShareExportHandler(paramsData);
                mAssetSpecialHandler.runExport(new JpegLocalExportRunnable(mAssetSpecialHandler));
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            // Creates the handler and only turns off its result toast; no export runs from this
            // case.
            case EXPORT_WORDFORM:
                mAssetSpecialHandler = new DirectShareExportHandler(paramsData);
                mAssetSpecialHandler.suppressResultToast();
                result.success(FlutterResponse.getSucResp(new JSONObject()));
                break;
            // requestId is a random UUID with its hyphens removed, 32 hex characters; the reply
            // comes later from PluginResultCallback, which casts a success value to String.
            case COMMON_REQUEST:
                String path = paramsData.getString("path");
                JSONObject requestParams = paramsData.getJSONObject("params");
                String requestId = UUID.randomUUID().toString().replace("-", "");
                CameraRequestKt.requestText(path, requestParams, new PluginResultCallback(result), requestId, false, false, 25000);
                break;
            // Queues a retry of asset uploads and makes no call on result.
            case RETRY_UPLOAD_ASSET:
                AssetIncreaseManager.getInstance().addRetryTask(true);
                break;
            // A blank or missing span gets no reply; otherwise success or an error follows what
            // reportEvent returns.
            case END_CAMERA_SPAN:
                String id = paramsData.getString("span");
                if (!StringUtils2.isBlank(id)) {
                    if (CameraNuStatHelper.reportEvent(id)) {
                        result.success(FlutterResponse.getSucResp("success"));
                    } else {
                        result.error("error", "can not end span", null);
                    }
                }
                break;
            case SHOULD_REFRESH_LIST:
                EventCenter.getInstance().post(NotificationIds.REFRESH_ASSET_LIST, null);
                break;
            // The certificate handler receives result along with the parameters.
            case EDIT_SELFIE_ASSET:
                CameraCertificateHandler.handleCertificateEntry(paramsData, result);
                break;
            case ASSET_JUMP_EDIT_PAGE:
                AssetOrganizeApi.INSTANCE.jumpToEditPage(paramsData);
                break;
            case EDIT_WINDOW_RENDER_FINISH:
                EventCenter.getInstance().post(NotificationIds.EDIT_WINDOW_RENDER_FINISH, null);
                break;
            // Starting and stopping photo organize make no call on result.
            case ASSET_STOP_PHOTO_ORGANIZE:
                PhotoOrganizeManager.getInstance().stop();
                break;
            case ASSET_START_PHOTO_ORGANIZE:
                PhotoOrganizeManager.getInstance().start();
                break;
            // enable is the integer 1 or 0 here, unlike the string flags returned by isCameraVip
            // and isDeviceEnablePhotoOrganize.
            case IS_ENABLE_PHOTO_ORGANIZE:
                JSONObject isEnablePhotoOrganize = new JSONObject();
                isEnablePhotoOrganize.put("enable", PhotoOrganizeManager.getInstance().isEnabled() ? 1 : 0);
                result.success(isEnablePhotoOrganize);
                break;
            case CROP_SAVE_PHOTO_ASSET:
                AssetOrganizeApi.INSTANCE.organizeAndSave(paramsData);
                break;
            case DEVICE_ENABLE_PHOTO_ORGANIZE:
                result.success(FlutterResponse.getSucResp(ScreenImageSniffer.isSniffEnabled() ? "1" : "0"));
                break;

            // Both delete cases post only the fid string, which fastjson's getString returns as
            // null when the argument is absent.
            case MANAGER_DELETE_ALL_PICTURE:
                String params1 = paramsData.getString("fid");
                EventCenter.getInstance().post(MenuId.MANAGER_DELETE_ALL_PICTURE, params1);
                break;
            case MANAGER_DELETE_SORT_PICTURE:
                String params2 = paramsData.getString("fid");
                EventCenter.getInstance().post(MenuId.MANAGER_DELETE_SORT_PICTURE, params2);
                break;
            // The lock on EmptySelsaRaHolder.class is held only while the task is handed to
            // ThreadManager, not while it runs.
            case SHOW_SD_NOT_ENOUGH_DIALOG:
                String from = paramsData.getString("entry");
                synchronized (EmptySelsaRaHolder.class) {
                    ThreadManager.execute(new SdCardSpaceCheckTask(from, true));
                }
                break;
            // A missing config still succeeds, with an empty object as the payload.
            case GET_HOME_NAVI_CONFIG:
                CameraHomeNaviConfig config = CameraHomeNaviModel.getInstance().getConfig();
                result.success(FlutterResponse.getSucResp(config != null ? JSON.toJSON(config) : new JSONObject()));
                break;
            case DISPATCH_TAGS_CHANGE:
                EventCenter.getInstance().post(MenuId.DISPATCH_TAGS_CHANGE, paramsData);
                break;
            case POP_CAMERA_WINDOW_GROUP:
                EventDispatcher.getInstance().sendEmptyMessageSync(ToolbarItemIds.POP_CAMERA_WINDOW_GROUP);
                break;
            // Classification needs hardware support and a performance level above 2: at level 2 a
            // NotSupportedReplyTask is posted with ThreadManager id 2, while at level 3 the image
            // lookup runs and ExportResultCallback decides the next task from the path it gets.
            case RUN_CLASSIFY_IMAGE_ALGO:
                boolean isSupport = SystemUtil.isHardwareSupported() && DevicePerformance.getPerformanceLevel() > 2;
                if (!isSupport) {
                    ThreadManager.post(2, new NotSupportedReplyTask(result));
                } else {
                    ExportResultCallback exportResultCallback = new ExportResultCallback(result);
                    ThreadManager.execute(new ImageCacheLookupTask(paramsData, exportResultCallback));
                }
                break;

            case OPEN_NOTIFICATION_SETTING:
                NotificationSettings.open(AppContextHolder.getContext());
                break;

            // switch holds the boolean NotificationManagerCompat reports for the application
            // context.
            case QUERY_NOTIFICATION_SWITCH:
                JSONObject obj = new JSONObject();
                obj.put("switch", NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled());
                result.success(obj);
                break;

            // Replies with the setting flag under value, read with null as the second getString
            // argument.
            case "getChatPageUrl":
                JSONObject chatPageUrl = new JSONObject();
                chatPageUrl.put("value", SettingFlags.getString("camera_quark_chat_page_url", null));
                result.success(chatPageUrl);
                break;

            // Runs on ThreadManager2's pool, and the task receives the result.
            case QUERY_SCANK_APK_URL:
                ThreadManager2.execute(new QueryScankApkDownloadTask(paramsData, result));
                break;
            // result is "1" when SystemInfo.openUrl reports the deep link opened, else "0"; the
            // activity context is passed rather than the application one.
            case OPEN_SCANK_APP:
                boolean opened = SystemInfo.openUrl(AppContextHolder.getActivityContext(),
                        "qkscanking://www.vendor.example/78158af340d242ad9a90c82d1179453a");
                JSONObject openResult = new JSONObject();
                openResult.put("result", opened ? "1" : "0");
                result.success(openResult);
                break;
            // Only posts a toolbar message and makes no call on result.
            case QUERY_DOC_EXPORT_PROGRESS:
                EventDispatcher.getInstance().sendEmptyMessage(ToolbarItemIds.QUERY_DOC_EXPORT_PROGRESS);
                break;
            default:
                // remaining methods are handled on behalf of the scan king host
                EmptyJumpHandler jumpHandler = (EmptyJumpHandler) ((DefaultMeltaBexHost) SKHostHolder.getHost()).getTracker();
                switch (method) {
                    // Both bottom-bar cases dispatch synchronously with a callback that wraps
                    // result, so the reply comes from the message's handler.
                    case "openBottomBar":
                        EventDispatcher.getInstance().sendMessageSync(ToolbarItemIds.OPEN_BOTTOM_BAR, 0, 0, new ShowResultCallback(result));
                        break;
                    case "closeBottomBar":
                        EventDispatcher.getInstance().sendMessageSync(ToolbarItemIds.CLOSE_BOTTOM_BAR, 0, 0, new ShowResultCallbackB(result));
                        break;
                    // Replies with the pending map taken from AssetPageHolder, or with an error
                    // when it returns null.
                    case "editListData":
                        HashMap<String, Object> pendingMap = AssetPageHolder.getInstance().takePendingMap();
                        if (pendingMap != null) {
                            result.success(pendingMap);
                        } else {
                            result.error("error", "without cache asset data", null);
                        }
                        break;
                    case "ttiCallback":
                        int defaultState = BridgeConstants.DEFAULT_STATE;
                        break;
                    // Any other method name ends here without a call on result.
                    default:
                        break;
                }
                break;
        }
    }
}
