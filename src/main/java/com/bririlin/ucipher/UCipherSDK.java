/*
 * Encrypts and decrypts strings with a per-alias AES key, and keeps the locally stored key in step
 * with a cloud-held one. The encrypt and decrypt methods take the key either from CloudKeyHelper
 * or from the VaultKeyGenerator store under alias + uId, then run ProtectCipher with AES/GCM.
 * syncKey and refreshKey run a cloud key audit and report through ChangeCallback. All four key
 * methods are synchronized on the single shared instance.
 */
package com.bririlin.ucipher;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.crypto.CipherParams;
import app.crypto.ProtectCipher;
import com.bririlin.ucipher.key.store.KeyGeneratorFactory;
import com.bririlin.ucipher.key.store.VaultKeyGenerator;
import com.uc.sdk.ulog.ULog;

import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import sync.keyderive.AuditResult;
import sync.keyderive.CloudKeyHelper;

public class UCipherSDK {

    // Lazily initialised singleton holder
    private static final class Holder {
        private static final UCipherSDK instance = new UCipherSDK();
    }

    /**
     * This field is set and read only through setProvider and getProvider; the encrypt, decrypt
     * and key methods here never read it.
     */
    private CipherProvider provider;

    private UCipherSDK() {
    }


    public static UCipherSDK getInstance() {
        return UCipherSDK.Holder.instance;
    }

    /**
     * Returns content as is when alias is empty or the cloud key is missing, and returns "" for
     * empty or null content. Otherwise it returns the AES/GCM ciphertext produced by
     * ProtectCipher. Any exception is logged and rethrown wrapped in UCipherException.
     */
    public synchronized String encryptByAlias(Context context, String uId, String did, String alias, String content, boolean useCloud) throws UCipherException {
        try {
            if (TextUtils.isEmpty(alias)) {
                return content;
            }
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            // Null ids become empty so the local key name is just the alias; string concatenation
            // would otherwise append the text null, turning alias "a" into "anull".
            if (uId == null) {
                uId = "";
            }
            if (did == null) {
                did = "";
            }
            VaultKeyGenerator vaultKeyGenerator;
            SecretKey vaultKey;
            // The cloud path looks the key up by uId, did and alias through CloudKeyHelper and
            // stores nothing locally; did is used only on this path.
            if (useCloud) {
                UCipherLog.logInfo("UCipherSDK", "generateAesKey cloud before uID:" + uId);
                vaultKey = CloudKeyHelper.getVaultKey(context, uId, did, alias);
                if (vaultKey == null) {
                    return content;
                }
                UCipherLog.logInfo("UCipherSDK", "generateAesKey cloud after");
                // These CipherParams must match the ones in decryptByAlias, or ciphertext written
                // by one method cannot be read by the other.
                return ProtectCipher.encrypt(content, vaultKey, new CipherParams((short) 10000, "AES/GCM/NoPadding"));
            } else {
                UCipherLog.logInfo("UCipherSDK", "generateAesKey before");
                vaultKeyGenerator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                // The first use under a given alias + uId generates a key and saves it, so later
                // calls, including decryptByAlias, load that same key.
                vaultKey = vaultKeyGenerator.loadKey(context, alias + uId);
                if (vaultKey == null) {
                    vaultKey = vaultKeyGenerator.generateKey();
                    vaultKeyGenerator.saveKey(context, vaultKey.getEncoded(), alias + uId);
                }
                UCipherLog.logInfo("UCipherSDK", "generateAesKey aftertrue");
                return ProtectCipher.encrypt(content, vaultKey, new CipherParams((short) 10000, "AES/GCM/NoPadding"));
            }
        } catch (Exception e) {
            String msg = "aesEncryptByAliasKey err:" + e.toString();
            ULog.e("UCipherSdkULog", "UCipherSDK:" + msg);
            throw new UCipherException(e);

        }
    }

    /**
     * Mirrors encryptByAlias with the same early returns, key choice and CipherParams. A missing
     * cloud key returns the input unchanged, and a missing local key is generated and saved before
     * ProtectCipher.decrypt runs.
     */
    public synchronized String decryptByAlias(Context context, String uId, String did, String alias, String content, boolean useCloud) throws UCipherException {
        try {
            if (TextUtils.isEmpty(alias)) {
                return content;
            }
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            if (uId == null) {
                uId = "";
            }
            if (did == null) {
                did = "";
            }
            VaultKeyGenerator vaultKeyGenerator;
            SecretKey vaultKey;
            if (useCloud) {
                UCipherLog.logInfo("UCipherSDK", "generateAesKey cloud decrypt before" + content + " uID:" + uId);
                vaultKey = CloudKeyHelper.getVaultKey(context, uId, did, alias);
                if (vaultKey == null) {
                    return content;
                }
                UCipherLog.logInfo("UCipherSDK", "generateAesKey cloud after");
                return ProtectCipher.decrypt(content, vaultKey, new CipherParams((short) 10000, "AES/GCM/NoPadding"));
            } else {
                UCipherLog.logInfo("UCipherSDK", "generateAesKey before");
                vaultKeyGenerator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                vaultKey = vaultKeyGenerator.loadKey(context, alias + uId);
                if (vaultKey == null) {
                    vaultKey = vaultKeyGenerator.generateKey();
                    vaultKeyGenerator.saveKey(context, vaultKey.getEncoded(), alias + uId);
                }
                UCipherLog.logInfo("UCipherSDK", "generateAesKey aftertrue");
                return ProtectCipher.decrypt(content, vaultKey, new CipherParams((short) 10000, "AES/GCM/NoPadding"));
            }
        } catch (Exception e) {
            String msg = "aesDecryptByAliasKey err:" + e.toString();
            ULog.e("UCipherSdkULog", "UCipherSDK:" + msg);
            throw new UCipherException(e);
        }
    }

