/*
 * Converts an asynchronously delivered Response of AssetItem into a mutable map and hands it to
 * the MapConsumer given at construction. A null value is answered with the
 * FlutterResponse.getError map instead. Otherwise the response is encoded to a JsonElement with
 * the primary serialization store and then flattened into a map.
 */
package com.bririlin.scank.feature.asset.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.selsara.api.FlutterResponse;
import com.bririlin.scank.request.Response;

import java.util.LinkedHashMap;

import app.config2.JsonElementsKtKt;
import app.config2.ServiceLazyHolder;
import kotlin.collections.MapsKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import app.coroutine.MapConsumer;

public final class AssetResponseCallback implements ValueCallback2 {
    final MapConsumer callback;

    AssetResponseCallback(MapConsumer callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object arg) {
        Response response = (Response) arg;
        if (response == null) {
            callback.accept(FlutterResponse.getError("data is null"));
            return;
        }
        // The cast is unchecked: the serializer is built for AssetItem payloads, so the value is
        // treated as that type.
        JsonElement json = ServiceLazyHolder.getPrimaryStore().encodeToJsonElement(Response.Companion.serializer(AssetItem.Companion.serializer()), (Response<AssetItem>) response);
        JsonObject jsonObject = null;
        if (json instanceof JsonObject) {
            jsonObject = (JsonObject) json;
        }

        // A result that is not a JSON object falls back to an empty LinkedHashMap, so the consumer
        // always gets a map and never null.
        callback.accept(MapsKt.toMutableMap(jsonObject != null ? JsonElementsKtKt.toMap(jsonObject) : new LinkedHashMap<>()));
    }
}
