/*
 * Opens camera crop windows and common crop windows when it receives their message ids, each
 * driven by a CropRequestBuilder carried in the message's obj. The builder holds the image source
 * as a CacheItem, a config store read through getConfigValue, the native request param, the launch
 * flags and a CropStatInfo that the crop window later writes into its page stats. Both open paths
 * wire presenter and window the same way: window callbacks, then setCropWindow, then onCreate,
 * then bindWindow. They then load the image into the window's crop view and push the window. On
 * the camera path, the launch flags can make it refresh an already open crop window instead of
 * building one, or remove an old one first.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.CommonMessageIds;
import app.context2.Logger2;
import message.MessageIds;
import com.alrivik.feature.study.main.config.BaseConfig;
import renneto.RenneToKeys;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.errorbook.WrongCropCropPresenter;
import com.alrivik.feature.study.main.errorbook.WrongQuestionCropParam;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.util.WindowFinder;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.HashMap;
import java.util.Map;
import com.google.common.util.concurrent.ListenableFuture;

public class CameraCropController extends BaseController {

    /**
     * Fallback for requests that set no launch mode: POP_TO_EXIST is put as false and
     * SINGLE_WINDOW is left unset (read later with default false), so such a request always builds
     * a new window without removing an old one.
     */
    private StudyWindowFlags getDefaultLaunchMode() {
        StudyWindowFlags.Builder2 builder2 = new StudyWindowFlags.Builder2();
        builder2.put(StudyWindowFlags.POP_TO_EXIST, false);
        return builder2.build();
    }

    /**
     * Handles OPEN_CAMERA_CROP_WINDOW; a message whose obj is not a CropRequestBuilder is logged
     * and dropped with no window change.
     */
    private void openCameraCropWindow(Message message) {
        if (!(message.obj instanceof CropRequestBuilder cropRequestBuilder)) {
            Logger2.d();
            return;
        }
        StudyWindowFlags launchMode = cropRequestBuilder.getLaunchMode();
        if (launchMode == null) {
            launchMode = getDefaultLaunchMode();
        }
        // With POP_TO_EXIST the method never builds a window: it only refreshes the first open
        // CameraCropWindow, or does nothing when none is open.
        boolean popToExist = launchMode.getValue(StudyWindowFlags.POP_TO_EXIST, false);

        if (popToExist) {
            CameraCropWindow cameraCropWindow = WindowFinder.findWindow(CameraCropWindow.class, getWindowManager());
            if (cameraCropWindow != null) {
                CropRequestBuilder builder = cameraCropWindow.getCropContext();
                // Only a non-null QUERY_FROM is copied, into both the old window's builder config
                // and its request, so a request without one leaves the old window's value as it
                // was.
                if (cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, null) != null) {
                    builder.setConfig(RenneToKeys.QUERY_FROM, cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, null));
                    builder.getRequest().setQueryFrom(cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, null));
                }
                // Resetting first gives the reused window a new request id and error codes of
                // -200, which reportStat then sends through getExtras and fillStats.
                builder.getCropStats().resetStatInfo();
                cameraCropWindow.reportStat();
            }
            return;
        }

        // SINGLE_WINDOW walks the window stack from getFirstWindow via getNextWindow and removes
        // the first crop window found, so at most one older crop window is closed per request.
        if (launchMode.getValue(StudyWindowFlags.SINGLE_WINDOW, false)) {
            CameraCropWindow existWindow = null;
            WindowManager2 windowManager2 = getWindowManager();
            AbsWindow absWindow = windowManager2.getFirstWindow();
            while (absWindow != null) {
                // Matches CameraCropWindow itself or a subclass of it.
                if (CameraCropWindow.class.isInstance(absWindow)) {
                    existWindow = (CameraCropWindow) absWindow;
                    break;
                }
                absWindow = windowManager2.getNextWindow(absWindow);
            }
            getWindowManager().removeWindow(existWindow, false);
        }
        // Config values are copied into the request with these defaults: rotation 0, entry
        // "default", query from "" and query source "default". For example, a builder with only
        // ENTRY set to "camera" yields rotation 0, entry "camera", query from "" and query source
        // "default".
        StudyNativeRequestHepler.RequestParam<?> request = cropRequestBuilder.getRequest();
        request.setCaptureRotation(cropRequestBuilder.getConfigValue(RenneToKeys.CAPTURE_ROTATION, 0));
        request.setEntry(cropRequestBuilder.getConfigValue(RenneToKeys.ENTRY, "default"));
        request.setQueryFrom(cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_FROM, ""));
        request.setQuerySource(cropRequestBuilder.getConfigValue(RenneToKeys.QUERY_SOURCE, "default"));
        CameraCropPresenter presenter;
        // WrongQuestionCropParam builders get the WrongCropCropPresenter variant; every other
        // builder gets the base CameraCropPresenter.
        if (cropRequestBuilder instanceof WrongQuestionCropParam) {
            presenter = new WrongCropCropPresenter(cropRequestBuilder, getWindowManager());
        } else {
            presenter = new CameraCropPresenter(cropRequestBuilder, getWindowManager());
        }
        CameraCropWindow cropWindow = new CameraCropWindow(getActivity(), cropRequestBuilder, presenter);
        // setCropWindow runs before onCreate, so the presenter already holds its window when it is
        // created; CameraCropWindow.reportStat later reads the window back through
        // presenter.getCropWindow().
        cropWindow.setWindowCallBacks(presenter);
        presenter.setCropWindow(cropWindow);
        presenter.onCreate();
        presenter.bindWindow(cropWindow);

        // The image source follows the cache type. FileCache and SmartImageCache load from a local
        // path. BitmapCache sets the crop rect to the cached bounds before showing its bitmap. Any
        // other non-null type is only logged, and the window still opens.
        CacheItem cacheItem = cropRequestBuilder.cacheItem;
        if (cacheItem instanceof CacheItem.FileCache) {
            CacheItem.FileCache cache = (CacheItem.FileCache) cacheItem;
            cropWindow.getCropView().setLocalCropImage(cache.getFilePath());
        } else if (cacheItem instanceof CacheItem.BitmapCache) {
            CacheItem.BitmapCache cache = (CacheItem.BitmapCache) cacheItem;
            cropWindow.getCropView().setCropRect(cache.getBounds());
            cropWindow.getCropView().showImage(cache.getBitmap(), 0);
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) cacheItem;
            cropWindow.getCropView().setLocalCropImage(cache.getPath2());
        } else if (cacheItem != null) {
            Logger2.e("not support cache type " + cropRequestBuilder.cacheItem);
        } else {
            String imageUrl = cropRequestBuilder.getImageProcessParam().getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
            }
        }
        // Every request that reaches this point pushes its window, including one whose cache type
        // was unsupported.
        getWindowManager().pushWindow(cropWindow, false);
    }

    /**
     * Handles OPEN_COMMON_CROP_WINDOW with a CropPresenter and a CommonCropWindow. The builder's
     * callback holder is handed to the presenter before the window is wired, in the same order as
     * the camera path.
     */
    private void openCommonCropWindow(Message message) {
        Object object = message.obj;
        if (!(object instanceof CropRequestBuilder)) {
            Logger2.d();
            return;
        }
        CropRequestBuilder cropRequestBuilder = (CropRequestBuilder) object;
        CropPresenter cameraCropPresenter = new CropPresenter(cropRequestBuilder, getWindowManager());
        cameraCropPresenter.setCallbackHolder(cropRequestBuilder.getCallback());
        CommonCropWindow cropWindow = new CommonCropWindow(getActivity(), cropRequestBuilder, cameraCropPresenter);
        cropWindow.setWindowCallBacks(cameraCropPresenter);
        cameraCropPresenter.setCropWindow(cropWindow);
        cameraCropPresenter.onCreate();
        cameraCropPresenter.bindWindow(cropWindow);

        CacheItem cacheItem = cropRequestBuilder.cacheItem;
        // This path expects the builder's cache item to be a FileCache, because the file path is
        // read through that cast.
        String filePath = ((CacheItem.FileCache) cacheItem).getFilePath();
        // The file is decoded through ProImageUtils.decodeScaled on the calling thread and shown
        // at once, rather than loaded through a path-based loader.
        Bitmap bitmap = ProImageUtils.decodeScaled(filePath, 2000L);
        cropWindow.getCropView().showImage(bitmap, 0);
        getWindowManager().pushWindow(cropWindow, false);
    }

    @Override
    public void onMessage(int msgId, Message message) {
        // Ids other than the two crop-window ids fall through and are ignored.
        if (msgId == MessageIds.OPEN_CAMERA_CROP_WINDOW) {
            openCameraCropWindow(message);
        } else if (msgId == CommonMessageIds.OPEN_COMMON_CROP_WINDOW) {
            openCommonCropWindow(message);
        }
    }

    /**
     * Notifications are not handled by this controller.
     */
    @Override
    public void onNotification(int msgId, Message message) {

    }

    /**
     * Values of a crop request that the common crop presenter passes on with its result: stat
     * params, entry and source tag.
     */
    public static class Params {
        private final HashMap<String, String> statParams;
        private final String entry;
        private final String sourceTag;

        public Params(HashMap<String, String> statParams, String entry, String sourceTag) {
            // A null map is replaced with an empty one, so getStatParams never returns null; a
            // non-null map is kept as the same instance, so later changes by the caller show
            // through.
            this.statParams = statParams != null ? statParams : new HashMap<>();
            this.entry = entry;
            this.sourceTag = sourceTag;
        }

        public HashMap<String, String> getStatParams() {
            return statParams;
        }

        public String getEntry() {
            return entry;
        }

        public String getSourceTag() {
            return sourceTag;
        }
    }

    /**
     * Per-request crop stats written into page extras by fillStats. detectEnabled is private and
     * is reached only through the package static accessors used by CropRequestBuilder.
     */
    public static class CropStatInfo {
        private boolean detectEnabled;
        public int errorCode;
        public int subErrorCode;
        public String requestId;
        public boolean detectBox;

        public CropStatInfo() {
            // Resetting in the constructor means a fresh instance starts with error codes -200,
            // detectBox false and its own request id.
            resetStatInfo();
        }

        static boolean isDetectEnabled(CropStatInfo cropStatInfo) {
            return cropStatInfo.detectEnabled;
        }

        static void setDetectEnabled(CropStatInfo cropStatInfo, boolean detectEnabled) {
            cropStatInfo.detectEnabled = detectEnabled;
        }

        /**
         * detectEnabled is not touched here, so the detect setting survives a reset while the
         * codes, the request id and detectBox are renewed.
         */
        public void resetStatInfo(){
            errorCode = -200;
            subErrorCode = -200;
            requestId = StudyNativeRequestHepler.createRequestId();
            detectBox = false;
        }

        /**
         * A null map is ignored. Otherwise five keys are put, replacing same-named entries. For
         * example, a fresh instance with detect enabled writes detect_box "off", error_code
         * "-200", sub_error_code "-200", enable_detect "1", and b_id set to its request id.
         */
        public void fillStats(Map<String, String> extras) {
            if (extras == null) return;
            extras.put("detect_box", detectBox?"on":"off");
            extras.put("error_code", String.valueOf(errorCode));
            extras.put("sub_error_code", String.valueOf(subErrorCode));
            extras.put("enable_detect", detectEnabled?"1":"0");
            extras.put("b_id", requestId);
        }
    }

    /**
     * Builder class for cropping operation, conduct cropping request.
     */
    public static class CropRequestBuilder {
        /**
         * Read directly by the controller and by CameraCropWindow; it is set only through create,
         * so a builder made with the plain constructor holds null here.
         */
        protected CacheItem cacheItem;
        /**
         * Cropping statistic info
         */
        private final CropStatInfo cropStats;
        /**
         * Typed key store behind setConfig and getConfigValue, created empty for every builder.
         */
        private final MutableConfig configStore;

        private ListenableFuture<TopicPrefetchManager.DetectResult> topicPrefetch;
        private StudyNativeRequestHepler.RequestParam<?> request;
        private HashMap<String, String> extras;
        private String source;
        /**
         * Callback holder handed to the common crop presenter
         */
        private CropPresenter.CropCallbackHolder callback;
        private StudyNativeRequestHepler.ImageProcessParam imageProcessParam;
        private boolean hideCancel;
        private boolean autoDetect;
        private boolean readOnly;
        private NorsaNixID subTab;
        private StudyWindowFlags launchMode;

        /**
         * Only extras, cropStats and configStore are created here; every other field stays null or
         * false until its setter is called.
         */
        public CropRequestBuilder() {
            extras = new HashMap<>();
            cropStats = new CropStatInfo();
            configStore = MutableConfig.create();
        }

        public static CropRequestBuilder create(CacheItem cacheItem) {
            CropRequestBuilder builder = new CropRequestBuilder();
            builder.cacheItem = cacheItem;
            return builder;
        }

        /**
         * Returns this so calls chain with the other setters.
         */
        public <ValueT> CropRequestBuilder setConfig(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
            configStore.put(key, value);
            return this;
        }

        public NorsaNixID getSubTab() {
            return subTab;
        }

        public CropPresenter.CropCallbackHolder getCallback() {
            return callback;
        }

        public CropStatInfo getCropStats() {
            return cropStats;
        }

        public StudyNativeRequestHepler.ImageProcessParam getImageProcessParam() {
            return imageProcessParam;
        }

        public StudyWindowFlags getLaunchMode() {
            return launchMode;
        }

        public StudyNativeRequestHepler.RequestParam<?> getRequest() {
            return request;
        }

        public String getSource() {
            return source;
        }

        public HashMap<String, String> getExtras() {
            return extras;
        }

        public ListenableFuture<TopicPrefetchManager.DetectResult> getTopicPrefetch() {
            return topicPrefetch;
        }

        /**
         * Delegates to configStore.getOrDefault with the caller's fallback. Callers pass different
         * fallbacks for the same key, such as null in the stats code and "" in the request setup
         * for QUERY_FROM.
         */
        public <ValueT> ValueT getConfigValue(Config.Option2<ValueT> key, ValueT valueT) {
            return configStore.getOrDefault(key, valueT);
        }

        /**
         * The detect flag lives in cropStats rather than in a builder field, so fillStats reports
         * it as enable_detect.
         */
        public boolean isDetectEnabled() {
            return CropStatInfo.isDetectEnabled(cropStats);
        }

        public boolean isAutoDetect() {
            return autoDetect;
        }

        public boolean isHideCancel() {
            return hideCancel;
        }

        /** Read-only crops show the image without the rotate label (CameraStudyCropView). */
        public boolean isReadOnly() {
            return readOnly;
        }

        public CropRequestBuilder setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public CropRequestBuilder setSubTab(NorsaNixID subTabID) {
            this.subTab = subTabID;
            return this;
        }

        public CropRequestBuilder setCallback(CropPresenter.CropCallbackHolder callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Writes through to cropStats, where isDetectEnabled and fillStats read the same value.
         */
        public CropRequestBuilder setDetectEnabled(boolean enable) {
            CropStatInfo.setDetectEnabled(cropStats, enable);
            return this;
        }

        public CropRequestBuilder setAutoDetect(boolean autoDetect) {
            this.autoDetect = autoDetect;
            return this;
        }

        public CropRequestBuilder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public CropRequestBuilder setImageProcessParam(StudyNativeRequestHepler.ImageProcessParam imageProcessParam) {
            this.imageProcessParam = imageProcessParam;
            return this;
        }

        public CropRequestBuilder setLaunchMode(StudyWindowFlags launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public CropRequestBuilder setRequest(StudyNativeRequestHepler.RequestParam<?> request) {
            this.request = request;
            return this;
        }

        public CropRequestBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public CropRequestBuilder setTopicPrefetch(ListenableFuture<TopicPrefetchManager.DetectResult> topicPrefetch) {
            this.topicPrefetch = topicPrefetch;
            return this;
        }
    }
}
