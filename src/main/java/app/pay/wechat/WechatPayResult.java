/*
 * Turns a WeChat PayResp into the SDK's PayResult: errCode decides the outcome, and extData serves
 * as the description. The constructor copies the response into extras under wx_ keys, replacing
 * null or empty strings with "". A failure while filling them is logged, leaving extras partly
 * filled.
 */
package app.pay.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;

import java.util.HashMap;
import java.util.Map;

import pay.sdk.PayLogger;

public class WechatPayResult extends PayResult {
    private int errCode;
    private String extData;
    private Map<String, String> extras;

    public WechatPayResult(PayResp payResp, PayInfo payInfo) {
        super(payInfo);
        this.errCode = payResp.errCode;
        this.extData = payResp.extData;
        try {
            // extras starts null, so this always creates the map before filling it.
            if (this.extras == null) {
                this.extras = new HashMap<String, String>();
            }
            Map<String, String> map = this.extras;
            String str = TextUtils.isEmpty(payResp.prepayId) ? "" : payResp.prepayId;
            map.put("wx_prepay_id", str);

            Map<String, String> map2 = this.extras;
            String str2 = TextUtils.isEmpty(payResp.returnKey) ? "" : payResp.returnKey;
            map2.put("wx_return_key", str2);

            Map<String, String> map3 = this.extras;
            String str3 = TextUtils.isEmpty(payResp.extData) ? "" : payResp.extData;
            map3.put("wx_ext_data", str3);

            Map<String, String> map4 = this.extras;
            // errCode is stored as its decimal text, so -2 becomes "-2".
            String str4 = "" + payResp.errCode;
            map4.put("wx_err_code", str4);

            Map<String, String> map5 = this.extras;
            String str5 = TextUtils.isEmpty(payResp.errStr) ? "" : payResp.errStr;
            map5.put("wx_err_str", str5);
        } catch (Exception e) {
            PayLogger.logPayError(getPayInfo(), "WechatPayResult", "parsePayResp", e);
        }
    }

    /**
     * Maps errCode 0 to PAY_SUCCESS and -2 to PAY_CANCEL; any other code, such as -1, stays
     * PAY_ERROR.
     */
    @Override
    public PAY_RESULT getResult() {
        PAY_RESULT payResult = PAY_RESULT.PAY_ERROR;
        switch (this.errCode) {
            case -2:
                payResult = PAY_RESULT.PAY_CANCEL;
                break;
            case 0:
                payResult = PAY_RESULT.PAY_SUCCESS;
                break;
        }
        return payResult;
    }

    @Override
    public String getDescription() {
        return this.extData;
    }

    @Override
    public Map<String, String> getExtras() {
        return this.extras;
    }

    @Override
    public String toString() {
        // Prints errCode and extData only; extras are omitted.
        return "WechatPayResult{mResultCode=" + this.errCode + ", mResultMessage='" + this.extData + '\'' + '}';
    }
}
