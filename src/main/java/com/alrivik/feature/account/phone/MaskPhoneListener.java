/*
 * Receives the masked number with vendor and agreement details, or an error string.
 */
package com.alrivik.feature.account.phone;

public interface MaskPhoneListener {

    void onSuccess(String maskPhone, String vendor, String protocolName, String protocolUrl);

    void onFail(String error);
}
