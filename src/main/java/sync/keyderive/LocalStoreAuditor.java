/*
 * First stage: returns a cached vault key without any network call when one is available locally
 * and a vault id is recorded for the user and namespace. Empty identity values end the chain with
 * code 2. Otherwise, if no usable cache exists, control passes to the remote check.
 */
package sync.keyderive;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;
import com.bririlin.ucipher.VaultIdResolver;
import com.bririlin.ucipher.key.store.KeyGeneratorFactory;
import com.bririlin.ucipher.key.store.VaultKeyGenerator;

import java.security.KeyStore;

import javax.crypto.SecretKey;

class LocalStoreAuditor extends KeyAuditor {

    @Override
    void process(Context context, DeriveParams params, ValueCallback<AuditResult> callback) throws UCipherException {
        String namespace = params.getNamespace();
        String userId = params.getUserId();
        String group = params.getGroup();

        // Try the locally stored key first
        UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor start");
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(group)) {
            UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor DERIVE_PARAMS_IS_NULL");
            callback.onReceiveValue(new AuditResult(false, null, 2));
            return;
        }

        // Stays false if the keystore lookup throws, so any keystore error sends the run down the
        // remote path.
        boolean isExist = false;
        VaultKeyGenerator generator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
        try {
            String alias = "32C8A22DEC1656CC8E1A3E1742586EE8";
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The cached key is read only if this fixed Android Keystore entry exists.
            KeyStore.Entry entryKey = keyStore.getEntry(alias, null);
            isExist = (entryKey != null);
        } catch (Exception e) {
            //ignore
        }

        SecretKey k = null;
        if (isExist) {
            UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor aesWithRsaKeyPairGenerator checkKeyPair");
            // The alias order is namespace, group, user id, the same order SaveKeyAuditor uses
            // when storing.
            k = generator.loadKey(context, KeyAuditor.buildCloudSyncAlias(namespace, group, userId));
        }
        // A cached key alone is not enough. Without a stored vault id the full chain runs, and its
        // last stage stores both again.
        if (k != null && !TextUtils.isEmpty(VaultIdResolver.resolveVaultId(context, userId, namespace))) {
            UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor cache key");
            callback.onReceiveValue(new AuditResult(true, k));
        } else {
            if (next != null) {
                UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor next");
                next.process(context, params, callback);
            } else {
                UCipherLog.logDebug("UCipherAuditor", "LocalStoreAuditor no next");
                callback.onReceiveValue(new AuditResult(false, null, 1));
            }
        }

    }
}
