/*
 * Declares the hooks used to encrypt stat bodies and fill request headers.
 */
package com.uc.channelsdk.base.export;

import java.util.Map;

public interface IEncryptAdapter {
    String encrypt(String data);

    String decrypt(String data);

    void fillRequestHeader(Map<String, String> header, String url);

}
