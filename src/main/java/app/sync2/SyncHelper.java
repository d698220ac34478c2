package app.sync2;

import android.text.TextUtils;

import com.uc.base.sync.SyncClient;
import com.uc.base.sync.SyncSdk;

import app.telvonex.LoginDataStore;

public class SyncHelper {

    /**
     * Only the "quark_pwd" tag gets a client built with a VaultSyncServerProvider; every other tag falls
     * through to the SDK default client for that tag.
     */
    public static SyncClient getSync(String tag) {
        if (TextUtils.equals(tag, "quark_pwd")) {
            return SyncSdk.getInstance().getClient(tag, new VaultSyncServerProvider());
        }
        return SyncSdk.getInstance().getDefaultClient(tag);
    }

    /**
     * Same tag rule as getSync, but "quark_pwd" gets a prototype client keyed by "vault_id" and
     * the current uid2 from LoginDataStore.
     */
    public static SyncClient getVaultSync(String tag) {
        if (TextUtils.equals(tag, "quark_pwd")) {
            return SyncSdk.getInstance().getPrototypeClient(tag, "vault_id", LoginDataStore.getInstance().getPassword(), new VaultSyncServerProvider());
        }

        return SyncSdk.getInstance().getDefaultClient(tag);
    }
}
