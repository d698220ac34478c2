package alipaymodel;

import com.uc.browser.paysdk.PayInfo;

/**
 * Request data of the wallet's pay, sign and pure-sign flows: the order string the wallet SDK is
 * handed, read from the pay info JSON.
 */
public class AlipayInfo extends PayInfo {

    private final String orderInfo;

    public AlipayInfo(String payInfo, PAY_TYPE payType, long price, String bussinessId,
        String traceId, String token, String entry) {
        super(payInfo, payType, price, bussinessId, traceId, token, entry);
        // GUESS: the order string travels under "order_info" in the pay_info JSON.
        orderInfo = params.getString("order_info");
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    @Override
    public String toString() {
        return "AlipayInfo{mOrderInfo='" + orderInfo + '\'' + ", " + super.toString() + '}';
    }
}
