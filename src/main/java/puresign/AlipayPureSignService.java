package puresign;

import android.app.Activity;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDKLogger;
import com.uc.browser.paysdk.alipay.AlipayService;

import alipaymodel.AlipayInfo;
import pay.sdk.PayCallback;

/**
 * The wallet service behind the pure-sign key: a launch runs the pure-sign (deduction agreement)
 * flow instead of a payment.
 */
public class AlipayPureSignService extends AlipayService implements AlipayPureSignHandler {

    @Override
    public void startPay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        PaySDKLogger.logInfo("AlipayPureSignService", "[startPay][pure sign]");
        if (!(payInfo instanceof AlipayInfo)) {
            PaySDKLogger.logError("AlipayPureSignService", "[startPay][payInfo not instanceof AlipayInfo]");
            notifyPayResult(payCallback, new PayResult.InvalidParamResult(payInfo));
            return;
        }
        alipayAndPureSign(activity, (AlipayInfo) payInfo, payCallback);
    }
}
