/*
 * Keeps AES keys across runs by wrapping them with an RSA key pair held in the Android key store,
 * then saving the wrapped bytes as Base64 text in private SharedPreferences. storeAesKey makes
 * sure the RSA pair exists, encrypts the raw AES bytes with its public key and writes the result
 * under a prefixed name. loadAesKey reads that text back, decrypts it with the private key and
 * rebuilds an AES key from the bytes. generateAesKey makes a fresh key whose encoded bytes can be
 * handed to storeAesKey. Both paths share one alias, preference file and prefix, so a key loads
 * only under the same strSPKey it was stored with.
 */
package com.bririlin.ucipher.key.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class VaultKeyGenerator implements KeyGenerator2 {
    private static final String TAG = "VaultKeyGenerator";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Alias of the single RSA pair shared by every stored AES key; changing it makes all saved
     * entries undecryptable.
     */
    private static final String MY_RSA_ALIAS = "32C8A22DEC1656CC8E1A3E1742586EE8";
    /**
     * Name of the SharedPreferences file that holds the wrapped keys.
     */
    private static final String SHARED_PREF_KEY = "B2045FF6777A136A1E06C5A2402B7B1C";
    /**
     * Prepended to each caller-supplied name to form the preference entry key.
     */
    private static final String SHARED_PREF_PREFIX = "B158AC5FC52A9B86";
    /**
     * Used for both wrapping and unwrapping; with the 2048-bit key requested on API 23 and above,
     * PKCS#1 padding allows at most 256 - 11 = 245 plaintext bytes, enough for a 32-byte AES key.
     */
    private static final String RSA_SCHEM = "RSA/ECB/PKCS1Padding";

    /**
     * Returns true when the alias already has an entry or a new pair was generated, and false when
     * the key store can't be read or generation throws; it never rethrows.
     */
    private boolean ensureRsaKeyPair(Context context) {
        try {
            boolean hasRsaKeyPair = false;
            try {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                keyStore.load(null);
                KeyStore.Entry entry = keyStore.getEntry(MY_RSA_ALIAS, null);
                if (entry != null) {
                    hasRsaKeyPair = true;
                }
            }
            catch (Exception e) {
                // the key store could not be read, so no new pair is generated
                return false;
            }
            if (hasRsaKeyPair) {
                return true;
            }

            // API 23 and above describe the pair with KeyGenParameterSpec, allowing encryption and
            // decryption with PKCS#1 padding; older versions use KeyPairGeneratorSpec with a
            // self-signed certificate.
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
//this code doesnt work on android 18
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
                KeyGenParameterSpec specRSA = new KeyGenParameterSpec.Builder(MY_RSA_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeySize(2048)
                        .build();
                keyPairGenerator.initialize(specRSA);
                // Blocks the calling thread for one second before generating.
                Thread.sleep(1000);
                keyPairGenerator.generateKeyPair();
            } else{
                // Generate a key pair for encryption
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Certificate validity runs from now for 30 years.
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec;

                    spec = new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(MY_RSA_ALIAS)
                            .setSubject(new X500Principal("CN=" + MY_RSA_ALIAS))
                            .setSerialNumber(BigInteger.TEN)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();

                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
                gen.initialize(spec);
                Thread.sleep(1000);
                gen.generateKeyPair();
            }
            // Reached only when generation returned without throwing.
            hasRsaKeyPair = true;

            return hasRsaKeyPair;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns a new random 256-bit AES key, or null if the provider can't supply an AES generator
     * of that size; nothing is stored until its bytes reach storeAesKey.
     */
    public SecretKey generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            return keyGen.generateKey();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when context is null, strSPKey is empty, nothing is saved under the name, the
     * RSA pair can't be ensured, or the private key lookup yields null; any exception, such as bad
     * Base64 or a decryption failure, is wrapped in UCipherException.
     */
    public SecretKey loadAesKey(Context context , String strSPKey) throws UCipherException {
        try {
            KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
            ks.load(null);

            // The empty default makes a null context, an empty name and a missing entry all fall
            // through to the null return.
            String sAesKey = "";
            if (context != null && !TextUtils.isEmpty(strSPKey)) {
                SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
                sAesKey = sp.getString(SHARED_PREF_PREFIX + strSPKey, "");
            }

            byte[] payload = null;

            if (!TextUtils.isEmpty(sAesKey)) {
                UCipherLog.logInfo(TAG, "has cache alias");
                // Runs only when a saved value exists; if the pair had been lost, a new one is
                // generated here and its private key cannot recover bytes wrapped by the old one.
                if (ensureRsaKeyPair(context)) {
                    UCipherLog.logInfo(TAG, "has rsa generate");

                    byte[] encrypted = Base64.decode(sAesKey, Base64.DEFAULT);
                    PrivateKey privKey = (PrivateKey) ks.getKey(MY_RSA_ALIAS, null);

                    if (privKey != null) {
                        UCipherLog.logInfo(TAG, "has rsa private key");
                        Cipher cipher = Cipher.getInstance(RSA_SCHEM);
                        cipher.init(Cipher.DECRYPT_MODE, privKey);
                        payload = cipher.doFinal(encrypted);
                    }
                }
            }

            // An empty decryption result also ends in null rather than an empty key.
            if (payload != null && payload.length > 0) {
                UCipherLog.logInfo(TAG, "return aes key");
                // The decrypted bytes are used unchanged, so a 32-byte payload gives an AES-256
                // key.
                return new SecretKeySpec(payload, 0, payload.length, "AES");
            }
        } catch (Exception e) {
            throw new UCipherException(e);
        }
        return null;
    }

    /**
     * Wraps key with the RSA public key and saves it as Base64 under the prefix plus strSPKey,
     * replacing any earlier value for that name. It stores nothing and returns normally when the
     * pair can't be ensured, and also when context is null or strSPKey is empty, though encryption
     * still runs first in that case.
     */
    public void storeAesKey(Context context, byte[] key, String strSPKey) throws UCipherException {
        try {
            String sAesKey = null;

            if (!ensureRsaKeyPair(context)) {
                return;
            }
            KeyStore keystore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keystore.load(null);

            // The public key is taken from the certificate stored under the shared alias.
            PublicKey publicKey = keystore.getCertificate(MY_RSA_ALIAS).getPublicKey();
            Cipher cipher = Cipher.getInstance(RSA_SCHEM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // A null key or one longer than the padding limit throws here and reaches the caller
            // as UCipherException.
            byte[] tmp = cipher.doFinal(key);
            sAesKey = Base64.encodeToString(tmp, Base64.DEFAULT);

            if (context != null && !TextUtils.isEmpty(strSPKey) && !TextUtils.isEmpty(sAesKey)) {
                SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putString(SHARED_PREF_PREFIX + strSPKey, sAesKey);
                        // apply writes to disk asynchronously, so a failed write is not reported
                        // to the caller.
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            throw new UCipherException(e);
        }
    }

    /** Same as {@link #generateAesKey()}. */
    public SecretKey generateKey() {
        return generateAesKey();
    }

    /** Same as {@link #loadAesKey(Context, String)}. */
    public SecretKey loadKey(Context context, String strSPKey) throws UCipherException {
        return loadAesKey(context, strSPKey);
    }

    /** Same as {@link #storeAesKey(Context, byte[], String)}. */
    public void storeKey(Context context, byte[] key, String strSPKey) throws UCipherException {
        storeAesKey(context, key, strSPKey);
    }

    /** Same as {@link #storeAesKey(Context, byte[], String)}. */
    public void saveKey(Context context, byte[] key, String strSPKey) throws UCipherException {
        storeAesKey(context, key, strSPKey);
    }
}
