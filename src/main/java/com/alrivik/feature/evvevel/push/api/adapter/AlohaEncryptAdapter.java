/*
 * Wraps a static encrypt/decrypt helper behind the adapter interface. On any exception, encode and
 * decode return the input string unchanged, so a failure never surfaces to the caller.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaEncryptAdapter;

public class AlohaEncryptAdapter implements IAlohaEncryptAdapter {
    @Override
    public String decode(String msg) {
        try {
            msg = EncryptHelper.decrypt(msg);
        } catch (Exception ignore) {
        }
        return msg;
    }

    @Override
    public String encode(String msg) {
        try {
            msg = EncryptHelper.encrypt(msg);
        } catch (Exception ignore) {
        }
        return msg;
    }
}
