/*
 * Handles two JS bridge calls for the camera feature. "camera.openEditWindow" turns the page's
 * image list into edit items and local file paths and hands them to CameraOpenAdapter.
 * "camera.demoImgEditResult" downloads one image by URL and passes it to
 * CameraOpenAdapter.processImages. Results go back through the ResultCallback, not the return
 * value, which is always null. For openEditWindow they pass through a SingleShotCallback, so a
 * result arriving after the first is dropped, even when an edit result callback fires later. The
 * file also holds a full-screen, non-cancelable loading dialog class and a blocking Glide download
 * helper.
 */
package com.alrivik.feature.filepicker.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;

import file.detect.FileUtil2;

import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.OpenEditDataItem;

import app.context2.AppContextHolder;
import app.context2.ScreenInfo;

import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

public class JSApiOpenCameraResultHandler implements JsApiExecutor {

    /**
     * Dialog that shows a CameraLoadingView over the full display size from
     * ScreenInfo.displayMetrics; back presses and outside touches can't dismiss it, so it stays
     * until code calls hide or dismiss.
     */
    public static class CameraLoadingDialog extends ProDialog {

        private final CameraLoadingView loadingView;

        public CameraLoadingDialog(Context context) {
            super(context, R.style.camera_loading_dialog);
            Window window = getWindow();
            // The window attributes are taken before the content is set and written back at the
            // end, so the window gets the display's full width and height in pixels.
            WindowManager.LayoutParams attr = window.getAttributes();
            loadingView = new CameraLoadingView(context);
            loadingView.setLoadingText(ResourceUtil.getString(R.string.JSApiOpenCameraResultHandler_0712279e));
            loadingView.setClickableState(true);
            loadingView.setVisibility(View.VISIBLE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attr.width = ScreenInfo.displayMetrics.widthPixels;
            attr.height = ScreenInfo.displayMetrics.heightPixels;
            window.setAttributes(attr);
        }

        /**
         * The body is empty and super.onStart() is not called, so ProDialog's own onStart
         * behaviour does not run when the dialog starts.
         */
        @Override
        protected void onStart() {

        }

        @Override
        public void dismiss() {
            super.dismiss();
            // The view's hide is posted to its message queue, so it runs after the dialog window
            // has been taken down rather than inside this call.
            loadingView.post(loadingView::hide);
        }

        @Override
        public void hide() {
            super.hide();
            loadingView.post(loadingView::hide);
        }

        public void updateLoadingText(String text) {
            loadingView.setLoadingText(text);
        }

        @Override
        public void show() {
            super.show();
            // show is posted the same way, so the view enters its loading state only after the
            // dialog window has been shown.
            loadingView.post(loadingView::show);
        }
    }


