/*
 * Runs image recognition for the universal result screen and routes the outcome to the view model
 * and the result bridge. recognize shrinks and compresses the bitmap into a temp file, wraps its
 * cache key in a PaperInfo, uploads it and hands the reply to handleRecognizeResult on a
 * ThreadManager thread. That method posts a crop rect and calls dispatchResult. dispatchResult
 * either injects the result as an app-state script and sends it one second later, or sends it at
 * once. startRecognize sends a default result when the chain did not succeed, and each recognize
 * call cancels any delayed send still queued on the shared handler.
 */
package com.alrivik.feature.study.main.universal.result.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.state.AppStateBridge;
import app.state.ExpiringCache2;
import cms.PelreTo;
import app.file2.FileUtils3;
import paper.task.ResultTag;
import paper.task.UniversalIdentifyListener;
import paper.task.BrivaNixCacheUtil;
import app.image3.ImageCompressor2;
import app.study.imagemodel.OcrImageInfo;
import app.capture.PaperInfo;
import renneto.RenneToKeys;
import app.camera.request.FilterUploadNode2;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.universal.result.UniversalResultBridge;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalIdentifyDirectModel {
    /**
     * Bound to the looper of the constructing thread, which therefore needs a Looper; the delayed
     * send in dispatchResult runs there.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private final UniversalResultBridge dataSource;
    private final CameraResultBuilder.QrResultBuilder resultSession;
    private final UniversalResultViewModel viewModel;

    public UniversalIdentifyDirectModel(CameraResultBuilder.QrResultBuilder resultSession, UniversalResultViewModel viewModel, UniversalResultBridge dataSource) {
        this.resultSession = resultSession;
        this.viewModel = viewModel;
        this.dataSource = dataSource;
    }

    /**
     * Turns a pixel box [left, top, right, bottom] into fractions of the image size, which is read
     * by a bounds-only decode that loads no pixels. Example: axis [100, 50, 300, 250] on a 400×500
     * image gives 0.25, 0.1, 0.75, 0.5. A list that is not exactly four long returns null, and the
     * caller replaces null with the full frame.
     */
    private RectF computeNormalizedRect(List<Integer> axis, String filePath) {
        if (axis.size() != 4) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        RectF rectF = new RectF();
        rectF.left = (axis.get(0) * 1.0f) / imageWidth;
        rectF.top = (axis.get(1) * 1.0f) / imageHeight;
        rectF.right = (axis.get(2) * 1.0f) / imageWidth;
        rectF.bottom = (axis.get(3) * 1.0f) / imageHeight;
        return rectF;
    }

    private void dispatchResult(ResultTag resultTag, String logId, String event, String query, boolean withRect) {
        // The CMS switch defaults to true; with it on and a rect wanted, the page gets the result
        // through injection before the send, otherwise the send happens directly below.
        if (PelreTo.getBoolean("cms_universal_use_app_state_data", true) && withRect) {
            final JSONObject resultJson = this.dataSource.buildResultJson(resultTag, logId, event, query, this.resultSession.getQrResult());
            try {
                JSONObject jsonObject = new JSONObject();
                // The result is wrapped under one key for the app-state script; if building the
                // wrapper throws, the same JSON is stored in ExpiringCache2 under that key
                // instead.
                jsonObject.put("quark_lens_460_result", resultJson);
                CameraWebPreRenderManager.getInstance().injectScript(AppStateBridge.buildAppStateScript(jsonObject.toString()), false);
            } catch (JSONException unused) {
                ExpiringCache2.getInstance().put("quark_lens_460_result", resultJson);
            }
            this.viewModel.getPageTitle().postValue(WebViewResultViewPager.getIdentifyHtmlUrl());
            // The send waits 1000 ms on the shared handler, so a recognize call within that second
            // removes it and it is never sent.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UniversalIdentifyDirectModel.this.dataSource.sendGoodsResult(resultTag, logId, event, query, UniversalIdentifyDirectModel.this.resultSession.getQrResult());
                }
            }, 1000L);
            return;
        }
        this.dataSource.sendGoodsResult(resultTag, logId, event, query, this.resultSession.getQrResult());
    }

    public void recognize(final Bitmap source, final boolean recycleSource, final boolean withRect) {
        // Drops any delayed send left by an earlier dispatchResult, so a result for a previous
        // image is not sent after a new recognition starts.
        this.handler.removeCallbacksAndMessages(null);
        final long currentTimeMillis = System.currentTimeMillis();
        OcrImageInfo ocrImageInfo = new OcrImageInfo();
        ProcessChainBuilder accept = ProcessChainBuilder.fromNode(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull @NotNull IProcessNode.NodeContext context, Object variable, @NonNull @NotNull IProcessNode.ResultCallback callback) {
                Bitmap bitmap = source;
                boolean recycle;
                // Downscale so that the short side is at most 512 px
                int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Example: a 1024×768 source has a short side of 768, so the scale is 512/768 ≈
                // 0.667 and the result is 682×512.
                if (min > 512) {
                    float scale = (float) 512 / min;
                    Bitmap scaled = CameraBitmapUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                    // The caller's bitmap is recycled only when it was downscaled and
                    // recycleSource is set, and the scaled copy is then recycled after
                    // compression; an unscaled source is never recycled here.
                    recycle = recycleSource;
                    if (recycle) {
                        bitmap.recycle();
                    }
                    bitmap = scaled;
                } else {
                    recycle = false;
                }
                TempImageSaver saver = TempImageSaver.getInstance("common");
                // Lower the quality step by step until the image is at most 200 KB
                float quality = 0.95f;
                byte[] bytes = ImageCompressor2.compressJpeg(bitmap, 0.95f, false);
                // Quality drops by 0.05 per pass from 0.95, and the loop also stops once quality
                // is no longer above 0.1, so the written bytes can still exceed 204800.
                while (bytes.length > 204800 && quality > 0.1f) {
                    quality -= 0.05f;
                    if (quality > 0.0f) {
                        bytes = ImageCompressor2.compressJpeg(bitmap, quality, false);
                    }
                }
                if (recycle) {
                    bitmap.recycle();
                }
                File file = FileUtils3.createFile(saver.generatePath());
                try {
                    // A write failure ends the chain, so no file path is passed on.
                    FileUtils3.writeBytes(file, bytes, false);
                } catch (IOException e) {
                    callback.onResult(false, context, null);
                    return;
                }
                String absolutePath = file.getAbsolutePath();
                // The written path becomes a file cache entry converted to a smart image, whose
                // key the next node reads.
                CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
                fileCache.setFilePath(absolutePath);
                callback.onResult(true, context, CacheItem.SmartImageCache.convertToSmartImage(fileCache));
            }
        }).then(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull IProcessNode.NodeContext context, Object variable, @NonNull IProcessNode.ResultCallback callback) {
                CacheItem smartImageCache = (CacheItem.SmartImageCache) variable;
                // Only the cache key and the "all_recognize" tag are set; the upload node after
                // this fills in the rest.
                callback.onResult(true, context, new PaperInfo(null, null, smartImageCache.getKey(), null, "all_recognize", -1));
            }
        }).then(new FilterUploadNode2<>()).then(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull IProcessNode.NodeContext context, Object variable, @NonNull IProcessNode.ResultCallback callback) {
                PaperInfo result = (PaperInfo) variable;
                // The cost spans compression, writing and upload, and it is recorded before result
                // handling is posted.
                UniversalIdentifyDirectModel.this.viewModel.setRecognizeCost(System.currentTimeMillis() - currentTimeMillis);
                ThreadManager.post(2, new IdentifyTaskRunnable(UniversalIdentifyDirectModel.this, result, withRect));
                callback.onResult(true, context, result);
            }
        });
        // The chain runs as a task under the "common" biz name and tag, and
        // UniversalIdentifyListener receives the model and rect flag for the task's events.
        PaperTaskManager paperTaskManager = new PaperTaskManager<>();
        PaperNodeTask paperNodeTask = new PaperNodeTask(accept);
        paperNodeTask.withBizName("common");
        paperNodeTask.withTag("common");
        paperNodeTask.addListener(new UniversalIdentifyListener(this, withRect));
        paperTaskManager.submit(ocrImageInfo, paperNodeTask);
    }

    /**
     * Handles an upload reply. Without extra JSON it dispatches a tag with code -1 and the image
     * path, using the configured default value and source ("default" and "shoot" if unset), then
     * clears the main item. Otherwise it may post a crop rect, sets loading, and dispatches a tag
     * carrying the JSON text with code 0.
     */
    static void handleRecognizeResult(UniversalIdentifyDirectModel multiObjectDirectModel, PaperInfo paperInfo, boolean withRect) {
        String path = paperInfo.getPrimaryPath();
        JSONObject extraJson = paperInfo.getExtraJson();
        CameraResultBuilder.QrResultBuilder qrResultBuilder = multiObjectDirectModel.resultSession;
        UniversalResultViewModel universalResultViewModel = multiObjectDirectModel.viewModel;
        if (extraJson == null) {
            String defaultValue = (String) qrResultBuilder.getConfig(RenneToKeys.DEFAULT_VALUE, "default");
            String source = (String) qrResultBuilder.getConfig(RenneToKeys.SOURCE_KEY, "shoot");
            String originUrl = universalResultViewModel.getOriginUrl();
            multiObjectDirectModel.dispatchResult(new ResultTag(null, -1, path), defaultValue, source, originUrl, withRect);
            universalResultViewModel.getMainItem().postValue(null);
            return;
        }
        if (withRect) {
            try {
                // A missing ret or axis, or a non-integer entry, throws JSONException, and the
                // crop then falls back to the full frame 0,0,1,1.
                JSONArray jSONArray = extraJson.getJSONObject("ret").getJSONArray("axis");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    arrayList.add(Integer.valueOf(jSONArray.getInt(i)));
                }
                RectF computeNormalizedRect = multiObjectDirectModel.computeNormalizedRect(arrayList, BrivaNixCacheUtil.getCachedUrl(path));
                if (computeNormalizedRect == null) {
                    computeNormalizedRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                }
                universalResultViewModel.getCropRect().postValue(computeNormalizedRect);
            } catch (JSONException e) {
                universalResultViewModel.getCropRect().postValue(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
            }
        }
        // Loading is set only on this JSON path, because the no-JSON branch returned above.
        universalResultViewModel.getLoading().setValue(Boolean.TRUE);
        multiObjectDirectModel.dispatchResult(new ResultTag(extraJson.toString(), 0, path), (String) qrResultBuilder.getConfig(RenneToKeys.DEFAULT_VALUE, "default"), (String) qrResultBuilder.getConfig(RenneToKeys.SOURCE_KEY, "shoot"), universalResultViewModel.getOriginUrl(), withRect);
    }

    /**
     * A success returns at once. A failure posts a null main-item event, then on a ThreadManager
     * thread dispatches an empty tag with code -1 and no path, using the configured default value
     * and source.
     */
    public static void startRecognize(final UniversalIdentifyDirectModel universalIdentifyDirectModel, final boolean withRect, boolean success, IProcessNode iProcessNode) {
        if (success) {
            return;
        }
        universalIdentifyDirectModel.viewModel.getMainItem().postEvent(null);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ResultTag resultTag = new ResultTag(null, -1, null);
                String defaultValue = (String) universalIdentifyDirectModel.resultSession.getConfig(RenneToKeys.DEFAULT_VALUE, "default");
                String source = (String) universalIdentifyDirectModel.resultSession.getConfig(RenneToKeys.SOURCE_KEY, "shoot");
                universalIdentifyDirectModel.dispatchResult(resultTag, defaultValue, source, universalIdentifyDirectModel.viewModel.getOriginUrl(), withRect);
            }
        });
    }
}
