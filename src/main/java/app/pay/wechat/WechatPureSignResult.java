/*
 * Wraps a PayResp for the pure-sign flow with the same wx_ extras and description as
 * WechatPayResult. Only errCode 0 counts as success; there is no cancel case, so -2 gives
 * PAY_ERROR.
 */
package app.pay.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;

import java.util.HashMap;
import java.util.Map;

import pay.sdk.PayLogger;

public class WechatPureSignResult extends PayResult {
    private final int errCode;
    private final String extData;
    private Map<String, String> extras;

    public WechatPureSignResult(PayResp payResp, PayInfo payInfo) {
        super(payInfo);
        this.errCode = payResp.errCode;
        this.extData = payResp.extData;
        try {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            // Null or empty strings are stored as "", so each stored value is non-null.
            this.extras.put("wx_prepay_id", TextUtils.isEmpty(payResp.prepayId) ? "" : payResp.prepayId);
            this.extras.put("wx_return_key", TextUtils.isEmpty(payResp.returnKey) ? "" : payResp.returnKey);
            this.extras.put("wx_ext_data", TextUtils.isEmpty(payResp.extData) ? "" : payResp.extData);
            this.extras.put("wx_err_code", "" + payResp.errCode);
            this.extras.put("wx_err_str", TextUtils.isEmpty(payResp.errStr) ? "" : payResp.errStr);
        } catch (Exception e) {
            PayLogger.logPayError(getPayInfo(), "WechatPayResult", "parsePayResp", e);
        }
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
    public PAY_RESULT getResult() {
        PAY_RESULT payResult = PAY_RESULT.PAY_ERROR;
        return this.errCode == 0 ? PAY_RESULT.PAY_SUCCESS : payResult;
    }
}
