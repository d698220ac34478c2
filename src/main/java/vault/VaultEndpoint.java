package vault;

import android.text.TextUtils;

import com.bririlin.ucipher.UCipherSDK;

public class VaultEndpoint {

    public static String getBaseUrl() {
        // no custom base URL is supplied, so this branch is never taken
        if (UCipherSDK.getInstance().getProvider() != null && !TextUtils.isEmpty(null)) {
            return null;
        }
        // A missing provider falls through to the release URL; only a provider reporting a
        // non-release environment selects the test host.
        if (UCipherSDK.getInstance().getProvider() != null && !UCipherSDK.getInstance().getProvider().isReleaseEnv()) {
            return "http://vault.test.example";
        } else {
            return "https://vault.example";
        }
    }

}
