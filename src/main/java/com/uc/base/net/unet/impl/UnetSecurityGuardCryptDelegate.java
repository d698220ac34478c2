package com.uc.base.net.unet.impl;

import android.content.Context;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptModel;

/**
 * The network engine's crypto callbacks, answered by the app's security helpers: bytes are encrypted
 * and decrypted with {@link EncryptHelper}, text is signed with {@link CryptoSigner} under the given key.
 * The key store the signatures need is not carried by this program, so signing signs nothing (see
 * CryptoSigner). The key number is the security key index in use.
 */
public class UnetSecurityGuardCryptDelegate implements UNetCryptJni.UNetCryptDelegate {

    private final Context context;
    private final String authCode;
    private final String key;

    public UnetSecurityGuardCryptDelegate(Context context, String authCode, String key) {
        this.context = context;
        this.authCode = authCode;
        this.key = key;
    }

    @Override
    public short getNumber() {
        return (short) EncryptModel.getInstance().getKeyIndex();
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return bytes == null ? null : EncryptHelper.encrypt(bytes);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return bytes == null ? null : EncryptHelper.decrypt(bytes);
    }

    @Override
    public String sign(String source) {
        return CryptoSigner.getInstance().sign(key, source);
    }

    /** One key is in use, so every number goes to it. */
    @Override
    public byte[] encrypt(short number, byte[] bytes) {
        return encrypt(bytes);
    }

    @Override
    public byte[] decrypt(short number, byte[] bytes) {
        return decrypt(bytes);
    }

    @Override
    public String sign(short number, String source) {
        return sign(source);
    }
}
