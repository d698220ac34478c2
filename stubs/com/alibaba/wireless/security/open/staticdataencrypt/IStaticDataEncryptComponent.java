// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
    byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException;

    byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data, String authCode) throws SecException;

    /** Decrypts Base64 text made by the same component under the key name; answers the plain text (UTF-8). */
    String staticSafeDecrypt(int mode, String key, String data, String authCode) throws SecException;
}
