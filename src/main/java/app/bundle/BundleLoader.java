package app.bundle;

import com.uc.ucache.upgrade.sdk.UpgradeStub;

import java.io.IOException;

/**
 * Host side of the bundle upgrade: common request parameters, posting the upgrade request and
 * the cipher for its response body.
 */
public interface BundleLoader {

    ByteCipher createCryptoCallback();

    String getCommonParam(String key);

    FetchResult postRequest(String url, UpgradeStub upgradeStub, byte[] data) throws IOException;

    interface ByteCipher {
        byte[] decrypt(byte[] bytes);

        byte[] encrypt(byte[] bytes);
    }

    /**
     * Outcome of a post: whether it succeeded and the response body.
     */
    class FetchResult {
        public final boolean success;
        public final byte[] data;

        public FetchResult(boolean success, byte[] data) {
            this.success = success;
            this.data = data;
        }
    }
}