    /**
     * Every branch returns null and the outcome goes to callback. An empty apiName gets
     * INVALID_METHOD, while a name matching neither case gets no callback at all.
     */
    @Override
    public String execute(String apiName, JSONObject param, int index, String extraParam, final ResultCallback callback) {
        if (TextUtils.isEmpty(apiName)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            return null;
        }
        switch (apiName) {
            case "camera.openEditWindow": {
                // The flag is shared by SingleShotCallback and, through it, by the chat result
                // callback below, so whichever report comes first is forwarded and later ones are
                // dropped.
                AtomicBoolean done = new AtomicBoolean(false);
                SingleShotCallback singleShotCallback = new SingleShotCallback(done , callback);
                // A missing or empty subTab ends the call with INVALID_PARAM before any other key
                // is read.
                String defaultTab = param.optString("subTab");
                if (TextUtils.isEmpty(defaultTab)) {
                    singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "not images"));
                } else {
                    // Defaults: entry is common_search, support_url is false, maxCount is 1 and
                    // transferType is an empty string.
                    String sourceTag = param.optString("entry", "common_search");
                    JSONArray images = param.optJSONArray("images");
                    boolean allowScope = param.optBoolean("support_url", false);
                    int maxPhoto = param.optInt("maxCount", 1);
                    String transferType = param.optString("transferType", "");
                    // images must be a JSON array; a missing key and a non-array value both give
                    // null here and end with INVALID_PARAM.
                    if (images == null) {
                        singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "not images"));
                    } else {
                        HashMap<String, Object> bundle = new HashMap<>();
                        if (param.has("from_biz")) {
                            bundle.put("from_biz", param.optString("from_biz"));
                        }
                        bundle.put("transferType", transferType);
                        // Stays true unless transferType is 1; it decides whether the outcome of
                        // opening is reported right away.
                        boolean needInvokeResult = true;
                        // transferType 为 1 时，编辑结果通过回调返回
                        if ("1".equalsIgnoreCase(transferType)) {
                            // With transferType 1 the page is answered only when the edit screen
                            // delivers its results. Each item becomes an object with imageUrl,
                            // cacheId, filePath, materialId, width, height and urlType, and the
                            // list is wrapped as {data:[...], code:0}.
                            bundle.put("chat_result_callback", new ValueCallback<List<ChatEditResultCallbackData>>() {
                                @Override
                                public void onReceiveValue(List<ChatEditResultCallbackData> value) {
                                    // Any exception while building the JSON is swallowed, and in
                                    // that case no result is delivered from this callback.
                                    try {
                                        JSONArray jsonArray = new JSONArray();
                                        for (ChatEditResultCallbackData data : value) {
                                            final JSONObject obj = new JSONObject();
                                            obj.putOpt("imageUrl", data.getResultUrl());
                                            obj.putOpt("cacheId", data.getCacheId());
                                            obj.putOpt("filePath", data.getFilePath());
                                            obj.putOpt("materialId", data.getResKey());
                                            obj.putOpt("width", data.getWidth());
                                            obj.putOpt("height", data.getHeight());
                                            // urlType is "0" when the item was uploaded for chat
                                            // and "1" otherwise.
                                            obj.putOpt("urlType", data.isChatUploaded() ? "0" : "1");
                                            jsonArray.put(obj);
                                        }
                                        JSONObject json = new JSONObject();
                                        json.putOpt("data", jsonArray);
                                        json.put("code", 0);
                                        singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
                                    } catch (Throwable ignore) {
                                    }
                                }
                            });
                            needInvokeResult = false;
                        }
                        ArrayList<String> filePaths = new ArrayList<>();
                        ArrayList<OpenEditDataItem> dataItemList = new ArrayList<>();
                        JSONObject object;
                        // Non-object entries are skipped. Every object becomes an OpenEditDataItem
                        // even if no local file is found for it, so dataItemList can be longer
                        // than filePaths.
                        for (int i = 0; i < images.length(); i++) {
                            object = images.optJSONObject(i);
                            if (object != null) {
                                String cacheId = object.optString("cacheId");
                                String filePath = object.optString("filePath");
                                String imageUrl = object.optString("url");
                                String rect = object.optString("rect");
                                float[] shape;
                                // Without a rect the item gets the unit square, four x,y pairs in
                                // the order (0,0),(1,0),(1,1),(0,1); otherwise the string is
                                // parsed by BrivaNixImageJsApi.parseQuad.
                                if (TextUtils.isEmpty(rect)) {
                                    shape = new float[]{
                                            0.0f, 0.0f,
                                            1.0f, 0.0f,
                                            1.0f, 1.0f,
                                            0.0f, 1.0f
                                    };
                                } else {
                                    shape = BrivaNixImageJsApi.parseQuad(rect);
                                }
                                OpenEditDataItem item = new OpenEditDataItem();
                                item.setCacheId(cacheId);
                                item.setFilePath(filePath);
                                item.setUrl(imageUrl);
                                item.setRect(shape);
                                dataItemList.add(item);
                                // The local file is chosen in this order: filePath if it exists,
                                // else the path CacheItem.resolvePath gives for cacheId if that
                                // exists, else none. Example: three images where the second has a
                                // missing filePath and an empty cacheId give three data items but
                                // two file paths.
                                if (FileUtil2.fileExists(filePath)) {
                                    filePaths.add(filePath);
                                } else if (!TextUtils.isEmpty(cacheId)) {
                                    String cache = CacheItem.resolvePath(cacheId);
                                    if (FileUtil2.fileExists(cache)) {
                                        filePaths.add(cache);
                                    }
                                }
                            }
                        }
                        // With no usable local file the call fails, unless support_url is true, in
                        // which case it goes on even with an empty filePaths.
                        if (filePaths.size() == 0 && !allowScope) {
                            singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "not invalid images"));
                        } else {
                            // This branch needs support_url to be true and the CMS setting
                            // cms_sk_use_new_word_tab to match "1"; the setting defaults to "1"
                            // when unset.
                            if (allowScope && StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"))) {
                                // Only these subTab values take the item-based route, which passes
                                // dataItemList with URLs and rects rather than just file paths.
                                // Any other tab falls through to dispatchAction below.
                                if (StringUtils2.equalsIgnoreCaseLength(defaultTab, "pictureword") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "scan_document") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "table") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "scan_book") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "screen_recorder") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "ocrtranslate") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "test_paper_scan") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "homework_beautify") ||
                                        StringUtils2.equalsIgnoreCaseLength(defaultTab, "remove_answer")) {
                                    bundle.put("entry", sourceTag);
                                    CameraOpenAdapter.openCyleRioWithResults(dataItemList, defaultTab, maxPhoto, false, bundle, null);
                                    // OK is sent right after the open call, without waiting for
                                    // editing, unless transferType 1 left the answer to the chat
                                    // callback.
                                    if (needInvokeResult) {
                                        singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                                    }
                                    // This break leaves the switch, so the dispatchAction path
                                    // below is skipped.
                                    break;
                                }
                            }
                            ArrayList<CacheItem.FileCache> cacheItemList = new ArrayList<>();
                            for (String path : filePaths) {
                                // 10 * 60 * 1000 ms is ten minutes, the value each FileCache is
                                // built with.
                                CacheItem.FileCache cache = new CacheItem.FileCache(10 * 60 * 1000L);
                                cache.setFilePath(path);
                                cacheItemList.add(cache);
                            }
                            // The source tag is set on CameraOpenAdapter in a separate call before
                            // dispatching, not passed with the dispatch arguments.
                            CameraOpenAdapter.setSourceTag(sourceTag);
                            boolean success = CameraOpenAdapter.dispatchAction(cacheItemList, defaultTab, maxPhoto, bundle, "", null);
                            // When needInvokeResult is false, neither outcome is reported here,
                            // and the chat callback is the only path to the page.
                            if (success) {
                                if (needInvokeResult) {
                                    singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                                }
                            } else {
                                if (needInvokeResult) {
                                    singleShotCallback.onReceiveValue(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "open error"));
                                }
                            }
                        }
                    }
                }
                break;
            }
            case "camera.demoImgEditResult": {
                String defaultTab = param.optString("subtab");
                String originalSource = param.optString("trytab");
                String url = param.optString("url");
                // downloadImage blocks until Glide finishes. shouldInvokeInMainThread returns
                // false for this API name, unlike openEditWindow.
                File path = downloadImage(url);
                if (path == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "url_download_fail"));
                } else {
                    // 24 * 60 * 60 * 1000 ms is one day, longer than the ten minutes used for
                    // openEditWindow.
                    CacheItem.FileCache fileCache = new CacheItem.FileCache(24 * 60 * 60 * 1000L);
                    fileCache.setFilePath(path.getAbsolutePath());
                    // One image is processed with a count of 1, and OK is sent as soon as the call
                    // returns.
                    CameraOpenAdapter.processImages(Collections.singletonList(fileCache), defaultTab, 1);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
                break;
            }
        }
        return null;
    }

    /**
     * Only camera.openEditWindow, compared with StringUtils2.equalsIgnoreCaseLength, asks for the
     * main thread; every other name, including camera.demoImgEditResult, gets false.
     */
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        if (StringUtils2.equalsIgnoreCaseLength(apiName, "camera.openEditWindow")) {
            return true;
        }
        return false;
    }

    /**
     * Delegates the page authorisation check to JsSdkManager unchanged.
     */
    @Override
    public boolean checkAuth(String url, String securityVer, String hostScope) {
        return JsSdkManager.getInstance().checkAuth(url, securityVer, hostScope);
    }

    /**
     * Downloads url through Glide at original size, skipping the memory cache and using
     * DiskCacheStrategy.RESOURCE, and returns the downloaded File. The get() call blocks the
     * calling thread. Any exception, including one from a bad or empty url, is caught and turns
     * into null.
     */
    @SuppressLint("CheckResult")
    public static File downloadImage(String url) {
        File source;
        try {
            source = Glide.with(AppContextHolder.getAppContext())
                          .load(url)
                          .apply(new RequestOptions()
                                  .skipMemoryCache(true)
                                  .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                          .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                          .get();
        } catch (Exception ignore) {
            source = null;
        }
        if (source == null) {
            // On failure a long toast is shown before returning null, so callers such as
            // demoImgEditResult only need to send their own error result.
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.JSApiOpenCameraResultHandler_dec9b05b), Toast.LENGTH_LONG);
            return null;
        }
        return source;
    }
}
