/*
 * Bridges JavaScript API calls to native image work: edge detection, perspective correction,
 * correction with upload, single-page and multi-page crop sessions, and document OCR over several
 * images. execute picks a branch by apiName and checks the params. Bad input is reported as
 * INVALID_PARAM through the ResultCallback. Valid work goes to worker threads, RxJava chains,
 * CropTaskManager, a PaperTaskManager node chain, an event dispatch, or a DocOcrController
 * session. Images are found by cache id through the image cache, and the correction path falls
 * back to an image URL. Static helpers convert crop quads between flat arrays of eight normalized
 * floats, PointF arrays and pixel Points, and results come back as DetectResult or CorrectResult.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.filepicker.camera.JSApiOpenCameraResultHandler;
import com.alrivik.feature.study.edit.EmptyDocOcrCallback;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.PicUploadNode;
import com.alrivik.feature.study.edit.task.process.PreOcrChecker;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.dococr.OcrResultCallback;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.rxhelper.ModelDownloaderRxHelper;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.OpenEditDataItem;
import scan.wama.WalleHelper;
import app.scan.crop.CropParams;
import app.scan.crop.CropTaskManager;
import app.study.imagemodel.OcrImageInfo;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.ScreenUtil;
import app.testpaper.node.TestPaperCacheCropNode;
import app.util5.StringUtils2;
import app.walle.CorrectNodeBase;
import app.walle.CorrectTask;
import app.walle.ProcessListener;
import app.walle.WalleCorrectNode;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js工具类
 * 提供js侧扩展api外部调用
 *
 */
public class BrivaNixImageJsApi implements JsApiExecutor {

    /**
     * One image request parsed for camera.imageDetect. Entries kept in the list have a non-empty
     * url or cacheId. cropRect holds eight normalized values and defaults to the full frame. The
     * same objects are later fed one by one to runCropRequest.
     */
    public static class ImageItem2 {
        public String url;
        /**
         * 参数中拿到的图片经过缓存服务商的cacheId
         */
        public String cacheId;
        /**
         * 裁剪框坐标
         */
        public float[] cropRect;

        /**
         * Raw "filter" value from the request; when not blank, runCropRequest forwards it under
         * the key local_filter_list.
         */
        public String filter;
    }

    /**
     * Returns true for every API, so execute runs on the main thread; the branches that decode
     * bitmaps move that work to worker threads or Rx schedulers.
     */
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    /**
     * Accepts every caller whatever the API name, package name or signature.
     */
    @Override
    public boolean checkAuth(String apiName, String packageName, String localSignature) {
        return true;
    }

