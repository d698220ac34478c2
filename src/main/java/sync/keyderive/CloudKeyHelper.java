/*
 * Public entry points for the cloud-sync key: one reads a cached vault key directly, and the other
 * runs the full audit chain to find, restore or create it.
 */
package sync.keyderive;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.key.store.KeyGeneratorFactory;
import com.bririlin.ucipher.key.store.VaultKeyGenerator;

import javax.crypto.SecretKey;

public class CloudKeyHelper {
    /**
     * Returns null without touching storage if any argument is null or empty. The alias is built
     * from owner, alias and namespace, in that order.
     */
    public static SecretKey getVaultKey(Context context, @NonNull String namespace, @NonNull String owner, @NonNull String alias) throws UCipherException {
        if (TextUtils.isEmpty(owner) || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(alias)) {
            return null;
        }
        VaultKeyGenerator keyGenerator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
        return keyGenerator.loadKey(context, KeyAuditor.buildCloudSyncAlias(owner, alias, namespace));
    }

    /**
     * Links the stages as local cache, remote check, parameter arrangement, key derivation and
     * save, then starts at the first; all stages share one DeriveParams. Each stage either reports
     * to the callback or calls the next, and uses each network result right away. So the callback
     * fires on the calling thread before this returns, unless a UCipherException escapes instead.
     */
    public static void runKeyAudit(Context context, @NonNull String userId, @NonNull String namespace, @NonNull String group, ValueCallback<AuditResult> callback) throws UCipherException {
        DeriveParams deriveParams = new DeriveParams(group, namespace, userId);

        KeyAuditor localStoreAuditor = new LocalStoreAuditor();
        KeyAuditor remoteCheckAuditor = new RemoteCheckAuditor();
        KeyAuditor arrangeParamsAuditor = new ArrangeParamsAuditor();
        KeyAuditor keyAuditor = new DeriveKeyAuditor();
        KeyAuditor saveKeyAuditor = new SaveKeyAuditor();

        localStoreAuditor.next = remoteCheckAuditor;
        remoteCheckAuditor.next = arrangeParamsAuditor;
        arrangeParamsAuditor.next = keyAuditor;
        keyAuditor.next = saveKeyAuditor;

        localStoreAuditor.process(context, deriveParams, callback);
    }

}
