// Stand-in for a vendor's push SDK (Honor, not served by any registry): no vendor push service is present, so turning
// push on or off fails with ApiException(-1).
package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.common.data.ApiException;
import com.hihonor.push.sdk.tasks.Task;

public class HonorMessaging {
    private static final HonorMessaging INSTANCE = new HonorMessaging();

    public static HonorMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return new Task<>(null, new ApiException(-1, "push service not available"));
    }

    public Task<Void> turnOffPush() {
        return new Task<>(null, new ApiException(-1, "push service not available"));
    }
}
