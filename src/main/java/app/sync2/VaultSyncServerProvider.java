package app.sync2;

import com.uc.base.sync.SyncSdk;
import com.uc.base.sync.SyncServer;
import com.uc.base.sync.SyncServerProvider;

/**
 * Server of the password vault's ("quark_pwd") sync clients. GUESS: no vault server of its own is
 * shown anywhere, so the vault syncs through the SDK's default server for the environment.
 */
public class VaultSyncServerProvider implements SyncServerProvider {
    @Override
    public SyncServer getServer(EnvType env) {
        return SyncSdk.getInstance().getDefaultServerProvider().getServer(env);
    }
}
