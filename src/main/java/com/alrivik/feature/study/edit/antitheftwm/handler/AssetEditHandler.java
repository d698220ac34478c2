/*
 * Applies the chosen watermark to every image of an asset, uploads the results and asks the server
 * to replace the asset's pictures. handleResult shows a progress overlay, then starts an RxJava
 * chain. The chain runs applyWatermark on the ThreadManager executor and passes the models it
 * returns to AssetBatchUploadFunction, which leads through AssetUploadChainFunction to
 * buildUploadRequest and AssetCacheApplier. The Boolean result reaches onUploadFinished on the
 * main thread. The view model's size event is the shared progress channel: an index advances the
 * overlay and null hides it.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appenv.AppEnvironment;
import file.detect.FileUtil2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import message.EventDispatcher;
import message.MessageIds;
import app.camera.asset.SelsaRaRecord;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class AssetEditHandler implements ResultHandler {
    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel antiTheftViewModel;
    private final WindowManager2 callback;
    /**
     * Created once and attached to the current window only while it has no parent, so repeated
     * handleResult calls do not add it twice.
     */
    private CameraProcessLoadingView loadingView;

    public AssetEditHandler(AntiTheftContext antiTheftContext, AntiTheftViewModel antiTheftViewModel, WindowManager2 callback) {
        this.antiTheftContext = antiTheftContext;
        this.antiTheftViewModel = antiTheftViewModel;
        this.callback = callback;
        this.loadingView = new CameraProcessLoadingView(AppEnvironment.getApplicationContext());
        // Index n shows progress n+1. For example, index 2 of 3 items shows 3 and switches to the
        // finishing text; null hides the overlay.
        antiTheftViewModel.getSizeEvent().observe(position -> {
            if (position == null) {
                loadingView.hide();
            } else {
                int process = position + 1;
                loadingView.setProgress(process);
                if (process == this.antiTheftContext.getItems().size()) {
                    loadingView.setLoadingText(ResourceUtil.T(R.string.AssetEditHandler_0c8e0b0c));
                }
            }
        });
    }

    /**
     * Static accessor through which LoadingViewAttachCallback reaches the private overlay.
     */
    static CameraProcessLoadingView getLoadingView(AssetEditHandler handler) {
        return handler.loadingView;
    }

    @Override
    public void handleResult(WatermarkConfig watermarkConfig, boolean cancel) {
        // A null config or a cancel does nothing, and no overlay is shown.
        if (watermarkConfig != null && !cancel) {
            // The asset's fid later becomes the request's parentId, so an empty one stops here
            // with a toast, before any image work.
            if (TextUtils.isEmpty(this.antiTheftContext.getAsset().getFid())) {
                ToastManager.getInstance().showToast(ResourceUtil.T(R.string.AssetEditHandler_aac521e5), 0);
                return;
            }
            if (this.loadingView.getParent() == null) {
                EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new LoadingViewAttachCallback(this));
            }
            // applyWatermark posts zero-based indexes, so a max equal to the item count is filled
            // by the last index.
            this.loadingView.setProgressMax(this.antiTheftContext.getItems().size());
            this.loadingView.setLoadingText(ResourceUtil.T(R.string.AssetEditHandler_77b422dc));
            this.loadingView.show();
            List items = this.antiTheftContext.getItems();
            long startTime = System.currentTimeMillis();
            // subscribeOn puts decoding, drawing and upload on the ThreadManager executor, and
            // observeOn delivers both consumers on the main thread. An error from any stage
            // reaches the error consumer, which toasts and posts null to hide the overlay.
            Observable.just(items).flatMap(list -> applyWatermark(this, watermarkConfig, startTime, list))
                    .flatMap(new AssetBatchUploadFunction(this))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                    .subscribe(result -> onUploadFinished(this, startTime, (Boolean) result), error -> {
                        ToastManager.getInstance().showCommonToast(ResourceUtil.T(R.string.AssetEditHandler_fdeb6a58), 0);
                        this.antiTheftViewModel.getSizeEvent().post(null);
                    });
        }
    }

    /**
     * Builds the server request from the pairs returned by UploadFacade.loadAllPaths. The first
     * value is used as the remote url; the second is looked up in modelMap, which
     * ImagePathCollector keyed by local image path, and pairs without a match are dropped. Each
     * matched model gets its remote url set and contributes its item's fid, the url and the file
     * name. The returned Observable sends the request only when subscribed.
     */
    public static ObservableSource buildUploadRequest(AssetEditHandler antiTheftContext, Map modelMap, List result) {
        JSONArray files = new JSONArray();
        String parentId = antiTheftContext.antiTheftContext.getAsset().getFid();
        for (Pair<String, String> pathAndUrl : (List<Pair<String, String>>) result) {
            JSONObject file = new JSONObject();
            AssetModel model = (AssetModel) modelMap.get(pathAndUrl.second);
            if (model == null) {
                continue;
            } else {
                model.setRemoteUrl(pathAndUrl.first);
                AssetItem assetItem = model.getAssetItem();
                file.put("fid", assetItem.getFid());
                file.put("url", pathAndUrl.first);
                file.put("name", assetItem.getFileName());
                files.add(file);
            }
        }
        JSONObject requestBody = new JSONObject();
        requestBody.put("files", files);
        requestBody.put("parentId", parentId);
        requestBody.put("product", antiTheftContext.antiTheftContext.getAsset().getSource());
        return Observable.create(new AssetUploadSubscriber(requestBody));
    }

    /**
     * Runs on the worker thread. For each record it picks an existing file, first the record's
     * name and then its model's image path, decodes it with a limit of 2000, draws the watermark
     * and caches the result. Records with neither file are skipped and post no progress. Only
     * models of processed records are returned for upload; an empty list makes
     * AssetUploadChainFunction finish with TRUE.
     */
    public static ObservableSource applyWatermark(AssetEditHandler assetEditHandler, WatermarkConfig watermarkConfig, long startTime, List assetList) {
        ArrayList assetModels = new ArrayList(assetList.size());
        for (int i = 0; i < assetList.size(); i++) {
            SelsaRaRecord record = (SelsaRaRecord) assetList.get(i);
            String path = record.getName();
            if (!FileUtil2.fileExists(path)) {
                if (record.getModel() != null) {
                    path = record.getModel().getImagePath();
                }
                if (!FileUtil2.fileExists(path)) {
                    continue;
                }
            }
            Bitmap bitmap = ProImageUtils.decodeMutableScaled(path, 2000L);
            // Drawing through a Canvas needs a mutable bitmap, which is why the mutable decoder is
            // used.
            new AntiTheftWatermarkPainter().drawWatermark(watermarkConfig, new Canvas(bitmap));
            CacheItem.SmartImageCache item = CacheItem.fromBitmap(bitmap, true);
            // The cached copy's path replaces the model's image and the record's path, so later
            // steps read the watermarked file.
            String itemPath = item.getPath2();
            // A record without a model still gets its path updated but is not uploaded.
            if (record.getModel() != null) {
                record.getModel().changeImage(itemPath);
            }
            record.setPath(itemPath);
            if (record.getModel() != null) {
                assetModels.add(record.getModel());
            }
            // Posts the loop index, not a count of processed items, so a skipped record leaves a
            // gap in progress.
            assetEditHandler.antiTheftViewModel.getSizeEvent().post(Integer.valueOf(i));
        }
        System.currentTimeMillis();
        return Observable.just(assetModels);
    }

    /**
     * Always hides the overlay first by posting null. FALSE, which comes from a nonzero response
     * code, shows a failure toast and keeps the window open. TRUE notifies the Flutter side that
     * the asset changed and then closes this window.
     */
    public static void onUploadFinished(AssetEditHandler assetEditHandler, long startTime, Boolean success) {
        System.currentTimeMillis();
        assetEditHandler.antiTheftViewModel.getSizeEvent().post(null);
        if (!success.booleanValue()) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.T(R.string.AssetEditHandler_6860f714), 0);
        } else {
            AssetItem item = assetEditHandler.antiTheftContext.getAsset();
            // The event and popWindow run together on the UI thread, event first.
            ThreadManager.runOnUiThread(() -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dirty", true);
                jsonObject.put("fids", item.getFid());
                jsonObject.put("fid", item.getFid());
                jsonObject.put("not_reset_select", true);
                FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_SelsaRaStateChange", jsonObject.toJSONString());
                assetEditHandler.callback.popWindow(false);
            });
        }
    }
}
