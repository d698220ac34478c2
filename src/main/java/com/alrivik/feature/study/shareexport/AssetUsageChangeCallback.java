/*
 * For any non-null response, dispatches the global asset-usage state change event through the view
 * registry with an empty JSON object as its payload; the response's content is never read.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.flutter.FlutterViewRegistry;

public final class AssetUsageChangeCallback implements ValueCallback2 {
    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object resp) {
        if (((Response) resp) != null) {
            JSON object = new JSONObject();
            FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_AssetUsageStateChange", object.toJSONString());
        }
    }
}
