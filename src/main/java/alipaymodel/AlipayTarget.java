package alipaymodel;

import com.uc.browser.paysdk.PayResult;

import pay.sdk.PayCallback;

/**
 * Where an asynchronous wallet answer is delivered: the service that reports it and hands it to
 * the caller's callback.
 */
public interface AlipayTarget {

    void notifyPayResult(PayCallback callback, PayResult payResult);
}
