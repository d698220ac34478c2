// Stand-in for a vendor's push SDK (Honor, not served by any registry): there is no push token without the vendor
// service; getPushToken fails with ApiException(-1).
package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.common.data.ApiException;

public class HonorInstanceId {
    private static final HonorInstanceId INSTANCE = new HonorInstanceId();

    public static HonorInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getPushToken() throws ApiException {
        throw new ApiException(-1, "push service not available");
    }
}
