/*
 * Base of the audit stages. Each stage holds a link to the next one, and its process must either
 * report through the callback or call next. The class also provides an RSA helper that the stages
 * use to wrap the vault key.
 */
package sync.keyderive;

import android.content.Context;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.ucipher.UCipherException;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

abstract class KeyAuditor {
    /**
     * No separator is inserted, so the same three values given in a different order produce a
     * different alias.
     */
    public static String buildCloudSyncAlias(@NonNull String ns, @NonNull String group, @NonNull String id) {
        return "CLOUD_SYNC_PREFIX" + ns + group + id;
    }

    KeyAuditor next;

    abstract void process(Context context, DeriveParams params, ValueCallback<AuditResult> callback) throws UCipherException;

    /**
     * Expects a Base64 X.509 public key, as ArrangeParamsAuditor produces, and returns the
     * ciphertext as Base64 without line breaks. Any decode, key or cipher failure, including input
     * too long for the RSA key, becomes UCipherException.
     */
    String rsaEncrypt(String publicKey, byte[] password) throws UCipherException {
        try {
            byte[] encodedPublicKey = Base64.decode(publicKey, Base64.NO_WRAP);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 将 Base64 编码的公钥转换回 RSAPublicKey 对象
            RSAPublicKey restoredPublicKey = (RSAPublicKey) keyFactory.generatePublic(
                    new X509EncodedKeySpec(encodedPublicKey));
            // Encrypt the AES key with the user's public key
            Cipher rsaCipher = Cipher.getInstance("RSA");
            rsaCipher.init(Cipher.ENCRYPT_MODE, restoredPublicKey);
            return Base64.encodeToString(rsaCipher.doFinal(password), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new UCipherException(e);
        }
    }

}
