package com.uc.encrypt;

/**
 * Told once when the security keys have been set up ({@link EncryptModel#init(EncryptListener)}):
 * onSuccess when signing can be used, onError when it cannot.
 */
public interface EncryptListener {
    void onSuccess();

    void onError();
}
