/*
 * Last stage: persists the vault key and reports the final result. On first setup it uploads the
 * new vault parameters to create the user, and stores the AES key and the returned vault id
 * locally only after the server accepts them. On the restore path it stores the recovered key and
 * the vault id already fetched. Success returns the AES key as a SecretKeySpec; failures use codes
 * 5, 8 and 9.
 */
package sync.keyderive;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.sync.api.UserCreateRequest;
import cloud.dalvetec.model.VaultIdResponse;
import cloud.dalvetec.model.VaultParamsBuilder;
import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;
import com.bririlin.ucipher.VaultIdResolver;
import com.bririlin.ucipher.key.store.KeyGeneratorFactory;
import com.bririlin.ucipher.key.store.VaultKeyGenerator;

import javax.crypto.spec.SecretKeySpec;

class SaveKeyAuditor extends KeyAuditor {

    @Override
    void process(Context context, @NonNull DeriveParams params, ValueCallback<AuditResult> callback) throws UCipherException {
        UCipherLog.logDebug("UCipherAuditor", "DeriveSaveAuditor start");
        // With remoteInfoLoaded false but no AES key, control goes to the else branch and ends
        // with code 9.
        if (!params.isRemoteInfoLoaded() && params.getAesKey() != null) {
            UCipherLog.logDebug("UCipherAuditor", "DeriveSaveAuditor user create start");

            //Create new User
            UserCreateRequest userCreateRequest = new UserCreateRequest();
            String ns = params.getNamespace();
            VaultParamsBuilder vaultParams = new VaultParamsBuilder();
            // Uploads the wrapped vault key, the derivation inputs, the RSA public key, and the
            // protected private key from privateKey rather than the plain one held in
            // encryptedPrivateKey.
            vaultParams.setEncVaultKey(params.getWrappedKey());
            vaultParams.setMukSecret(params.getPassword());
            vaultParams.setMukSalt(params.getSalt());
            vaultParams.setMukCalCount(params.getIterations());
            vaultParams.setRsaPublicKey(params.getPublicKey());
            vaultParams.setEncRsaPrivateKey(params.getPrivateKey());
            VaultIdResponse vaultIdResponse = userCreateRequest.createUser(ns, vaultParams);
            UCipherLog.logDebug("UCipherAuditor", "DeriveSaveAuditor user create end");

            if (vaultIdResponse == null) {
                callback.onReceiveValue(new AuditResult(false, null, 8));
                return;
            }

            int code = vaultIdResponse.getCode();
            // Local storage happens only on this exact code, so a rejected creation leaves nothing
            // cached by this stage.
            if (code == 2000000) {
                // success
                UCipherLog.logDebug("UCipherAuditor", "DeriveSaveAuditor cache start");
                VaultKeyGenerator generator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                // Uses the same alias order that LocalStoreAuditor reads, so a later run can
                // return this key from the cache.
                generator.storeKey(context, params.getAesKey(), KeyAuditor.buildCloudSyncAlias(params.getNamespace(), params.getGroup(), params.getUserId()));
                VaultIdResolver.storeVaultId(context, params.getUserId(), params.getNamespace(), vaultIdResponse.getVaultId());
                // The whole byte array becomes the AES key; for example, 32 bytes give an AES-256
                // key.
                SecretKeySpec mk = new SecretKeySpec(params.getAesKey(), 0, params.getAesKey().length, "AES");
                AuditResult result = new AuditResult(true, mk);
                callback.onReceiveValue(result);
            } else {
                callback.onReceiveValue(new AuditResult(false, null, 5));
            }
        } else {
            // Remote info already loaded: only cache the key locally
            if (params.getAesKey() != null) {
                UCipherLog.logDebug("UCipherAuditor", "DeriveSaveAuditor only cache start");
                VaultKeyGenerator generator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                generator.storeKey(context, params.getAesKey(), KeyAuditor.buildCloudSyncAlias(params.getNamespace(), params.getGroup(), params.getUserId()));
                // The vault id comes from the cloudToken field set by RemoteCheckAuditor, so this
                // branch makes no server call.
                VaultIdResolver.storeVaultId(context, params.getUserId(), params.getNamespace(), params.getCloudToken());
                SecretKeySpec mk = new SecretKeySpec(params.getAesKey(), 0, params.getAesKey().length, "AES");
                AuditResult result = new AuditResult(true, mk);
                callback.onReceiveValue(result);
            } else {
                callback.onReceiveValue(new AuditResult(false, null, 9));
            }
        }
    }
}
