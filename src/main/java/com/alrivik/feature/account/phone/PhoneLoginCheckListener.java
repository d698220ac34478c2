/*
 * Receives a single boolean telling whether the environment check passed.
 */
package com.alrivik.feature.account.phone;

public interface PhoneLoginCheckListener {

    void onCheckResult(boolean result);
}
