package com.bririlin.ucipher;

/**
 * Pluggable cipher set on UCipherSDK through setProvider; implementations supply both text and
 * byte transforms.
 */
public abstract class CipherProvider {

    /**
     * 凭 CipherProvider 模式决定是否启动 加密/解密 功能
     *
     * @return boolean.
     */
    public abstract boolean isAvailable();

    /**
     * 加密文本
     *
     * @param text 需要加密的文本
     */
    public abstract String encryptText(String text);

    /**
     * 解密文本
     *
     * @param encrypted_text 需要解密的文本
     */
    public abstract String decryptText(String encrypted_text);

    public abstract String getKeyAlias();


    public abstract CipherTransform getTransform();

    /**
     * The byte transform under the name the sync requests call it by.
     */
    public CipherTransform getCipher() {
        return getTransform();
    }

    /**
     * Whether the network environment is the release one: the provider is available only there
     * (isAvailable), so the sync requests pick their host by it.
     */
    public boolean isReleaseEnv() {
        return isAvailable();
    }

    /**
     * The key alias under the name the sync requests send it by (kps_wg): the provider's account key.
     */
    public String getKps() {
        return getKeyAlias();
    }

    /**
     * Signs a value (the request's vcode) for sign_wg; encryptText is the provider's transform of a
     * text under the account key.
     */
    public String sign(String text) {
        return encryptText(text);
    }

    /**
     * Adds the provider's parameters to a request URL; decryptText is the provider's URL transform.
     */
    public String decorateUrl(String url) {
        return decryptText(url);
    }


    /**
     * Byte-level transform; decrypt is expected to reverse encrypt.
     */
    public interface CipherTransform {

        byte[] encrypt(byte[] data);


        byte[] decrypt(byte[] data);
    }

}
