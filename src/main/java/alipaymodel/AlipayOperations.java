package alipaymodel;

import android.app.Activity;

import alipaycore.AlipayHandler;
import pay.sdk.PayCallback;

/**
 * The wallet service's flows besides plain pay: pay-and-sign and pure sign (deduction agreement).
 */
public interface AlipayOperations extends AlipayHandler {

    void alipayAndPureSign(Activity activity, AlipayInfo alipayInfo, PayCallback payCallback);

    void alipayAndSign(Activity activity, AlipayInfo alipayInfo, PayCallback payCallback);

    void setOrderInfo(String orderInfo);
}
