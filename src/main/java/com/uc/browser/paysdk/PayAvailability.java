/*
 * Reports whether payment is enabled by asking the PaySDK singleton's availability checker.
 */
package com.uc.browser.paysdk;

public class PayAvailability {
    public static boolean isAvailable() {
        return PaySDK.getInstance().getAvailabilityChecker().isEnabled();
    }
}
