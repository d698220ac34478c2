/*
 * Takes a web view id and SGI info string from a Bundle, hands both to the controller, then asks
 * it to inject. A missing "webViewId" reads as 0, and a missing "sgiInfo" comes through as null.
 */
package app.search.handler;

import android.os.Bundle;

import com.alrivik.feature.searchweb.window.suggest.SgiLog;

public class SgiInfoInjectHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!(data instanceof Bundle)) {
            return;
        }
        if (sgiController == null) {
            return;
        }
        Bundle bundle = (Bundle) data;
        int webViewId = bundle.getInt("webViewId");
        String sgiInfo = bundle.getString("sgiInfo");
        // The info is handed over before injectSgiInfo runs, so the injection can use it.
        sgiController.getWebViewInfo(webViewId, sgiInfo);
        sgiController.injectSgiInfo();
        SgiLog.log("searchWebController have received msg injecting sgiInfo.", false);
    }

}
