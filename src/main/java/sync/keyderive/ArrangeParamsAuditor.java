/*
 * Fills in fresh key material when the server had no stored vault data: it creates a 2048-bit RSA
 * pair, takes the vault key from local storage or generates a new one, and wraps that key with the
 * new public key. All results are written into the shared DeriveParams, so the derive and save
 * stages can protect the private key and register it remotely. When remote data was loaded, it
 * changes nothing and hands on to the next stage.
 */
package sync.keyderive;

import android.content.Context;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;
import com.bririlin.ucipher.key.store.KeyGeneratorFactory;
import com.bririlin.ucipher.key.store.VaultKeyGenerator;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

class ArrangeParamsAuditor extends KeyAuditor {

    @Override
    void process(Context context, DeriveParams params, ValueCallback<AuditResult> callback) throws UCipherException {
        UCipherLog.logDebug("UCipherAuditor", "ArrangeDeriveParamsAuditor start");
        // This branch runs only on the first-setup path, because RemoteCheckAuditor sets the flag
        // once the server returns the full set of vault fields.
        if (!params.isRemoteInfoLoaded()) {
            UCipherLog.logDebug("UCipherAuditor", "ArrangeDeriveParamsAuditor generate");
            String userId = params.getUserId();
            String alias = params.getGroup();
            // 0 holds the public key, 1 the private key
            Map<Integer, String> keyPair = null;
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(2048, new SecureRandom());
                KeyPair keys = rsa.generateKeyPair();
                RSAPrivateKey privateKey = (RSAPrivateKey) keys.getPrivate();
                RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
                // The public key is X.509 and the private key is PKCS#8, both Base64 without line
                // breaks. These are the formats that rsaEncrypt and the unwrap branch of
                // DeriveKeyAuditor decode.
                String pubKeyStr = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                String priKeyStr = Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
                keyPair = new HashMap<>();
                keyPair.put(0x0, pubKeyStr);
                keyPair.put(0x1, priKeyStr);
            } catch (Exception e) {
                throw new UCipherException(e);
            }

            VaultKeyGenerator generator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
            // The lookup alias here is the group followed by the user id, not the
            // buildCloudSyncAlias form. A missing key gives null, and a new one is generated.
            Key userMasterKey = generator.loadKey(context, alias + userId);
            if (userMasterKey == null) {
                userMasterKey = generator.generateKey();
            }

            params.setPublicKey(keyPair.get(0x0));
            // The plain private key goes into the encryptedPrivateKey field. DeriveKeyAuditor then
            // sees it set with privateKey empty and stores the protected form in privateKey.
            params.setEncryptedPrivateKey(keyPair.get(0x1));
            params.setAesKey(userMasterKey.getEncoded());
            // Setting the wrapped key here means DeriveKeyAuditor skips both its wrap and its
            // unwrap branch on this path.
            String encodedKey = rsaEncrypt(keyPair.get(0x0), userMasterKey.getEncoded());
            params.setWrappedKey(encodedKey);

            UCipherLog.logDebug("UCipherAuditor", "ArrangeDeriveParamsAuditor encoded key:" + encodedKey);
        }
        if (next != null) {
            next.process(context, params, callback);
        } else {
            // Error code 1 ends a chain that has no stage after this one.
            callback.onReceiveValue(new AuditResult(false, null, 1));
        }

    }
}
