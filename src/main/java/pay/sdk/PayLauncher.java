/*
 * Starts a payment from an Activity with a PayInfo, taking a PayCallback for the result; it also
 * carries the PayMarker tag.
 */
package pay.sdk;

import android.app.Activity;

import com.uc.browser.paysdk.PayInfo;

public interface PayLauncher extends PayMarker{

    void startPay(Activity activity, PayInfo info, PayCallback callback);

}
