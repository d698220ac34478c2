/*
 * Derives a 256-bit AES key from the server's secret and salt. It then uses that key to move the
 * RSA private key between its protected and plain forms, and to wrap or unwrap the vault key,
 * filling whichever of each pair is missing. On the restore path it recovers the plain private key
 * and the vault key from server values. On first setup it produces the protected private key that
 * SaveKeyAuditor uploads.
 */
package sync.keyderive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.crypto.CipherParams;
import app.crypto.ProtectCipher;
import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;
import crypto.hkdf.HkdfDeriver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class DeriveKeyAuditor extends KeyAuditor {
    @Override
    void process(Context context, @NonNull DeriveParams params, @NonNull ValueCallback<AuditResult> callback) throws UCipherException {
        String suffix = params.getUserId();
        String ns = params.getNamespace();
        String password = params.getSalt();
        String clearText = params.getPassword();
        int mukCalCount = params.getIterations();
        // The user id, namespace, salt and secret are all needed for the derivation, and any empty
        // one ends the chain with code 2. The getSalt value is held in the variable named
        // password, and the getPassword value in clearText.
        if (TextUtils.isEmpty(suffix)
                || TextUtils.isEmpty(ns)
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(clearText)
        ) {
            UCipherLog.logDebug("UCipherAuditor", "DeriveAuditor processRequest EMPTY");
            callback.onReceiveValue(new AuditResult(false, null, 2));
            return;
        }

        HkdfDeriver HkdfDeriver = new HkdfDeriver();
        byte[] MainSecret = suffix.getBytes(StandardCharsets.UTF_8);
        byte[] salt1 = password.getBytes(StandardCharsets.UTF_8);
        // The user id bytes, the server salt bytes and the namespace go to HkdfDeriver. Its output
        // becomes the PBKDF2 salt, so that salt depends on the user and namespace as well as on
        // the server salt.
        byte[] mukSalt = HkdfDeriver.deriveKey(MainSecret, salt1, ns);

        SecretKeySpec skey;
        char[] clear = clearText.toCharArray();
        try {
            // PBKDF2 with HMAC-SHA256 runs over the secret's characters, using the iteration count
            // from DeriveParams (10000 by default, never below 1000 once set) and a 256-bit
            // output, which gives a 32-byte AES key.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(clear, mukSalt, mukCalCount, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            byte[] bytes = factory.generateSecret(pbeKeySpec).getEncoded();
            skey = new SecretKeySpec(bytes, "AES"); // AES-256 encryption
        } catch (Exception e) {
            throw new UCipherException(e);
        }

        // 使用 MainKey 加密私钥
        String encryptedPrivateKey = params.getEncryptedPrivateKey();
        String sprivateKey = params.getPrivateKey();
        // On the restore path, privateKey holds the server's protected key. Decrypting it with the
        // derived key fills encryptedPrivateKey with the plain Base64 PKCS#8 key that the unwrap
        // step below needs.
        if (TextUtils.isEmpty(encryptedPrivateKey) && !TextUtils.isEmpty(sprivateKey)) {
            CipherParams hkdfCipherParams = new CipherParams((short) 10000, "AES/GCM/NoPadding");
            encryptedPrivateKey = ProtectCipher.decrypt(sprivateKey, skey, hkdfCipherParams);
            params.setEncryptedPrivateKey(encryptedPrivateKey);
        } else if (!TextUtils.isEmpty(encryptedPrivateKey) && TextUtils.isEmpty(sprivateKey)) {
            // On first setup, encryptedPrivateKey holds the plain key from ArrangeParamsAuditor,
            // and the protected form goes into privateKey for upload. If both fields are set, or
            // neither is, nothing changes.
            CipherParams hkdfCipherParams = new CipherParams((short) 10000, "AES/GCM/NoPadding");
            sprivateKey = ProtectCipher.encrypt(encryptedPrivateKey, skey, hkdfCipherParams);
            params.setPrivateKey(sprivateKey);
        }

        // Wraps the AES key only when no wrapped form exists yet.
        if (TextUtils.isEmpty(params.getWrappedKey()) && params.getAesKey() != null) {
            String encodedKey = rsaEncrypt(params.getPublicKey(), params.getAesKey());
            params.setWrappedKey(encodedKey);
        } else if (!TextUtils.isEmpty(params.getWrappedKey()) && params.getAesKey() == null) {
            // On the restore path, the AES key is recovered by RSA-decrypting the server's wrapped
            // key with the private key filled in above, so the private-key step must run first.
            String privateKey = params.getEncryptedPrivateKey();
            String encKey = params.getWrappedKey();
            byte[] ak = null;

            try {
                byte[] encodedPrivateKey = Base64.decode(privateKey, Base64.NO_WRAP);
                byte[] encVaultKey = Base64.decode(encKey, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");

                // Reconstruct the private key
                RSAPrivateKey userPrivate = (RSAPrivateKey) keyFactory.generatePrivate(
                        new PKCS8EncodedKeySpec(encodedPrivateKey));
                // Decrypt the vault key using the user's private key
                Cipher rsaVaultCipher = Cipher.getInstance("RSA");
                rsaVaultCipher.init(Cipher.DECRYPT_MODE, userPrivate);
                ak = rsaVaultCipher.doFinal(encVaultKey);
            } catch (Exception e) {
                // Bad Base64, a malformed key or a failed decryption all surface as
                // UCipherException, which leaves the chain without a callback.
                throw new UCipherException(e);
            }
            params.setAesKey(ak);
        }

        if (next != null) {
            UCipherLog.logDebug("UCipherAuditor", "DeriveAuditor next");
            next.process(context, params, callback);
        } else {
            UCipherLog.logDebug("UCipherAuditor", "DeriveAuditor no next");
            callback.onReceiveValue(new AuditResult(false, null, 1));
        }

    }
}
