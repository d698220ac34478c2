/*
 * Builds a photo share handler from a JS API JSON request and loads the request's images before
 * export. The constructor parses image (cache id, url) pairs and asset picture records, sets the
 * client source and completion deeplink, and binds a PhotoShareHandler whose data source is a
 * SelsaRaConfig wrapping this handler. prepareExportData lazily creates one shared ExportData and
 * starts or reuses one loading future. When that future completes, on the main thread, it fills
 * ExportData and sets exportReady. The static accessors let the data source and the completion
 * listener read the handler's state.
 */
package com.alrivik.feature.study.shareexport.jsapi;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import flags.FeatureFlags;

import app.melranix.MelraNixConfig;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;
import app.scan.visualresult.VisualResultStats;
import app.support.MainThreadExecutor;

public class CameraJsapiQuanoVelHandler extends QuanoVelHandler {
    /**
     * The loading future's value: the loaded list of pairs. ExportSubscriber sets pairs after
     * construction.
     */
    static class ImagePairResult {
        List<Pair<String, String>> pairs;

        ImagePairResult() {
        }
    }

    /**
     * (cache_id, url) pairs from image_data in request order; array entries that are not objects
     * are skipped, and missing keys give empty strings through optString.
     */
    private final List<Pair<String, String>> imagePairs = new ArrayList<>();
    /**
     * Records from asset_data that have both an origin source and a detail source; SelsaRaConfig
     * sends them as the increase record's picture list.
     */
    private final List<AssetsPictureRecord> pictureRecords = new ArrayList<>();
    /**
     * Null unless set by from_biz or by the clientSource key; SelsaRaConfig copies it to the
     * increase record only when non-null.
     */
    private Integer clientSource = null;
    private String completeDeeplink = null;
    private String fileName;
    private boolean addAsset;
    /**
     * Set once the loaded images are merged into exportData, or at once when there is nothing to
     * load. prepareExportData reuses a finished future only while this is true.
     */
    private boolean exportReady = false;

    private ListenableFuture<ImagePairResult> loadingFuture;
    private ExportData exportData;
    public CameraJsapiQuanoVelHandler(JSONObject jsonObject) {
        super(jsonObject.optString("biz"));
        if (FeatureFlags.DEBUG) {
            jsonObject.toString();
        }
        this.fileName = jsonObject.optString("file_name", "");
        JSONArray json_array = jsonObject.optJSONArray("image_data");
        if (json_array != null) {
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_obj = json_array.optJSONObject(i);
                if (json_obj != null) {
                    imagePairs.add(new Pair<>(json_obj.optString("cache_id"), json_obj.optString("url")));
                }
            }
        }

        // ai_design supplies client source 7 and the homepage deeplink as defaults; the explicit
        // clientSource and complete_deeplink keys are applied afterwards, so they override them,
        // and has() keeps an absent key from resetting the value.
        if ("ai_design".equals(jsonObject.optString("from_biz"))) {
            clientSource = 7;
            completeDeeplink = MelraNixConfig.getHomepageUrl();
        }
        if (jsonObject.has("clientSource")) {
            clientSource = jsonObject.optInt("clientSource");
        }
        if (jsonObject.has("complete_deeplink")) {
            completeDeeplink = jsonObject.optString("complete_deeplink");
        }
        this.addAsset = jsonObject.optBoolean("add_asset", false);
        JSONArray json_array2 = jsonObject.optJSONArray("asset_data");
        if (json_array2 != null) {
            int i2 = 0;
            while (i2 < json_array2.length()) {
                JSONObject json_obj = json_array2.optJSONObject(i2);
                if (json_obj != null) {
                    String origin_url = json_obj.optString("origin_url");
                    String detail_url = json_obj.optString("detail_url");
                    String origin_cache_id = json_obj.optString("origin_cache_id");
                    String detail_cache_id = json_obj.optString("detail_cache_id");
                    String resolved_origin_path = CacheItem.resolvePath(origin_cache_id);
                    String resolved_detail_path = CacheItem.resolvePath(detail_cache_id);
                    // A record is kept only when each side has a url or a resolved cache path;
                    // e.g. an entry with origin_url but neither detail_url nor a resolvable
                    // detail_cache_id is dropped.
                    if ((!TextUtils.isEmpty(origin_url) || !TextUtils.isEmpty(resolved_origin_path))
                        && (!TextUtils.isEmpty(detail_url) || !TextUtils.isEmpty(resolved_detail_path))) {
                        AssetsPictureRecord picture_record = new AssetsPictureRecord();
                        picture_record.setOriginUrl(origin_url);
                        picture_record.setOriginPath(resolved_origin_path);
                        picture_record.setResultUrl(detail_url);
                        picture_record.setResultPath(resolved_detail_path);
                        picture_record.setName(UUID.randomUUID().toString() + ".jpg");
                        // The order is the 1-based index in asset_data, not in the kept list, so
                        // dropped entries leave gaps: keeping entries 0 and 2 gives orders 1 and
                        // 3.
                        picture_record.setOrder(i2 + 1);
                        pictureRecords.add(picture_record);
                    }
                }
                i2++;
            }
        }
        // The data source wraps this handler, so export params and pending futures requested by
        // the share handler come back into prepareExportData.
        SelsaRaConfig camera_asset_config = new SelsaRaConfig(this);
        ExportLoadingConfig.ExportLoadingConfigBuilder export_loading_config_builder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
        String str_finish = ResourceUtil.getString(R.string.CameraJsapiQuanoVelHandler_83fb294d);
        export_loading_config_builder.setFinishText(str_finish);
        String str_progress = ResourceUtil.getString(R.string.CameraJsapiQuanoVelHandler_89a54187);
        export_loading_config_builder.setProgressText(str_progress);
        ExportLoadingConfig loading_config = export_loading_config_builder.build();
        PhotoShareHandler.PhotoShareHandlerBuilder photo_share_handler_builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
        photo_share_handler_builder.setLoadingConfig(loading_config);

