package adsdk;

import android.content.Context;
import android.util.SparseArray;

import com.bravadex.android.ad.AdSDKInterface;
import com.bravadex.android.ad.data.AdConfig;
import com.belnotec.adversdk.ad.AdControllerManager;

/**
 * The ad SDKs by id (AdSDKType.getSdkId): register makes the SDK, hands it its id and config,
 * initialises it and registers its controller class with AdControllerManager under the same id.
 * An id registers once; a failing SDK is left out.
 */
public final class AdSdkRegistry {

    private static final SparseArray<AdSDKInterface> sdks = new SparseArray<>();

    private AdSdkRegistry() {
    }

    public static synchronized void register(int sdkId, Class<? extends AdSDKInterface> sdkClass, AdConfig config, Context context) {
        if (sdkClass == null || sdks.get(sdkId) != null) {
            return;
        }
        try {
            AdSDKInterface sdk = sdkClass.newInstance();
            sdk.setAdSourceKey(sdkId);
            sdk.setAdConfig(config);
            sdk.init(context, config);
            AdControllerManager.registerController(sdkId, sdk.getAdControllerClass());
            sdks.put(sdkId, sdk);
        } catch (Exception e) {
            // The SDK could not be made; its ads stay without a controller.
        }
    }
}
