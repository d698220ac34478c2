/*
 * Implements the asset bridge by forwarding each call to a feature-level handler. The image cache
 * lookup is posted through ThreadManager as a task, and its Flutter MethodChannel.Result is
 * adapted back to the ValueCallback2. Thumbnails arrive as a map that is copied into a fastjson
 * JSONObject. Asset queries, upload retries and item lookups are direct delegations.
 */
package app.bridge2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.FileThumbnailPicIdApi;
import com.bririlin.scank.feature.asset.handler.QueryAssetsApiV2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.selsara.api.ImageCacheLookupTask;
import com.alrivik.feature.selsara.api.ImagePathResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.coroutine.MapConsumer;
import app.provider.AssetRepository;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AssetBridgeImpl implements AssetBridge {
    @Override
    public void lookupImageCache(@NonNull JSONObject jSONObject, @NonNull final ValueCallback2<JSONObject> valueCallback2) {
        // The lookup runs asynchronously through ThreadManager.post, so the callback fires after
        // this method returns, not during it.
        ThreadManager.post(new ImageCacheLookupTask(jSONObject, new ImagePathResultCallback(new MethodChannel.Result() {
            @Override // io.flutter.plugin.common.MethodChannel.Result
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                // Errors reach the caller as a null value, with the error code, message and
                // details dropped, so callers must treat null as failure.
                valueCallback2.onReceiveValue(null);
            }

            @Override // io.flutter.plugin.common.MethodChannel.Result
            public void notImplemented() {
            }

            @Override // io.flutter.plugin.common.MethodChannel.Result
            public void success(@Nullable Object result) {
                // The result is cast to JSONObject, so any other non-null result type throws
                // ClassCastException here.
                valueCallback2.onReceiveValue((JSONObject) result);
            }
        })));
    }

    @Override
    public void retryUploadTasks(boolean force) {
        // The force argument is passed through to the queued retry.
        AssetIncreaseManager.getInstance().addRetryTask(force);
    }

    @Override
    public void queryAssets(@NonNull JSONObject jSONObject, @NonNull ValueCallback2<Response<AssetResponse>> valueCallback2) {
        QueryAssetsApiV2.INSTANCE.requestAssets(jSONObject, valueCallback2);
    }

    @Override
    public void requestThumbnail(@NonNull JSONObject jSONObject, @NonNull final ValueCallback2<JSONObject> valueCallback2) {
        FileThumbnailPicIdApi.instance.request(jSONObject, new MapConsumer() {
            @Override
            public void accept(@NonNull Map<String, ?> map) {
                // The map is copied into a HashMap<String, Object> because JSONObject's
                // constructor takes Map<String, Object>, which a Map<String, ?> does not satisfy.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.putAll(map);
                JSONObject result = new JSONObject(hashMap);
                valueCallback2.onReceiveValue(result);
            }
        });
    }

    @Override
    public AssetItem findAssetItem(String id, String path) {
        return AssetRepository.INSTANCE.getAssetItem(id, path);
    }
}
