/*
 * Routes picker-opening messages into image picker windows. OPEN_CAMERA_PICKER either builds an
 * embeddable picker whose views go back through a callback, or asks for storage permission and
 * then pushes a camera picker. OPEN_PIC_EDIT_PICKER asks for storage permission and then pushes a
 * pic-edit picker whose class is chosen by the "style" arg. Each path turns JS API args into an
 * ImagePickerConfig, builds an ImagePickerViewModel on that config, and creates the window with
 * both before binding the view model to it and calling onCreate. The static onPicEditResult path
 * hands a pic-edit result to the JS caller and routes the picked cache entries by source tag.
 */
package com.alrivik.feature.study.imagepicker;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.AIEditImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.DefaultImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.ImageStudioPickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.PicEditImagePickerWindow;
import com.alrivik.feature.study.wximport.ImportDisableChecker;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.state.ExpiringCache2;
import app.jssdk.ResultCallback;
import message.MessageIds;
import app.camera.dispatch.AigcStat;
import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.VisualAlbumStat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerController extends BaseController {

    /**
     * Builds a picker without pushing it, for a caller that embeds its views. The message must be
     * a Map whose "object" entry is the Object[] that createImagePickerWindow expects. Listener
     * entries may be absent; each is passed to its setter as read, possibly null. A null
     * windowClass falls through to SimpleImagePickerWindow.
     */
    private void createBaseImagePicker(Object messageObject, Class windowClass) {
        if (messageObject instanceof Map) {
            Map objectMap = (Map) messageObject;
            Object params = objectMap.get("object");
            ValueCallback<View[]> callback = (ValueCallback<View[]>) objectMap.get("callback");
            ValueCallback<JSONObject> jsonCallback = (ValueCallback<JSONObject>) objectMap.get("selectListener");
            Runnable finishAction = (Runnable) objectMap.get("cameraCompleteListener");
            View.OnClickListener pdfClickListener = (View.OnClickListener) objectMap.get("pdfClickListener");
            View.OnClickListener cameraClickListener = (View.OnClickListener) objectMap.get("cameraClickListener");
            ValueCallback<String> pathCallback = (ValueCallback<String>) objectMap.get("folderClickListener");
            ValueCallback<String> folderSelectListener = (ValueCallback<String>) objectMap.get("folderSelectListener");

            // openWindow is false, so nothing is pushed or tracked here; placing the returned
            // views is left to the caller.
            BaseImagePickerWindow imagePickerView = createImagePickerWindow(params, false, windowClass);

            // Without a view callback, nothing is wired or delivered. A null window means the JS
            // params or their args were missing.
            if (callback != null && imagePickerView != null) {
                imagePickerView.getImagePickerContext().setJsonCallback(jsonCallback);
                imagePickerView.getImagePickerContext().setFinishAction(finishAction);
                imagePickerView.getImagePickerContext().setSecondClickListener(pdfClickListener);
                imagePickerView.getImagePickerContext().setFirstClickListener(cameraClickListener);
                imagePickerView.getImagePickerContext().setPathCallback(pathCallback);
                imagePickerView.getImagePickerContext().setFolderSelectCallback(folderSelectListener);

                // The receiver gets a fixed order: the window itself, then its title bar, bottom
                // bar and content view.
                View[] params_Array = new View[]{imagePickerView, imagePickerView.getTitleBar(), imagePickerView.getBottomBar(), imagePickerView.getContentView()};

                callback.onReceiveValue(params_Array);
            }
        }
    }

    /**
     * Expects an Object[]: [0] JSApiParams, [1] ResultCallback, optional [2] scene name, [3] pick
     * mode, [4] NorsaNixID. A missing args object yields null.
     */
    private BaseImagePickerWindow createImagePickerWindow(Object messageObject, boolean openWindow, Class windowClass) {
        // The cast assumes an Object[] with a JSApiParams at [0]; anything else throws. [1] is
        // read further down without a length check, so at least two elements are required.
        Object[] paramsData = (Object[]) messageObject;
        JSApiParams jsApiParams = (JSApiParams) paramsData[0];
        if (jsApiParams == null || jsApiParams.getArgs() == null) {
            return null;
        }

        // Each arg is read with an opt getter, so a missing or mistyped key takes the default
        // shown, and maxCount defaults to 0. Keys feed setters by position below; for example,
        // "enableGif" drives setMultiSelect and "showImagePickerFolderAlways" drives
        // setShowFooter.
        int maxCount = jsApiParams.getArgs().optInt("maxCount");
        boolean readOnly = jsApiParams.getArgs().optBoolean("forceMaxCount", false);
        boolean isMulti = jsApiParams.getArgs().optBoolean("enableGif", false);
        boolean isShowCamera = jsApiParams.getArgs().optBoolean("enableTakePhoto", false);
        boolean isSelectVideo = jsApiParams.getArgs().optBoolean("onlySelectVideo", false);
        boolean isShowInternalPdfSelect = jsApiParams.getArgs().optBoolean("enableLocalPdf", false);
        boolean isShowRawImage = jsApiParams.getArgs().optBoolean("showTopBar", false);
        boolean isShowTitle = jsApiParams.getArgs().optBoolean("showDataTitle", true);
        boolean showTitleBar = jsApiParams.getArgs().optBoolean("showHeaderData", false);
        boolean needLogin = jsApiParams.getArgs().optBoolean("showImagePickerFolderAlways", false);
        boolean isCrop = jsApiParams.getArgs().optBoolean("enableSelect", true);
        NorsaNixID subTabId = NorsaNixID.UNKNOWN_TAB;
        String subBizName = "default";
        // The defaults apply only when the array is too short; an element that is present but null
        // yields null instead of "default" or "normal". A length-3 array with "scan" at [2] gives
        // scene "scan" and pick mode "normal".
        if (paramsData.length >= 3) {
            subBizName = paramsData[2] != null ? paramsData[2].toString() : null;
        }
        String func = "normal";
        if (paramsData.length >= 4) {
            func = paramsData[3] != null ? paramsData[3].toString() : null;
        }

        // The element is cast as is, so a null [4] leaves subTabId null, which turns off the wx
        // and pdf import defaults below.
        if (paramsData.length >= 5) {
            subTabId = (NorsaNixID) paramsData[4];
        }

        boolean showTips = jsApiParams.getArgs().optBoolean("exit_window", true);
        boolean pdfImportEnabled = jsApiParams.getArgs().optBoolean("pdfImportEnable", true);
        boolean darkMode = jsApiParams.getArgs().optBoolean("darkStyle", false);
        String style = jsApiParams.getArgs().optString("style");

        ImagePickerConfig imagePickerConfig = new ImagePickerConfig();
        imagePickerConfig.subTabId = subTabId;
        imagePickerConfig.setScene(subBizName);
        imagePickerConfig.setPickMode(func);
        imagePickerConfig.setMaxCount(maxCount);
        imagePickerConfig.setSingleMode(readOnly);
        imagePickerConfig.setShowTips(showTips);
        imagePickerConfig.setEnableCamera(isShowCamera);
        imagePickerConfig.setEnableGallery(isShowInternalPdfSelect);
        imagePickerConfig.setShowOriginal(isShowRawImage);
        imagePickerConfig.setMultiSelect(isMulti);
        imagePickerConfig.setShowBottomBar(isShowTitle);
        imagePickerConfig.setShowToolbar(showTitleBar);
        imagePickerConfig.setShowFooter(needLogin);
        imagePickerConfig.setCropConfig((ResultCallback) paramsData[1]);
        imagePickerConfig.setEnableCrop(isCrop);
        if (!TextUtils.isEmpty(style)) {
            imagePickerConfig.setHint(style);
        }

        ImagePickerViewModel viewModel = new ImagePickerViewModel(getWindowManager(), imagePickerConfig, isSelectVideo);
        viewModel.getWxImportUsedLiveData().setValue(false);
        // When the darkStyle arg is true, multi-select is set on the view model. This happens
        // before the window is built, and the window constructors below receive this view model.
        if (darkMode) {
            viewModel.setMultiSelect(darkMode);
        }

        BaseImagePickerWindow imagePickerWindow;
        // The subclass is picked by class identity. Any other class, including null, gives
        // SimpleImagePickerWindow.
        if (windowClass == CameraImagePickerWindow.class) {
            imagePickerWindow = new CameraImagePickerWindow(getContext(), imagePickerConfig, viewModel);
        } else if (windowClass == AiToolImagePickerWindow.class) {
            imagePickerWindow = new AiToolImagePickerWindow(getContext(), imagePickerConfig, viewModel);
        } else {
            imagePickerWindow = new SimpleImagePickerWindow(getContext(), imagePickerConfig, viewModel);
        }
        // Reads the new window's ID, so this step must follow construction.
        imagePickerConfig.setSelectedIndex(imagePickerWindow.getID());

        imagePickerWindow.setWindowCallBacks(viewModel);

        // Wx import is on by default only when a sub tab is known and ImportDisableChecker
        // disables neither its unique tab ID nor its sub tab.
        boolean wxImportEnabled = subTabId != null
                && !ImportDisableChecker.isWxImportDisabled(subTabId.getUniqueTabId())
                && !ImportDisableChecker.isWxImportDisabled(subTabId.getSubTab());

        // An explicit "wxImportEnable" arg overrides the computed default and bypasses the disable
        // checks. The computed value is used only when the arg cannot be read as a boolean.
        if (jsApiParams.getArgs().has("wxImportEnable")) {
            viewModel.setWxImportEnabled(jsApiParams.getArgs().optBoolean("wxImportEnable", wxImportEnabled));
        } else {
            viewModel.setWxImportEnabled(wxImportEnabled);
        }


        // Pdf import needs all of these at once: a known sub tab, no disable for either of its
        // IDs, and the "pdfImportEnable" arg, which defaults to true.
        pdfImportEnabled = subTabId != null
                && !ImportDisableChecker.isPdfImportDisabled(subTabId.getUniqueTabId())
                && !ImportDisableChecker.isPdfImportDisabled(subTabId.getSubTab())
                && pdfImportEnabled;
        // When the arg is present, its value alone is used, so {"pdfImportEnable": true} enables
        // pdf import even for a sub tab whose pdf import is disabled. The combined value then
        // serves only as the fallback for a non-boolean arg and for tracking.
        if (jsApiParams.getArgs().has("pdfImportEnable")) {
            viewModel.getSelectEnabledLiveData().setValue(jsApiParams.getArgs().optBoolean("pdfImportEnable", pdfImportEnabled));
        } else {
            viewModel.getSelectEnabledLiveData().setValue(pdfImportEnabled);
        }

        // setWindowCallBacks, bindWindow and onCreate run in this same order in both builder
        // methods, after every flag is set.
        viewModel.bindWindow(imagePickerWindow);
        viewModel.onCreate();
        // Only the direct camera path opens the window here: it is pushed first, and then the show
        // events are posted.
        if (openWindow) {
            getWindowManager().pushWindow(imagePickerWindow, true);
            // These copies are needed because a lambda may capture only effectively final locals,
            // and subBizName, func, subTabId and pdfImportEnabled are reassigned above.
            String finalSubBizName = subBizName;
            String finalFunc = func;
            NorsaNixID finalSubTabId = subTabId;
            boolean finalPdfImportEnabled = pdfImportEnabled;
            boolean finalWxImportEnabled = wxImportEnabled;
            // The tracked pdf flag is the combined value, not an explicit arg override that was
            // applied to the view model.
            ThreadManager.post(0, () -> {
                RaldeTecTracker.reportPictureShow(finalSubBizName, finalFunc, finalSubTabId);
                if (finalWxImportEnabled) {
                    RaldeTecTracker.reportWechatcapShow(finalSubBizName, finalFunc, finalSubTabId);
                }
                if (finalPdfImportEnabled) {
                    RaldeTecTracker.reportPdfcapShow(finalSubBizName, finalFunc, finalSubTabId);
                }
            });
        }

        return imagePickerWindow;
    }

    /**
     * Public static entry that passes every argument unchanged to handlePicEditResult.
     */
    public static void onPicEditResult(ResultCallback resultCallback, String source_tag, String bizName, String subBizName, String camera_album_config_url, int maxPickCount, String from, JSApiResult jsApiResult) {
        handlePicEditResult(resultCallback, source_tag, bizName, subBizName, camera_album_config_url, maxPickCount, from, jsApiResult);
    }

    /**
     * Always hands the result to the JS caller first, then acts only on OK results that parse to
     * at least one file cache. A "web" source tag opens a page carrying the cache keys.
     * "only_picker" triggers nothing beyond the capture stat. Any other tag hands the caches to
     * CameraOpenAdapter.processImages.
     */
    private static void handlePicEditResult(ResultCallback resultCallback, String source_tag, String bizName, String subBizName, String camera_album_config_url, int maxPickCount, String from, JSApiResult jsApiResult) {
        if (resultCallback != null) {
            resultCallback.onResult(jsApiResult);
        }
        if (jsApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
            List<CacheItem.FileCache> fileCaches = CameraOpenAdapter.parseImageList(jsApiResult.getResult());
            if (fileCaches == null || fileCaches.size() == 0) {
                return;
            }

            // The source tag comes from VisualAlbumStat's entry, which openPicEditImagePicker sets
            // from the "entry" arg.
            CameraOpenAdapter.setSourceTag(VisualAlbumStat.getEntry());
            if (TextUtils.equals(source_tag, "web")) {
                String url = camera_album_config_url;
                if (TextUtils.isEmpty(url)) {
                    // camera_album_config_url 为空
                    CameraAlbumContentModel cameraAlbumContentModel = CameraAlbumContentModel.getAlbumConfig(source_tag, subBizName);
                    if (cameraAlbumContentModel != null) {
                        url = cameraAlbumContentModel.getResultUrl();
                    }
                }

                // No page opens when no URL was passed and the album config supplies none.
                if (!TextUtils.isEmpty(url) && !fileCaches.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (CacheItem.FileCache cache : fileCaches) {
                        jsonArray.add(cache.getKey());
                    }
                    String array = jsonArray.toJSONString();
                    String encode = URLEncoder.encode(array);
                    // The cache keys form a JSON array string that is URL-encoded before addParam;
                    // for keys k1 and k2, the raw value is ["k1","k2"].
                    url = URLUtil.addParam(url, "cacheIds", encode, true);
                    if (!TextUtils.isEmpty(bizName)) {
                        url = URLUtil.addParam(url, "entry", bizName, true);
                    }
                    if (!TextUtils.isEmpty(subBizName)) {
                        url = URLUtil.addParam(url, "ai_type", subBizName, true);
                    }
                    // The same unencoded array string is cached under "camera_album_image" in
                    // ExpiringCache2, and the page gets app_state {"camera_album_image": true}. A
                    // failure while caching skips only the cache write, and the page still opens.
                    JSONObject cacheJson = new JSONObject();
                    try {
                        cacheJson.put("image_cache_ids", array);
                        ExpiringCache2.getInstance().put("camera_album_image", cacheJson);
                    } catch (JSONException e) {
                        // ignore
                    }
                    JSONObject jsonObject = new JSONObject();
                    JSONObject stateObject = new JSONObject();
                    try {
                        stateObject.put("camera_album_image", true);
                        jsonObject.put("url", url);
                        jsonObject.put("app_state", stateObject);
                    } catch (Exception e) {
                    }
                    JSApiBizHandler.openPageForJs(jsonObject);
                }
            } else if (!TextUtils.equals(source_tag, "only_picker")) {
                CameraOpenAdapter.processImages(fileCaches, source_tag, maxPickCount);
            }

            // The capture count goes to AigcStat when the "style" arg was "aigc_studio" and to
            // VisualAlbumStat otherwise. It is posted through ThreadManager instead of running
            // inline.
            ThreadManager.post(2, () -> {
                if (TextUtils.equals(from, "aigc_studio")) {
                    AigcStat.trackImageCapture(fileCaches.size());
                } else {
                    VisualAlbumStat.trackImageCapture(fileCaches.size());
                }
            });
        }
    }

    /**
     * Requests storage permission before building the camera picker. The "scene" arg is used only
     * if it already holds a StorageScene; otherwise the CAMERA scene is kept.
     */
    private void openCameraImagePicker(Object messageObject) {
        StorageScene scene = StorageScene.CAMERA;
        if (messageObject instanceof Object[]) {
            Object[] paramsData = (Object[]) messageObject;
            if (paramsData.length > 0 && paramsData[0] instanceof JSApiParams) {
                JSApiParams jsApiParams = (JSApiParams) paramsData[0];
                JSONObject params = jsApiParams.getArgs();
                if (params != null && params.opt("scene") instanceof StorageScene) {
                    scene = (StorageScene) params.opt("scene");
                }
            }
        }
        // The picker is built and pushed only when permission is granted. A denial leaves nothing
        // open, and nothing is sent back from here.
        ValueCallback<Boolean> callback = (r) -> {
            if (r) {
                createImagePickerWindow(messageObject, true, CameraImagePickerWindow.class);
            }
        };
        PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
        builder.setShowDescDialog(true);
        builder.setSource("Camera_OpenImagePicker");
        PermissionsUtil.checkAndRequestStoragePermission(
                callback, new PermissionDialogConfig(
                        builder
                ), scene);
    }

    /**
     * Maps a pic-edit type to a sub tab, and the type is non-empty because the caller returns
     * early on empty. A direct NorsaNixID.get match wins. Otherwise the three removal types map to
     * PAINT_REMOVE, and anything else gives null, which lets a "web" type mark the config as
     * having a result.
     */
    private NorsaNixID matchFunction(String type) {
        NorsaNixID requestSubTab = NorsaNixID.get(type);
        if (requestSubTab == null) {
            switch (type) {
                case "erase_passerby":
                case "filter_watermark":
                case "general_remove":
                    requestSubTab = NorsaNixID.PAINT_REMOVE;
                    break;

                default:
                    break;
            }
        }
        return requestSubTab;
    }

    /**
     * Runs only after storage permission is granted. msg.obj must be an Object[] with the
     * JSApiParams at [0] and the ResultCallback at [1]. Missing args or an empty "type" end the
     * method without opening anything or calling back.
     */
    private void openPicEditImagePicker(Message msg) {
        Object[] objArr = (Object[]) msg.obj;
        ResultCallback resultCallback = (ResultCallback) objArr[1];

        // 校验参数
        JSApiParams params = (JSApiParams) objArr[0];
        if (params == null || params.getArgs() == null) {
            return;
        }
        JSONObject picEditParams = params.getArgs();
        // Keys map to config fields by position: "lottieId" feeds setSourceTag, "entry" feeds
        // setScene and the stat entries, "imageUrl" the title, and "style" both the hint and the
        // window class below.
        int maxCount = picEditParams.optInt("maxcount", 0);
        String type = picEditParams.optString("type");
        String source_tag = picEditParams.optString("entry");
        String subBizName = picEditParams.optString("lottieId");
        String aspectRatio = picEditParams.optString("ratioLimit");
        String title = picEditParams.optString("imageUrl");
        String camera_album_config_url = picEditParams.optString("url");
        String from = picEditParams.optString("style");
        ArrayList<String> paths = null;
        String titleGuideText = picEditParams.optString("titleGuideText", "");
        // An absent or empty "filterFilePathList" leaves paths null. Elements are read with
        // optString, and any error while reading is swallowed.
        try {
            org.json.JSONArray jsonArray = picEditParams.optJSONArray("filterFilePathList");
            if (jsonArray != null && jsonArray.length() > 0) {
                paths = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    paths.add(jsonArray.optString(i));
                }
            }
        } catch (Throwable ignore) {
        }
        boolean singleMode = picEditParams.optBoolean("forceMaxCount", false);
        boolean wxImportEnabled = picEditParams.optBoolean("wxImportEnable", true);
        boolean pdfImportEnable = picEditParams.optBoolean("pdfImportEnable", true);
        boolean isLogin = picEditParams.optBoolean("checkLogin", false);
        boolean showIntro = picEditParams.optBoolean("show_intro", true);
        boolean showCamera = true;
        // "take_photo" decides when it reads as a boolean. getBoolean throws when it is absent or
        // not boolean-like, and then "takePhoto" decides, defaulting to true.
        try {
            showCamera = picEditParams.getBoolean("take_photo");
        } catch (JSONException e) {
            showCamera = picEditParams.optBoolean("takePhoto", true);
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // The JS callback is wrapped together with the routing args and becomes the config's crop
        // config below.
        PicEditJsCallback picEditJsCallback = new PicEditJsCallback(resultCallback, type, source_tag, subBizName, camera_album_config_url, maxCount, from);
        NorsaNixID requestSubTab = matchFunction(type);

        ImagePickerConfig config = new ImagePickerConfig();
        config.setSourceTag(subBizName);
        config.setFromPicEdit(true);
        config.setScene(source_tag);
        config.setTitle(title);
        config.setMaxCount(maxCount);
        config.setFullScreen(isLogin);
        config.setTitleGuideText(titleGuideText);
        config.setAspectRatio(aspectRatio);
        config.setSingleMode(singleMode);
        config.setEnableCamera(showCamera);
        config.setSelectedPaths(paths);
        config.setCropConfig(picEditJsCallback);
        config.setHint(from);
        // A matched sub tab takes precedence; a "web" type sets hasResult only when no sub tab
        // matched.
        if (requestSubTab != null) {
            config.subTabId = requestSubTab;
        } else if (TextUtils.equals(type, "web")) {
            config.setHasResult(true);
        }

        VisualAlbumStat.setEntry(source_tag);
        AigcStat.setEntry(source_tag);
        ImagePickerViewModel viewModel = new ImagePickerViewModel(getWindowManager(), config, false);
        // Unlike createImagePickerWindow, this path marks wx import as used and takes the wx and
        // pdf flags straight from the args, defaulting to true, without consulting
        // ImportDisableChecker.
        viewModel.getWxImportUsedLiveData().setValue(true);
        viewModel.setWxImportEnabled(wxImportEnabled);
        viewModel.getSelectEnabledLiveData().setValue(pdfImportEnable);

        BaseImagePickerWindow imagePickerWindow;
        // "style" picks the window. "aigc_studio" also forces multi-select before construction,
        // "default_no_lottie" sets show tips after construction, and any unmatched style gets
        // PicEditImagePickerWindow.
        if (TextUtils.equals(from, "ai_lab")) {
            imagePickerWindow = new AIEditImagePickerWindow(getContext(), config, viewModel);
        } else if (TextUtils.equals(from, "aigc_studio")) {
            viewModel.setMultiSelect(true);
            imagePickerWindow = new ImageStudioPickerWindow(getContext(), config, viewModel);
        } else if (TextUtils.equals(from, "default_no_lottie")) {
            imagePickerWindow = new DefaultImagePickerWindow(getContext(), config, viewModel);
            config.setShowTips(true);
        } else {
            imagePickerWindow = new PicEditImagePickerWindow(getContext(), config, viewModel);
        }
        // Same ordering as the JS builder: the ID is read after construction, then callbacks, bind
        // and onCreate run, and this path always pushes the window.
        config.setSelectedIndex(imagePickerWindow.getID());
        imagePickerWindow.setWindowCallBacks(viewModel);
        viewModel.bindWindow(imagePickerWindow);
        viewModel.onCreate();

        getWindowManager().pushWindow(imagePickerWindow, true);

    }

    @Override
    public void onMessage(int msgID, Message message) {
        // OPEN_CAMERA_PICKER accepts either a Map wrapper with "msg_id" and "msg_obj" or a bare
        // Object[], which goes straight to the permission-gated camera picker.
        if (message.what == MessageIds.OPEN_CAMERA_PICKER) {
            Object messageObject = message.obj;
            if (messageObject instanceof Map) {
                Map object = (Map) messageObject;
                Object msgId = object.get("msg_id");
                Object msg_obj = object.get("msg_obj");
                // "create_base" and "ai_tool" build embeddable pickers without asking for
                // permission. Any other msg_id opens the camera picker when msg_obj is an Object[]
                // and is ignored otherwise.
                if ("create_base".equals(msgId)) {
                    createBaseImagePicker(msg_obj, null);
                } else if ("ai_tool".equals(msgId)) {
                    createBaseImagePicker(msg_obj, AiToolImagePickerWindow.class);
                } else {
                    if (msg_obj instanceof Object[]) {
                        openCameraImagePicker(msg_obj);
                    }
                }
            } else if (messageObject instanceof Object[]) {
                openCameraImagePicker(messageObject);
            }
        } else if (message.what == MessageIds.OPEN_PIC_EDIT_PICKER) {
            // The whole Message is captured and read only after the permission result arrives.
            ValueCallback<Boolean> callback = (r) -> {
                if (r) {
                    openPicEditImagePicker(message);
                }
            };
            PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
            builder.setShowDescDialog(true);
            builder.setSource("Camera_OpenPicEditImagePicker");
            PermissionsUtil.checkAndRequestStoragePermission(
                    callback, new PermissionDialogConfig(
                            builder
                    ), StorageScene.CAMERA);
        }
    }

    @Override
    public void onNotification(int i, Message message) {

    }
}
