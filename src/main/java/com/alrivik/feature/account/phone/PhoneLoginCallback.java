/*
 * Receives the vendor and login token on success, or an error message.
 */
package com.alrivik.feature.account.phone;

public interface PhoneLoginCallback {

    void onSuccess(String vendor, String token);

    void onFail(String error);
}