    public CipherProvider getProvider() {
        return provider;
    }

    public void setProvider(CipherProvider provider) {
        this.provider = provider;
    }


    /**
     * onKeyChanged signals that the audited cloud key differs from the stored one. onResult
     * reports success, the milliseconds elapsed since the sync or refresh call began, and the
     * audit's error code.
     */
    public interface ChangeCallback {
        void onKeyChanged();

        void onResult(boolean success, long time, int errorCode);
    }


    /**
     * Only compares keys and never saves them. After a successful audit that returns a key,
     * onKeyChanged fires when a stored key exists and its bytes differ, then onResult(true, ...)
     * follows even when there is no stored key. A failed audit, or a UCipherException from the key
     * store, gives onResult(false, ...).
     */
    public synchronized void syncKey(Context context, String uUid, String did, String alias, ChangeCallback changeCallback) throws UCipherException {
        long beginTime = System.currentTimeMillis();
        CloudKeyHelper.runKeyAudit(context, uUid, did, alias, new ValueCallback<AuditResult>() {
            @Override
            public void onReceiveValue(AuditResult auditResult) {
                try {
                    if (auditResult.getSuccess() && auditResult.getKey() != null) {
                        VaultKeyGenerator vaultKeyGenerator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                        SecretKey secretKey = vaultKeyGenerator.loadKey(context, alias + uUid);
                        if (secretKey != null) {
                            // Compares the encoded bytes through their Arrays.toString forms,
                            // which are equal exactly when both arrays hold the same bytes in the
                            // same order. The cast assumes loadKey returns a SecretKeySpec.
                            if (!TextUtils.equals(Arrays.toString(auditResult.getKey().getEncoded()), Arrays.toString(((SecretKeySpec) secretKey).getEncoded()))) {
                                if (changeCallback != null) {
                                    changeCallback.onKeyChanged();
                                }
                            }
                        }
                        if (changeCallback != null) {
                            long deltaTime = System.currentTimeMillis() - beginTime;
                            changeCallback.onResult(true, deltaTime, auditResult.getErrorCode());
                        }
                    } else {
                        if (changeCallback != null) {
                            long deltaTime = System.currentTimeMillis() - beginTime;
                            changeCallback.onResult(false, deltaTime, auditResult.getErrorCode());
                        }
                    }
                } catch (UCipherException e) {
                    if (changeCallback != null) {
                        long deltaTime = System.currentTimeMillis() - beginTime;
                        changeCallback.onResult(false, deltaTime, auditResult.getErrorCode());
                    }
                }
            }
        });

    }


    /**
     * Works like syncKey but adopts the audited key: it saves the key under alias + uUid whether
     * or not a key existed, so later local encrypt and decrypt calls use the cloud key.
     */
    public synchronized void refreshKey(Context context, String uUid, String did, String alias, ChangeCallback changeCallback) throws UCipherException {
        // The vault id is resolved once, before the audit. A non-empty value suppresses
        // onKeyChanged even when the keys differ, though the new key is still saved.
        String VID = VaultIdResolver.getVaultId(context, uUid, did);
        long beginTime = System.currentTimeMillis();
        CloudKeyHelper.runKeyAudit(context, uUid, did, alias, new ValueCallback<AuditResult>() {
            @Override
            public void onReceiveValue(AuditResult auditResult) {
                try {
                    if (auditResult.getSuccess() && auditResult.getKey() != null) {
                        VaultKeyGenerator vaultKeyGenerator = (VaultKeyGenerator) KeyGeneratorFactory.getGenerator(KeyGeneratorFactory.GeneratorType.VaultKeyGenerator);
                        SecretKey secretKey = vaultKeyGenerator.loadKey(context, alias + uUid);
                        if (secretKey == null) {
                            // With no stored key this is a first save, and onKeyChanged is not
                            // raised.
                            vaultKeyGenerator.saveKey(context, auditResult.getKey().getEncoded(), alias + uUid);
                        } else {
                            if (!TextUtils.equals(Arrays.toString(auditResult.getKey().getEncoded()), Arrays.toString(((SecretKeySpec) secretKey).getEncoded()))) {
                                if (changeCallback != null && TextUtils.isEmpty(VID)) {
                                    changeCallback.onKeyChanged();
                                }
                            }
                            // The save comes after the comparison, so the old key is read before
                            // it is overwritten.
                            vaultKeyGenerator.saveKey(context, auditResult.getKey().getEncoded(), alias + uUid);
                        }

                        if (changeCallback != null) {
                            long deltaTime = System.currentTimeMillis() - beginTime;
                            changeCallback.onResult(true, deltaTime, auditResult.getErrorCode());
                        }
                    } else {
                        if (changeCallback != null) {
                            long deltaTime = System.currentTimeMillis() - beginTime;
                            changeCallback.onResult(false, deltaTime, auditResult.getErrorCode());
                        }
                    }
                } catch (UCipherException e) {
                    if (changeCallback != null) {
                        long deltaTime = System.currentTimeMillis() - beginTime;
                        changeCallback.onResult(false, deltaTime, auditResult.getErrorCode());
                    }
                }
            }
        });

    }


}
