/*
 * Asset operations a bridge exposes: finding an asset item by id and path, retrying upload tasks,
 * and JSON-in, callback-out requests for image cache lookups, asset queries and thumbnails.
 */
package app.bridge2;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.request.Response;

public interface AssetBridge extends CropContext {
    AssetItem findAssetItem(String id, String path);

    void lookupImageCache(@NonNull JSONObject jSONObject, @NonNull ValueCallback2<JSONObject> valueCallback2);

    void queryAssets(@NonNull JSONObject jSONObject, @NonNull ValueCallback2<Response<AssetResponse>> valueCallback2);

    void requestThumbnail(@NonNull JSONObject jSONObject, @NonNull ValueCallback2<JSONObject> valueCallback2);

    void retryUploadTasks(boolean force);
}