    /**
     * js 通用算法api封装
     */
    @Override
    public String execute(final String apiName, JSONObject params, int eventId, String port, final ResultCallback callback) {
        if (TextUtils.equals(apiName, "ar.edgedetect")) {
            // A null params object is answered at once with INVALID_PARAM and an empty message;
            // each branch below repeats this check before reading any field.
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                long currentTime = System.currentTimeMillis();
                ValueCallback<DetectResult> valueCallback = new CropResultCallback(currentTime, callback);
                String brivanixCacheId = params.optString("brivanixCacheId");
                // Missing numbers come back from optLong and optInt as 0, which loadCachedBitmap
                // treats as "keep the cache defaults" because it only applies values above its
                // thresholds.
                long maxFileSize = params.optLong("maxFileSize");
                final int maxShortSide = params.optInt("maxShortSide");
                // Decoding the cached image is done on a worker because this method is called on
                // the main thread; the DetectResult reaches the JS side through
                // CropResultCallback.
                ThreadManager.runOnWorker(() -> {
                    detectEdgesFromCache(brivanixCacheId, maxFileSize, maxShortSide, valueCallback);
                });
            }
        } else if (TextUtils.equals(apiName, "ar.imgcorrect")) {
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                // ExecuteResultCallback adapts the CorrectResult (code plus cache id) produced by
                // correctImage into the JS ResultCallback.
                correctImage(params, new ExecuteResultCallback(callback));
            }
        } else if (TextUtils.equals(apiName, "ar.correctupload")) {
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                try {
                    PaperImageInfo imagePaperInfo = new PaperImageInfo();
                    // getJSONArray throws JSONException when coordAry is missing or not an array,
                    // which lands in the UNKNOWN_ERROR catch below; so coordAry is required while
                    // the cache id and imageUrl are optional.
                    String cacheId = params.has("brivanixCacheId") ? params.getString("brivanixCacheId") : "";
                    JSONArray coordAry = params.getJSONArray("coordAry");
                    float[] cropRects = null;
                    // An empty coordAry leaves cropRects null, and that null is passed on to
                    // setCropRect unchanged.
                    if (coordAry != null && coordAry.length() != 0) {
                        cropRects = new float[coordAry.length()];
                        for (int i = 0; i < coordAry.length(); ++i) {
                            cropRects[i] = (float) coordAry.optDouble(i);
                        }
                    }
                    if (params.has("imageUrl")) {
                        imagePaperInfo.originImageUrl = params.getString("imageUrl");
                    }
                    // isCorrection defaults to true when absent; a value getBoolean cannot read as
                    // a boolean throws and ends in UNKNOWN_ERROR.
                    boolean enabled = params.has("isCorrection") ? params.getBoolean("isCorrection") : true;
                    String originCacheId = cacheId;
                    imagePaperInfo.originImageCacheId = originCacheId;
                    imagePaperInfo.setCropRect(cropRects);
                    // uploadCorrection writes correctImageCacheId and correctImageUrl into this
                    // same imagePaperInfo, and CorrectedImageResultCallback holds that object, so
                    // it can read those fields once the task reports.
                    uploadCorrection(imagePaperInfo, enabled, new CorrectedImageResultCallback(this, imagePaperInfo, callback));
                } catch (JSONException e) {
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                    callback.onResult(result);
                }
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "ar.cropAndRequest")) {
            // 裁剪图片并做后续算法请求
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                String brivanixCacheId = params.optString("brivanixCacheId", "");
                if (StringUtils2.isBlank(brivanixCacheId)) {
                    // 传入编辑图片id不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id");
                    callback.onResult(result);
                    // execute returns null on every path; the early return only stops the branch
                    // after the error has been sent.
                    return null;
                }
                String bizType = params.optString("bizType", "");
                if (StringUtils2.isBlank(bizType)) {
                    // biz_type 不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type");
                    callback.onResult(result);
                    return null;
                }
                // parseQuad returns null unless the string holds exactly eight numbers, so a
                // missing or malformed quad is passed on as null.
                float[] cropRects = parseQuad(params.optString("cropRects", ""));
                float[] detectRects = parseQuad(params.optString("detectRects", ""));
                String imageUrl = params.optString("imageUrl", "");
                // reuseWebpage defaults to "1" and is therefore on when absent;
                // popBehindWindowWhenExit defaults to "0" and is only on when the caller sends
                // "1".
                boolean reuseWebpage = StringUtils2.equalsIgnoreCaseLength("1", params.optString("reuseWebpage", "1"));
                boolean popBehindWindowWhenExit = StringUtils2.equalsIgnoreCaseLength("1", params.optString("popBehindWindowWhenExit", "0"));
                String extContent = params.optString("extContent", "");
                CropTaskManager cropTaskManager = new CropTaskManager();
                // A new CropTaskManager is built per call and receives the JS callback directly,
                // so it alone reports success or failure for this request.
                cropTaskManager.startCrop(brivanixCacheId, imageUrl, cropRects, detectRects, bizType, reuseWebpage, popBehindWindowWhenExit, extContent, callback);
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "ar.getCorrectImage")) {
            // 按照给定的参数得到矫正后的原图地址
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                String brivanixCacheId = params.optString("brivanixCacheId", "");
                if (StringUtils2.isBlank(brivanixCacheId)) {
                    // 传入编辑图片id不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id");
                    callback.onResult(result);
                    return null;
                }
                String bizType = params.optString("bizType", "");
                if (StringUtils2.isBlank(bizType)) {
                    // biz_type 不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type");
                    callback.onResult(result);
                    return null;
                }
                String imageUrl = params.optString("imageUrl", "");
                // Unlike ar.cropAndRequest, no detect quad or page options are read; only the crop
                // quad, which may be null if malformed.
                float[] cropRects = parseQuad(params.optString("cropRects", ""));
                CropTaskManager cropTaskManager = new CropTaskManager();
                cropTaskManager.getCorrectImage(brivanixCacheId, imageUrl, cropRects, bizType, callback);
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "ar.multiCropAndRequest")) {
            // 多页图片逻辑的裁剪图片并做后续算法请求
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                // The multi-page variant has no top-level cache id; each entry of pageInfos
                // carries its own, and only bizType and the array itself are validated.
                String bizType = params.optString("bizType", "");
                if (StringUtils2.isBlank(bizType)) {
                    // biz_type 不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type");
                    callback.onResult(result);
                    return null;
                }
                // optJSONArray also returns null when pageInfos exists but is not an array, so
                // both cases give "null page infos".
                if (params.optJSONArray("pageInfos") == null) {
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null page infos");
                    callback.onResult(result);
                    return null;
                }
                boolean reuseWebpage = StringUtils2.equalsIgnoreCaseLength("1", params.optString("reuseWebpage", "1"));
                boolean popBehindWindowWhenExit = StringUtils2.equalsIgnoreCaseLength("1", params.optString("popBehindWindowWhenExit", "0"));
                // currentIndex is not clamped here; it goes straight into the session's page
                // index.
                int currentIndex = 0;
                try {
                    currentIndex = params.optInt("currentIndex", 0);
                } catch (Throwable ignore) {
                }

                // One CropParams instance is shared by every page through image.status, with
                // bizType as its task key.
                CropParams cropParams = new CropParams();
                cropParams.setTaskKey(bizType);
                cropParams.setCategory("default");
                cropParams.setScene("default");
                cropParams.setPageType("edit");

                ArrayList<OcrImageInfo> images = new ArrayList<>();
                try {
                    JSONArray subRequestArray = params.getJSONArray("pageInfos");
                    for (int i = 0; i < subRequestArray.length(); i++) {
                        OcrImageInfo image = new OcrImageInfo();
                        try {
                            // A page that is not a JSON object throws here and triggers the break
                            // below, so pages parsed before it are kept.
                            JSONObject subRequest = subRequestArray.getJSONObject(i);
                            String brivanixCacheId = subRequest.optString("brivanixCacheId", "");
                            float[] cropRects = parseQuad(subRequest.optString("cropRects", ""));
                            float[] detectRects = parseQuad(subRequest.optString("detectRects", ""));
                            String imageUrl = subRequest.optString("imageUrl", "");
                            String extContent = subRequest.optString("extContent", "");
                            // 当前页索引
                            int imageIndex = i;
                            try {
                                imageIndex = subRequest.optInt("index", i);
                            } catch (Throwable ignore) {
                            }
                            // 透传参数
                            image.status = cropParams;
                            // OcrImageInfo fields are reused to carry request data: the cache id
                            // is stored with setSubjectName, the image URL with setGrade and
                            // extContent with setTitle.
                            image.setSubjectName(brivanixCacheId);
                            // 预存裁剪框
                            image.setCropRect(cropRects);
                            //预存探框
                            image.detectRect = detectRects;
                            image.setGrade(imageUrl);
                            image.setTitle(extContent);
                            image.sourceFrom = "edit";
                            // The insert position is clamped to [0, size] so add never throws.
                            // With indexes 2, 0, 1: page A goes to 0 giving [A], page B to 0
                            // giving [B, A], page C to 1 giving [B, C, A]. Without an index, i
                            // equals the current size, so pages are appended.
                            images.add(Math.max(0, Math.min(imageIndex, images.size())), image);
                        } catch (Throwable ignore) {
                            // 解析失败时停止读取后续页
                            break;
                        }
                    }
                } catch (Throwable ignore) {
                }

                // After validation this branch sends nothing to the JS callback; the pages and
                // options go to the multi-crop editor through SHOW_MULTI_CROP_EDIT with this
                // context as the message object.
                CropSessionContext state = new CropSessionContext();
                state.setPageIndex(currentIndex);
                state.setImages(images);
                // The autoDetected flag is taken from reuseWebpage, not from a separate request
                // field.
                state.setAutoDetected(reuseWebpage);
                state.setPopBehindWindowWhenExit(popBehindWindowWhenExit);

                state.setMultiPage(true);
                state.setCategory("default");
                state.setScene("default");
                state.setPageType("edit");
                state.setBizType(bizType);
                EventDispatcher.getInstance().dispatch(MessageIds.SHOW_MULTI_CROP_EDIT, 0, 0, state);
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "camera.imageDetect")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            // optString returns an empty string for missing keys, and cur_index defaults to 0, so
            // only biz_name and images are checked for presence.
            String bizName = params.optString("biz_name");
            String tabId = params.optString("tab_id");
            String entry = params.optString("entry");
            int curIndex = params.optInt("cur_index");
            String openUrl = params.optString("open_url", "");
            boolean useNewWord = params.optBoolean("use_new_word", true);
            if (TextUtils.isEmpty(bizName)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "biz_name_is_empty"));
                return null;
            }
            JSONArray imageJson = params.optJSONArray("images");
            if (imageJson == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "image_is_empty"));
                return null;
            }
            ArrayList<ImageItem2> images = new ArrayList<>();
            ArrayList<OcrImageInfo> pageInfos = new ArrayList<>();
            // images and pageInfos are filled in step, so index i in one matches index i in the
            // other. Entries that are not objects, or that have neither url nor cache_id, are
            // skipped in both lists.
            for (int i = 0; i < imageJson.length(); i++) {
                JSONObject item = imageJson.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                final ImageItem2 image2 = new ImageItem2();
                image2.url = item.optString("url");
                image2.cacheId = item.optString("cache_id");
                String cropRectStr = item.optString("crop_rect");
                if (TextUtils.isEmpty(cropRectStr)) {
                    // Default quad covering the whole image in normalized coordinates, clockwise
                    // from the top-left corner.
                    float[] cropRects = new float[]{
                            0, 0,
                            1, 0,
                            1, 1,
                            0, 1};
                    image2.cropRect = cropRects;
                } else {
                    // A malformed crop_rect gives null here rather than the full-frame default.
                    image2.cropRect = parseQuad(cropRectStr);
                }
                image2.filter = item.optString("filter");
                if (TextUtils.isEmpty(image2.url) && TextUtils.isEmpty(image2.cacheId)) {
                    continue;
                }
                images.add(image2);

                OcrImageInfo imageInfo = new OcrImageInfo();
                imageInfo.setSubjectName(image2.cacheId);
                imageInfo.setGrade(image2.url);
                imageInfo.setCropRect(image2.cropRect);
                pageInfos.add(imageInfo);
            }
            if (images.size() == 0) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "not_exist_valid_image"));
                return null;
            }
            // When the pre-OCR check flags the images, a toast chosen by bizName ("word",
            // "pictureword" or any other) is shown and the call returns without invoking the JS
            // callback.
            if (PreOcrChecker.needsCorrectionFromOcr(images)) {
                if ("word".equals(bizName)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_be94d306), Toast.LENGTH_SHORT);
                } else if ("pictureword".equals(bizName)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_bcefdccb), Toast.LENGTH_SHORT);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_be9426eb), Toast.LENGTH_SHORT);
                }
                return null;
            }
            HashMap<String, String> extParams = null;
            // ext_params is flattened into a String map with optString; a value that is not an
            // object leaves extParams null.
            if (params.has("ext_params")) {
                JSONObject jsonExtParams = params.optJSONObject("ext_params");
                if (jsonExtParams != null) {
                    extParams = new HashMap<>();
                    Iterator<String> iterator = jsonExtParams.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        extParams.put(key, jsonExtParams.optString(key));
                    }
                }
            }
            // Clamps the start page into the valid range: with 3 images, cur_index 7 becomes 2 and
            // -1 becomes 0.
            curIndex = Math.max(0, Math.min(images.size() - 1, curIndex));

            // This route applies only when use_new_word is on, biz_name is "pictureword" or
            // "table", and the CMS switch cms_sk_use_new_word_tab reads "1" (its default). It
            // hands the images to CameraOpenAdapter with the entry value.
            if (useNewWord &&
                    (StringUtils2.equalsIgnoreCaseLength(bizName, "pictureword") || StringUtils2.equalsIgnoreCaseLength(bizName, "table"))
                    && StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"))) {
                ArrayList<OpenEditDataItem> dataItems = new ArrayList<>();
                for (ImageItem2 image : images) {
                    OpenEditDataItem openEditDataItem = new OpenEditDataItem();
                    openEditDataItem.setCacheId(image.cacheId);
                    openEditDataItem.setUrl(image.url);
                    openEditDataItem.setRect(image.cropRect);
                    dataItems.add(openEditDataItem);
                }
                HashMap<String, Object> extraData = new HashMap<>();
                extraData.put("entry", entry);
                CameraOpenAdapter.openCyleRioWithResults(dataItems, bizName, 500, false, extraData, null);
            } else {
                // Otherwise a DocOcrController session recognizes every image. completedCount is a
                // one-element array so that all DetectProgressListener instances update one shared
                // counter. requestContext is an empty map passed as the extra context of each
                // request.
                final int size = images.size();
                int[] completedCount = new int[1];
                HashMap<String, String> requestContext = new HashMap<>();
                DocOcrController controller = new DocOcrController();
                controller.setExtraParams(extParams);
                if (!StringUtils2.isBlank(openUrl)) {
                    controller.setDocId(openUrl);
                }
                JSApiOpenCameraResultHandler.CameraLoadingDialog dialog = new JSApiOpenCameraResultHandler.CameraLoadingDialog(AppContextHolder.getAppContext());
                String textRes = TextUtils.equals(bizName, "pictureword") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_0ea80f72)
                        : TextUtils.equals(bizName, "word") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_e30c9391)
                        : ResourceUtil.getString(R.string.JsApiImageEdgeDetector_1634f2ea);
                dialog.updateLoadingText(textRes);
                ThreadManager.runOnThread(2, dialog::show);

                // A fresh session id is generated, and the helper is reset, given the page count
                // and given pageInfos as its data source. The result listener is registered before
                // any request is started in the loop below.
                String sessionId = UtdidProvider.generateId();
                ((WebResultJsEventHelper) controller.getHelper()).reset(sessionId);
                ((WebResultJsEventHelper) controller.getHelper()).setTotalCount(size);

                ((WebResultJsEventHelper) controller.getHelper()).setResultDataProvider(new ImageItemsProvider(this, pageInfos));
                /*
                 * 注册识别结果回调
                 */
                controller.registerListener(new DocOcrResultCallback(this, images, controller, sessionId, size, curIndex, requestContext, tabId, entry, bizName));
                /*
                 * 遍历所有的需要执行的图片
                 */
                for (int i = 0; i < size; i++) {
                    // Requests start at curIndex and wrap around: with size 3 and curIndex 1 the
                    // order is 1, 2, 0. Only the current page has triggerResultImmediately set,
                    // and it is the only one sent with angle correction off.
                    int actualIndex = (i + curIndex) % size;
                    ImageItem2 image = images.get(actualIndex);
                    boolean triggerResultImmediately = actualIndex == curIndex;
                    runCropRequest(controller, sessionId, size, curIndex, actualIndex, image, !triggerResultImmediately, requestContext, tabId, entry, bizName,
                            new DetectProgressListener(this, completedCount, size, bizName, triggerResultImmediately, dialog));
                }
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "ar.imageCrop")) {
            // 裁剪图片接口，裁剪坐标按缓存图片的像素尺寸归一化
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                String originCacheId = params.optString("brivanixCacheId", "");
                if (StringUtils2.isBlank(originCacheId)) {
                    // 传入编辑图片id不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id");
                    callback.onResult(result);
                    return null;
                }
                // The cache id must resolve to non-blank content through PaintingsGroupView; that
                // content is then read as a file path for the size lookup.
                String DkCacheUrl = PaintingsGroupView.getCacheContentById(originCacheId);
                if (StringUtils2.isBlank(DkCacheUrl)) {
                    // 传入编辑图片id不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id");
                    callback.onResult(result);
                    return null;
                }
                String bizType = params.optString("bizType", "");
                if (StringUtils2.isBlank(bizType)) {
                    // biz_type 不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type");
                    callback.onResult(result);
                    return null;
                }
                String imageUrl = params.optString("imageUrl", "");
                String cropRectsStr = params.optString("cropRects", "");
                //计算一下像素坐标系映射
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Only the bounds are decoded, so outWidth and outHeight are filled without
                // loading pixels into memory.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(DkCacheUrl, option);
                float cropRects[] = parseQuad(cropRectsStr);
                if (cropRects != null) {
                    for (int i = 0; i < cropRects.length; ++i) {
                        // Even indexes are x values, divided by the width; odd indexes are y
                        // values, divided by the height.
                        if (i % 2 == 0) {
                            cropRects[i] /= (float) option.outWidth;
                        } else {
                            cropRects[i] /= (float) option.outHeight;
                        }
                    }
                }
                CropTaskManager cropTaskManager = new CropTaskManager();
                // A malformed quad stays null and is passed on as null.
                cropTaskManager.getCorrectImage(originCacheId, imageUrl, cropRects, bizType, callback);
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "camera.simpleCrop")) {
            // 裁剪图片并做后续算法请求
            if (params == null) {
                final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                callback.onResult(result);
            } else {
                // 传入 base64 图片时优先使用其缓存id
                String brivanixCacheId = params.optString("brivanixCacheId", "");
                String base64Data = params.optString("base64", "");
                // If the base64 bytes do not decode to a bitmap, decodeByteArray returns null and
                // the cache id from the request is kept.
                if (!StringUtils2.isBlank(base64Data)) {
                    byte[] buffer = Base64.decode(base64Data, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    if (bitmap != null) {
                        // The decoded bitmap is saved into the common cache and its key replaces
                        // any cache id sent by the caller.
                        brivanixCacheId = ProImageUtils.saveToCommonCache(bitmap).getKey();
                    }
                }
                if (StringUtils2.isBlank(brivanixCacheId)) {
                    // 传入编辑图片id不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id");
                    callback.onResult(result);
                    return null;
                }
                String bizType = params.optString("bizType", "");
                if (StringUtils2.isBlank(bizType)) {
                    // biz_type 不能为空
                    final JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type");
                    callback.onResult(result);
                    return null;
                }
                // Missing or malformed crop and detect quads both fall back to the full frame,
                // unlike the other crop APIs, which pass null on.
                float[] cropRects = parseQuad(params.optString("cropRects", ""));
                if (cropRects == null) {
                    cropRects = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                }
                float[] detectRects = parseQuad(params.optString("detectRects", ""));
                if (detectRects == null) {
                    detectRects = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                }
                String imageUrl = params.optString("imageUrl", "");
                // Detection defaults to on, and rotation defaults to 0 when absent.
                boolean detectAble = params.optBoolean("autoDetect", true);
                int rotateType = params.optInt("rotate", 0);
                CropTaskManager cropTaskManager = new CropTaskManager();
                cropTaskManager.startCropWithCache(brivanixCacheId, imageUrl, cropRects, detectRects, bizType, rotateType, detectAble, callback);
            }
        }
        return null;
    }

    /**
     * Static entry point to rerun recognition for one page of a running session. An index outside
     * the list does nothing. The page is sent with angle correction on and an EmptyDocOcrCallback
     * as its result callback.
     */
    public static void cropItemAt(
            BrivaNixImageJsApi api, List images, DocOcrController controller, String sessionId, int size, int curIndex,
            HashMap extra, String tabId, String entry, String bizName, int index, String label, ValueCallback2 valueCallback) {
        if (index >= 0 && index < images.size()) {
            api.runCropRequest(
                    controller,
                    sessionId,
                    size,
                    curIndex,
                    index,
                    (ImageItem2) images.get(index),
                    true,
                    extra,
                    tabId,
                    entry,
                    bizName,
                    new EmptyDocOcrCallback());
        }
    }

    /**
     * 先从缓存取图，取不到时按图片地址加载
     */
    public static ObservableSource loadImageFromCache(String brivanixCacheId, long maxFileSize, int maxShortSide, String imageUrl, String value) {
        // The cache is read synchronously first. Only when that yields no bitmap is a deferred
        // source created that loads from imageUrl through CacheIdObservableSource.
        Bitmap bitmap = loadCachedBitmap(brivanixCacheId, maxFileSize, maxShortSide);
        return bitmap != null ? Observable.just(bitmap) : Observable.create(new CacheIdObservableSource(imageUrl));
    }

    public static void detectEdgesFromCache(String brivanixCacheId, long maxFileSize, int maxShortSide, ValueCallback callback) {
        // A cache miss gives a null bitmap, which detectEdges reports as status -2. Detection runs
        // with angle correction on and detect type "docdet".
        detectEdges(loadCachedBitmap(brivanixCacheId, maxFileSize, maxShortSide), true, callback, "docdet");
    }

    /**
     * js接口，提供矫正接口调用
     */
    public static void correctImage(@NonNull JSONObject params, final ValueCallback<CorrectResult> callback) {
        // Coordinates come in as a flat array of x, y pairs. An odd trailing value is dropped: 9
        // values give 4 points. The request needs a cache id or imageUrl plus at least four
        // points; otherwise code -1 is reported synchronously.
        String brivanixCacheId = params == null ? null : params.optString("brivanixCacheId");
        long maxFileSize = params == null ? -1 : params.optLong("maxFileSize");
        int maxShortSide = params == null ? -1 : params.optInt("maxShortSide");
        boolean curvature = params.optBoolean("curvatureCorrection", false);
        JSONArray coordAry = params.optJSONArray("coordAry");
        PointF[] coordinates = null;
        if (coordAry != null && coordAry.length() != 0) {
            coordinates = new PointF[coordAry.length() / 2];
            int i;
            int j;
            for (i = 0; i < coordinates.length; ++i) {
                PointF point = new PointF();
                j = 2 * i;
                if (j < coordAry.length()) {
                    point.x = (float) coordAry.optDouble(j);
                }

                ++j;
                if (j < coordAry.length()) {
                    point.y = (float) coordAry.optDouble(j);
                }

                coordinates[i] = point;
            }
        }

        // widthHeightRation defaults to 0.0 and is handed unchanged to DocumentCropMapper.
        float widthHeightRation = (float) params.optDouble("widthHeightRation", 0.0D);
        boolean fileCache = params.optBoolean("useFileCache", false);
        String imageUrl = params.optString("imageUrl");
        if ((!TextUtils.isEmpty(brivanixCacheId) || !TextUtils.isEmpty(imageUrl)) && coordinates != null && coordinates.length >= 4) {
            SystemClock.uptimeMillis();

            // Loading and correction start on the worker executor. No observeOn is applied, so the
            // callback runs on whichever thread emits the result.
            Observable.just(brivanixCacheId).subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                    .map(value -> loadImageFromCache(brivanixCacheId, maxFileSize, maxShortSide, imageUrl, (String) value))
                    .map(new DocumentCropMapper(coordinates, curvature, widthHeightRation))
                    .flatMap(new CacheWrapMapper(fileCache))
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Any failure while loading, cropping or caching collapses into code
                            // -1 with no cache id.
                            CorrectResult correctResult = new CorrectResult(-1, null);
                            callback.onReceiveValue(correctResult);
                        }

                        @Override
                        public void onNext(@NonNull Object value) {
                            // CacheWrapMapper's output is treated as the cache id of the corrected
                            // image and reported with code 0.
                            String cacheId = (String) value;
                            CorrectResult correctResult = new CorrectResult(0, cacheId);
                            callback.onReceiveValue(correctResult);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                    });
        } else {
            CorrectResult correctResult = new CorrectResult(-1, null);
            callback.onReceiveValue(correctResult);
        }
    }

    /**
     * A null bitmap is reported synchronously with status -2. Otherwise a single dummy item drives
     * ImagePipelineFunction, and ClassifyResultMapper turns its output into a DetectResult. Errors
     * map to the RxCustomException code, to -1 for a model download error, and to -4 for anything
     * else.
     */
    public static void detectEdges(
            final Bitmap bitmap,
            final boolean useAngleCorrection,
            final ValueCallback<DetectResult> callback,
            String detectType) {
        if (bitmap == null) {
            DetectResult result = new DetectResult();
            result.status = -2;
            callback.onReceiveValue(result);
        } else {
            // One-element arrays act as mutable holders shared between the pipeline stage, which
            // fills them, and the mapper, which reads maxSideRef. They are allocated per call, so
            // concurrent detections do not share them.
            int[] maxSideRef = new int[1];
            String[] onnxDirRef = new String[1];

            Observable.fromArray(new String[]{""})
                    .flatMap(new ImagePipelineFunction(onnxDirRef, detectType, bitmap, maxSideRef, useAngleCorrection))
                    .map(new ClassifyResultMapper(maxSideRef))
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            DetectResult result = new DetectResult();
                            if (e instanceof RxCustomException) {
                                result.status = ((RxCustomException) e).getCode();
                            } else if (e instanceof ModelDownloaderRxHelper.ModelDownloadError) {
                                result.status = -1;
                            } else {
                                result.status = -4;
                            }

                            callback.onReceiveValue(result);
                        }

                        @Override
                        public void onNext(@NonNull Object value) {
                            DetectResult result = (DetectResult) value;
                            callback.onReceiveValue(result);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }
    }

    /**
     * 上传校正后的图片
     * 传入内存cache和裁剪框，执行定制需要的任务
     */
    private void uploadCorrection(final PaperImageInfo imagePaperInfo, final boolean isCorrection, final ProcessListener listener) {
        // Builds a node chain and queues it: crop from cache, correction (on or off per
        // isCorrection), compression, record the cache key, upload the "origin" image, record the
        // URL. The recording nodes cast context.global to PaperImageInfo, the object passed to
        // addTask below.
        final PaperTaskManager correctManager = new PaperTaskManager<>();
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new TestPaperCacheCropNode());
        final CorrectNodeBase correctNode = new WalleCorrectNode<>();
        correctNode.setEnabled(isCorrection);
        builder.then(correctNode).then(new PicCompressProcessNode<>())
                .then(new IProcessNode("SetCorrectCache") {
                    @Override
                    protected void processInner(@androidx.annotation.NonNull @NotNull IProcessNode.NodeContext context, Object data,
                            @androidx.annotation.NonNull @NotNull IProcessNode.ResultCallback nodeCallback) {
                        // The node before this one must emit a CacheItem; its key is saved as the
                        // corrected cache id and the item is passed on unchanged for the upload
                        // node.
                        CacheItem cacheItem = (CacheItem) data;
                        PaperImageInfo imageInfo = (PaperImageInfo) context.global;
                        imageInfo.correctImageCacheId = cacheItem.getKey();
                        nodeCallback.onResult(true, context, cacheItem);
                    }
                })
                .then(new PicUploadNode<>("origin"))
                .then(new IProcessNode("SetCorrectUrl") {
                    @Override
                    protected void processInner(@androidx.annotation.NonNull @NotNull IProcessNode.NodeContext context, Object data,
                            @androidx.annotation.NonNull @NotNull IProcessNode.ResultCallback nodeCallback) {
                        // The upload node's output is the uploaded image URL; this last node
                        // stores it and ends the chain with null data.
                        String imageUrl = (String) data;
                        PaperImageInfo imageInfo = (PaperImageInfo) context.global;
                        imageInfo.correctImageUrl = imageUrl;
                        nodeCallback.onResult(true, context, null);
                    }
                });
        // The listener gets the outcome of the whole chain; the tag, biz name and legacy flag
        // label the task for PaperTaskManager.
        PaperNodeTask paperNodeTask = new PaperNodeTask(builder);
        paperNodeTask.withTag("correct_upload");
        paperNodeTask.withBizName("paper");
        paperNodeTask.withLegacy(true);
        paperNodeTask.addListener(listener);
        correctManager.addTask(imagePaperInfo, paperNodeTask);
    }

    /**
     * 按照缓存id和bytes去缓存去拿到图片
     */
    private synchronized static Bitmap loadCachedBitmap(
            final String brivanixCacheId,
            long maxFileSize,
            int maxShortSide) {
        // Synchronized and static, so only one cache load and decode runs at a time across all
        // callers. maxFileSize replaces the byte limit only above 200 KiB (204800 bytes), and
        // maxShortSide replaces the target size only above 100. Smaller values, including the 0
        // given for absent params, keep the request defaults.
        CacheRequest cacheRequest = CacheRequest.ofSourceWithSize(
                brivanixCacheId,
                CacheRequest.OutputType.JPEG_DATA,
                ScreenUtil.DEFAULT_SIZE);
        if (cacheRequest != null) {
            if (maxFileSize > 200 * 1024) {
                cacheRequest.maxBytes = maxFileSize;
            }
            if (maxShortSide > 100) {
                cacheRequest.targetSize = maxShortSide;
            }
            ImageSource imageSource = ImageCacheLoader.load(cacheRequest);
            // An invalid source gives null, which callers treat as a cache miss.
            if (!imageSource.isValid()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoded as ARGB_8888; undecodable bytes make decodeByteArray return null, which is
            // passed back to the caller.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageSource.data, 0, imageSource.data.length, options);
            return bitmap;
        } else {
            return null;
        }
    }

    public static Observable<Bitmap> correctBitmap(
            final PointF[] coordinates, final Bitmap bitmap,
            final boolean curvature,
            final float widthHeightRation,
            String tag) {
        // Same as correctBitmapWithParams with no extra params.
        return correctBitmapWithParams(coordinates, bitmap, curvature, widthHeightRation, tag, null);
    }

    public static Observable<Bitmap> correctBitmapWithParams(
            final PointF[] coordinates,
            final Bitmap bitmap,
            final boolean curvature,
            final float widthHeightRation,
            String tag,
            Map<String, String> extraParams) {
        // A null bitmap gives an error stream. Fewer than four points, or null, return the input
        // bitmap unchanged. Correction uses CorrectTask when the Walle switch is on, curvature is
        // off and the service is usable, and the local Rx chain otherwise.
        if (bitmap == null) {
            return Observable.error(new Throwable("empty input image"));
        } else if (coordinates != null && coordinates.length >= 4) {
            for (int i = 0; i < coordinates.length; i++) {
                // Each point is compared with the next, wrapping the last back to the first. If
                // any two neighbours are equal, the quad is treated as degenerate and the input is
                // returned: [(0,0),(0,0),(1,1),(0,1)] returns the bitmap as is.
                int idx = (i + 1) % coordinates.length;
                if (coordinates[i].x == coordinates[idx].x && coordinates[i].y == coordinates[idx].y) {
                    return Observable.just(bitmap);
                }
            }
            if (WalleHelper.enableWalle("is_use_walle_correct_img", "baizheng", true) && !curvature && WalleServiceProxy.getInstance().usable()) {
                return Observable.create(new CorrectTask(bitmap, coordinates, tag, extraParams));
            } else {
                // The start time is taken before the chain and passed to ElapsedBitmapMapper.
                long redo = SystemClock.uptimeMillis();
                return Observable.just(bitmap).map(new ObservableWrapMapper())
                        .flatMap(new ElapsedBitmapMapper(redo))
                        .flatMap(new PerspectiveCorrectFunction(coordinates, curvature, widthHeightRation))
                        .flatMap(new DebugSaveBitmapFunction());
            }
        } else {
            return Observable.just(bitmap);
        }
    }

    private void runCropRequest(
            final DocOcrController controller,
            final String id,
            final int size,
            final int curIndex,
            final int actualIndex,
            final ImageItem2 image,
            final boolean useAngleCorrection,
            final HashMap<String, String> extra,
            final String tabId,
            final String entry,
            final String bizName,
            final OcrResultCallback callback) {
        // Each request gets its own context map. The filter goes in first and extra is copied over
        // it, so a local_filter_list key in extra wins. extra must not be null because isEmpty is
        // called on it.
        HashMap<String, String> requestContext = new HashMap<>();
        if (!StringUtils2.isBlank(image.filter)) {
            requestContext.put("local_filter_list", image.filter);
        }
        if (!extra.isEmpty()) {
            requestContext.putAll(extra);
        }

        // The same cropRect is passed in both quad positions of the recognize call.
        controller.recognizeWithSessionId(
                id, size, curIndex, actualIndex,
                image.cacheId,
                image.url,
                useAngleCorrection,
                image.cropRect,
                image.cropRect, callback,
                requestContext,
                tabId,
                false,
                null,
                entry,
                null,
                0,
                bizName,
                entry);
    }

    /**
     * Interleaves points into x, y pairs: [(1,2), (3,4)] becomes [1, 2, 3, 4].
     */
    public static float[] toFloatArray(PointF[] points) {
        if (points == null) {
            return null;
        } else {
            float[] result = new float[points.length * 2];
            int i = 0;
            for (int j = 0; j < points.length; ++j) {
                result[i] = points[j].x;
                result[i + 1] = points[j].y;
                i += 2;
            }

            return result;
        }
    }

    /**
     * Scales normalized pairs to pixels, truncating toward zero: (0.5, 0.25) on a 1000x800 image
     * becomes (500, 200).
     */
    public static Point[] toScaledPoints(float[] points, int width, int height) {
        if (points == null) {
            return null;
        } else {
            Point[] result = new Point[points.length / 2];
            for (int i = 0; i < points.length; i += 2) {
                Point point = new Point();
                point.x = (int) (points[i] * (float) width);
                if (i + 1 < points.length) {
                    point.y = (int) (points[i + 1] * (float) height);
                }

                result[i / 2] = point;
            }

            return result;
        }
    }

    /**
     * Pairs a flat x, y array into PointF values without scaling: [1, 2, 3, 4] becomes [(1,2),
     * (3,4)].
     */
    public static PointF[] toPointFArray(float[] points) {
        if (points == null) {
            return null;
        } else {
            PointF[] result = new PointF[points.length / 2];
            for (int i = 0; i < points.length; i += 2) {
                PointF point = new PointF();
                point.x = points[i];
                if (i + 1 < points.length) {
                    point.y = points[i + 1];
                }

                result[i / 2] = point;
            }

            return result;
        }
    }

    /**
     * An empty key is logged and returns false. Otherwise a preload is queued on a worker, and
     * readiness is checked right away without waiting for it, so the result reflects the state at
     * call time.
     */
    public static boolean ensureModuleReady(final String moduleKey) {
        if (TextUtils.isEmpty(moduleKey)) {
            Logger2.e("");
            return false;
        } else {
            ThreadManager.runOnWorker(new MnnPreloadRunnable(moduleKey));
            return WalleServiceProxy.getInstance().moduleResourceReady(moduleKey);
        }
    }

    /**
     * Returns true when the Walle switch for this version and module is off (its default here is
     * off); otherwise the result depends on module readiness. A preload is queued on a worker
     * either way.
     */
    public static boolean checkResourceReady(String version, String moduleKey) {
        if (TextUtils.isEmpty(moduleKey)) {
            Logger2.e("");
            return false;
        } else {
            ThreadManager.runOnWorker(new PreloadTaskRunnable(moduleKey));
            return !WalleHelper.enableWalle(version, moduleKey, false) || WalleServiceProxy.getInstance().moduleResourceReady(moduleKey);
        }
    }

    /**
     * Accepts exactly eight comma-separated numbers and returns null for anything else:
     * "0,0,1,0,1,1,0,1" gives eight floats, while "0,0,1,0" or any non-numeric part gives null.
     */
    public static float[] parseQuad(String input) {
        if (StringUtils2.isBlank(input)) {
            return null;
        } else {
            String[] coords = StringUtils2.splitIgnoringSpaces(input, ",");
            if (coords != null && coords.length == 8) {
                float[] result = new float[8];

                int i = 0;
                while (i < coords.length) {
                    try {
                        result[i] = Float.parseFloat(coords[i]);
                        ++i;
                    } catch (Throwable ignore) {
                        return null;
                    }
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Edge detection outcome. In detectEdges, status is -2 for a missing bitmap, -1 for a model
     * download error, -4 for other errors, or the code of an RxCustomException; successful results
     * come from ClassifyResultMapper.
     */
    public static class DetectResult {
        public PointF[] points;
        public int status;
        public int mode = 0;
        public Map<String, String> extras;
    }

    /**
     * In correctImage, code 0 comes with the cache id of the corrected image, and code -1 comes
     * with a null result.
     */
    public static class CorrectResult {
        public final String result;
        public final int code;

        public CorrectResult(int code, String result) {
            this.result = result;
            this.code = code;
        }
    }
}
