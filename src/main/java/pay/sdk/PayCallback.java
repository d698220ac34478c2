/*
 * Single-method callback that is handed a PayResult.
 */
package pay.sdk;

import com.uc.browser.paysdk.PayResult;

public interface PayCallback {

    void onPayResult(PayResult payResult);
}
