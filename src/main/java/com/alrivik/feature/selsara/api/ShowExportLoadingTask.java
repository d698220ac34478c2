/*
 * Tells the Flutter side to show the asset export loading dialog. It sends the JSON {showLoading:
 * true, loadingText: <resource string>} as the "UCEVT_Global_Asset_Export_Dialog" event through
 * FlutterViewRegistry.
 */
package com.alrivik.feature.selsara.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.resource.ResourceUtil;

public final class ShowExportLoadingTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        JSONObject params = new JSONObject();
        params.put("showLoading", Boolean.TRUE);
        params.put("loadingText", ResourceUtil.getString(R.string.PDFSettingManager_21535dab));
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_Asset_Export_Dialog", JSON.toJSONString(params));
    }
}
