/*
 * Handles the camera.queryClassifyJump JS API by validating the classify type and image source,
 * then routing to a page or recognition flow for each type. A request may give a cacheId or an
 * imageUrl. For search_question and qr_code, a missing cacheId is first produced by
 * ResolveAndCacheUrlTask on the shared executor, which downloads and caches the image and passes
 * the new key to a callback. The form flow shows a CameraLoadingView while tips are non-null and
 * removes it when tips come back null, tracking the view in a static weak reference shared across
 * calls. The JS callback is answered only for invalid parameters, and execute returns null on
 * every path.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.selsara.util.PaperCollectBridge;
import com.alrivik.feature.study.edit.classify.PaperClassifier;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import qrcode.jsapi.QrDetectorManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QueryClassifyJumpApi implements JsApiExecutor {
    /**
     * Holds at most one loading view at a time. It is written when a view is shown and cleared
     * after that view is removed, and being weak it does not keep a dropped view alive.
     */
    private static WeakReference<CameraLoadingView> loadingViewRef;

    static WeakReference getLoadingViewRef() {
        return loadingViewRef;
    }

    static void setLoadingViewRef(WeakReference weakReference) {
        QueryClassifyJumpApi.loadingViewRef = weakReference;
    }

    /**
     * Resolves the cached file for cacheId and decodes it through ImageCompressor2 with 1000L
     * before QR detection; a missing or invalid file shows the same toast OpenUrlCallback shows
     * for an empty result.
     */
    private static void detectQrCodeFromCache(String cacheId, String loadFrom) {
        String filePath = CacheItem.resolvePath(cacheId);
        if (FileUtils3.isValidFile(filePath)) {
            QrDetectorManager.detectQrCode(ImageCompressor2.decodeFileDefault(filePath, 1000L, null), true, new OpenUrlCallback(loadFrom));
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_42731c9e), 0);
        }
    }

    @Override
    public boolean checkAuth(String api, String callerUrl, String originUrl) {
        return JsSdkManager.getInstance().checkAuth(api, callerUrl, originUrl);
    }

    @Override
    public String execute(String api, JSONObject params, int callbackId, String callerUrl, ResultCallback callback) {
        // Returns null for any other api name, leaving that call unhandled here.
        if (!"camera.queryClassifyJump".equals(api)) {
            return null;
        }
        // A null params object is answered with INVALID_PARAM and an empty message.
        if (params == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return null;
        }
        String classifyType = params.optString("classifyType");
        String cacheId = params.optString("cacheId");
        String imageUrl = params.optString("imageUrl");
        // entry defaults to questionsearch, so loadFrom defaults to questionsearch_query; for
        // example, entry "camera" gives "camera_query".
        String entry = params.optString("entry", "questionsearch");
        String loadFrom = entry + "_query";
        // Requires a classifyType and at least one of cacheId or imageUrl, with missing keys read
        // as empty strings. For example, qr_code with only an imageUrl passes, but qr_code with
        // neither is rejected.
        if (TextUtils.isEmpty(classifyType) || (TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(imageUrl))) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty"));
            return null;
        }
        // An unknown classify type falls to default and does nothing, and no callback result is
        // sent.
        switch (classifyType) {
            case "nature":
                PaperClassifier.openResultPage(cacheId, imageUrl, loadFrom);
                break;
            case "search_question": {
                if (!TextUtils.isEmpty(cacheId)) {
                    // cacheId and imageUrl are each passed twice to buildCacheItems, in that
                    // order.
                    new PaperCollectBridge().openPaperCollect(PaperCollectBridge.buildCacheItems(cacheId, imageUrl, cacheId, imageUrl), loadFrom);
                    break;
                }
                // Without a cacheId, the URL is first downloaded and cached on the executor, and
                // the search callback then receives the new cache key.
                QuestionSearchCallback searchCallback = new QuestionSearchCallback(imageUrl, loadFrom);
                ThreadManager.execute(new ResolveAndCacheUrlTask(imageUrl, searchCallback));
                break;
            }
            case "form":
                // Two freshly generated ids fill the two id slots. The callback is invoked with
                // tips text to show a loading view, and with null to hide it.
                PaperClassifier.extractTable(PaperImageInfo.generateId(), PaperImageInfo.generateId(), entry, cacheId, imageUrl, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String tips) {
                        if (tips != null) {
                            // The view is added on thread type 2 of ThreadManager, after the
                            // current window is fetched through a GET_CURRENT_WINDOW dispatch;
                            // with no window, nothing is shown.
                            ThreadManager.runOnThread(2, new Runnable() {
                                @Override
                                public void run() {
                                    EventDispatcher.getInstance().dispatch(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                                        @Override
                                        public void onReceiveValue(AbsWindow absWindow) {
                                            if (absWindow != null) {
                                                CameraLoadingView loadingView = new CameraLoadingView(AppContextHolder.getContext());
                                                loadingView.setLoadingText(tips);
                                                loadingView.show();
                                                // The view fills the window's layer container, since
                                                // -1 by -1 is MATCH_PARENT for both width and
                                                // height.
                                                absWindow.getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
                                                // This overwrites any earlier reference, so a later
                                                // null tips hides only the view stored here.
                                                QueryClassifyJumpApi.setLoadingViewRef(new WeakReference<>(loadingView));
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            ThreadManager.runOnThread(2, new Runnable() {
                                @Override
                                public void run() {
                                    // Does nothing when no view was stored or the stored view has
                                    // already been collected.
                                    if (QueryClassifyJumpApi.getLoadingViewRef() != null && QueryClassifyJumpApi.getLoadingViewRef().get() != null) {
                                        CameraLoadingView loadingView = (CameraLoadingView) QueryClassifyJumpApi.getLoadingViewRef().get();
                                        loadingView.hide();
                                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                                        // The reference is cleared after removal, so a second null
                                        // tips does nothing.
                                        QueryClassifyJumpApi.setLoadingViewRef(null);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case "qr_code": {
                if (!TextUtils.isEmpty(cacheId)) {
                    detectQrCodeFromCache(cacheId, loadFrom);
                    break;
                }
                // Once the URL is cached, this lambda runs on the executor thread and reads the
                // cache file just as if the id had been given.
                ValueCallback<String> qrCallback = resolvedCacheId -> detectQrCodeFromCache(resolvedCacheId, loadFrom);
                ThreadManager.execute(new ResolveAndCacheUrlTask(imageUrl, qrCallback));
                break;
            }
            case "certificate":
                // Only loadFrom is passed; cacheId and imageUrl are validated but not used by this
                // type.
                PaperClassifier.openLicensePhotoWindow(loadFrom);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String api) {
        // Returns false for every api, so execute is not requested on the main thread; the form
        // flow posts its own UI steps.
        return false;
    }
}