        photo_share_handler_builder.setDataSource(camera_asset_config);
        photo_share_handler_builder.setAccount(AccountDefine.LoginEntry.OTHERS);
        photo_share_handler_builder.setTitle(this.fileName);
        photo_share_handler_builder.setCompleteDeeplink(this.completeDeeplink);
        PhotoShareHandler photo_share_handler = photo_share_handler_builder.build();

        // When there is a completion deeplink, the view model's complete state starts as false.
        if (!TextUtils.isEmpty(this.completeDeeplink)) {
            photo_share_handler.getViewModel().getCompleteState().setValue(false);
        }

        bindViewModel(photo_share_handler);
    }

    /**
     * Package-level static accessors through which SelsaRaConfig and the completion listener read
     * and set the handler's fields.
     */
    static Integer getClientSource(CameraJsapiQuanoVelHandler handler) {
        return handler.clientSource;
    }

    static List<AssetsPictureRecord> getPictureRecords(CameraJsapiQuanoVelHandler handler) {
        return handler.pictureRecords;
    }

    static ListenableFuture<ImagePairResult> getLoadingFuture(CameraJsapiQuanoVelHandler handler) {
        return handler.loadingFuture;
    }

    static boolean isExportReady(CameraJsapiQuanoVelHandler handler) {
        return handler.exportReady;
    }

    static List<Pair<String, String>> getImagePairs(CameraJsapiQuanoVelHandler handler) {
        return handler.imagePairs;
    }

    static String getFileName(CameraJsapiQuanoVelHandler handler) {
        return handler.fileName;
    }

    static ExportData getExportData(CameraJsapiQuanoVelHandler handler) {
        return handler.exportData;
    }

    static void setExportReady(CameraJsapiQuanoVelHandler handler, boolean ready) {
        handler.exportReady = ready;
    }

    /**
     * Returns false only when the parent is not incognito and add_asset was true; every other
     * combination returns true.
     */
    @Override
    protected boolean isIncognitoMode() {
        if (!super.isIncognitoMode() && this.addAsset) {
            return false;
        }
        return true;
    }

    /**
     * Dismissing the dialog reports the change-name click statistic with this business's stat
     * parameters.
     */
    @Override
    public void onDialogDismiss() {
        VisualResultStats.reportChangeNameClick(mBizName, mHandlerConfig.getStatParams());
    }

    /**
     * Returns the shared ExportData at once, possibly before images have loaded, and later tells
     * valueCallback, if non-null, whether loading succeeded. Repeated calls share one loading
     * future, but each call that reaches addListener adds another listener, so a callback passed
     * on every call fires once per call.
     */
    static ExportData prepareExportData(CameraJsapiQuanoVelHandler quanoVelHandler, ValueCallback<Boolean> valueCallback) {
        if (quanoVelHandler.exportData == null) {
            quanoVelHandler.exportData = new ExportData(quanoVelHandler.imagePairs, new ArrayList());
        }
        // A finished load that failed is dropped so that it is started again below.
        if (quanoVelHandler.loadingFuture != null && quanoVelHandler.loadingFuture.isDone() && !quanoVelHandler.exportReady) {
            try {
                quanoVelHandler.loadingFuture.get();
            } catch (Exception e) {
                quanoVelHandler.loadingFuture = null;
            }
        }
        // Loading already done and ready: reports success at once and adds no listener.
        if (quanoVelHandler.loadingFuture != null && quanoVelHandler.loadingFuture.isDone() && quanoVelHandler.exportReady) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(true);
            }
            return quanoVelHandler.exportData;
        }
        // No future at this point means a first call or a reload after a failure. If
        // loadImageDatas returns null there is nothing to load, so a completed future holding null
        // is stored and readiness is set at once.
        if (quanoVelHandler.loadingFuture == null) {
            Observable<List<Pair<String, String>>> loadImageDatas = CameraJsapiShareExportHandler.loadImageDatas(quanoVelHandler.imagePairs);
            if (loadImageDatas == null) {
                quanoVelHandler.loadingFuture = Futures.immediateFuture(null);
                quanoVelHandler.exportReady = true;
            } else {
                // Otherwise ExportFutureResolver subscribes to the Observable, and its subscriber
                // completes the future with the first emitted list or with the error.
                quanoVelHandler.loadingFuture = CallbackToFutureAdapter.getFuture(new ExportFutureResolver(quanoVelHandler, loadImageDatas));
            }
        }
        // The listener runs through the main-thread executor, including when the future is already
        // complete at this point.
        quanoVelHandler.loadingFuture.addListener(new Runnable() {
            @Override
            public void run() {
                // If the handler is already ready (the completed null future, or an earlier
                // listener that already merged), success is reported without merging again.
                if (CameraJsapiQuanoVelHandler.isExportReady(quanoVelHandler)) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(true);
                        return;
                    }
                    return;
                }
                ImagePairResult image_pair_result;
                try {
                    // A failed load reports false and leaves exportReady false, so the next
                    // prepareExportData call drops this future and starts a new load.
                    image_pair_result = getLoadingFuture(quanoVelHandler).get();
                } catch (Exception e) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(false);
                        return;
                    }
                    return;
                }
                // A null result or a null list still ends with readiness set and success reported,
                // leaving exportData's pairs as first created.
                if (image_pair_result != null && image_pair_result.pairs != null) {
                    // Pairs are rebuilt in request order and matched by url: for each requested
                    // pair, the first loaded pair with the same second value is added, and
                    // requested urls with no match are dropped. E.g. requested (a,u1),(b,u2) with
                    // loaded (x,u2),(y,u1) gives (y,u1),(x,u2).
                    getExportData(quanoVelHandler).pairs = new ArrayList();
                    for (Pair<String, String> pair : getImagePairs(quanoVelHandler)) {
                        if (pair != null) {
                            String pair_second = pair.second;
                            for (Pair<String, String> pair2 : image_pair_result.pairs) {
                                if (pair2 != null && TextUtils.equals(pair_second, (CharSequence) pair2.second)) {
                                    getExportData(quanoVelHandler).pairs.add(new Pair<>(pair2.first, pair2.second));
                                    break;
                                }
                            }
                        }
                    }
                    // Each picture record becomes one page info appended to pageInfos. url takes
                    // the origin path, ossKey the origin url, filePath the result path and
                    // fileName the result url.
                    for (AssetsPictureRecord picture_record : getPictureRecords(quanoVelHandler)) {
                        if (picture_record != null) {
                            ExportData.ExportFileInfo export_file_info = new ExportData.ExportFileInfo();
                            export_file_info.url = picture_record.getOriginPath();
                            export_file_info.ossKey = picture_record.getOriginUrl();
                            export_file_info.filePath = picture_record.getResultPath();
                            export_file_info.fileName = picture_record.getResultUrl();
                            getExportData(quanoVelHandler).pageInfos.add(export_file_info);
                        }
                    }
                }
                setExportReady(quanoVelHandler, true);
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(true);
                }
            }
        }, MainThreadExecutor.getInstance());
        return quanoVelHandler.exportData;
    }


}
