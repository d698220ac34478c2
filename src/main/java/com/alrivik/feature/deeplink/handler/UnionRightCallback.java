/*
 * Completes a product-right query by opening the file-conversion screen with the caller's
 * parameter map. On error the map is sent unchanged. On success, a response that has the union
 * right first gets a cloud-drive "openLink" and a "maxFileCount" of 1 added, so both outcomes
 * still dispatch OPEN_CONVERT_FILE.
 */
package com.alrivik.feature.deeplink.handler;

import app.message.MessageDef;
import app.message.MessageDispatcher;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

import java.util.Map;

class UnionRightCallback implements ResultCallback {

    final Map params;

    UnionRightCallback(Map params) {
        this.params = params;
    }

    @Override
    public void onError(int i, String s) {
        MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.OPEN_CONVERT_FILE, 0, 0, this.params);
    }

    @Override
    public void onSuccess(Object obj) {
        ProductRightResponse response = (ProductRightResponse) obj;
        Map map = this.params;
        // A null response is treated like one without the union right; the caller's map itself is
        // modified, not a copy.
        if (response != null && response.hasUnionRight()) {
            map.put("openLink", "http://www.deeplink-portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file");
            map.put("maxFileCount", 1);
        }
        MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.OPEN_CONVERT_FILE, 0, 0, map);
    }
}
