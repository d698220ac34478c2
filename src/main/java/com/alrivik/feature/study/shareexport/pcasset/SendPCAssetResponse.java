/*
 * Server reply to the asset post. A true data field is the only reply notifyAddFinish treats as
 * success.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import com.alrivik.feature.selsara.model.CommonResponse;

public class SendPCAssetResponse extends CommonResponse {
    public boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

}
