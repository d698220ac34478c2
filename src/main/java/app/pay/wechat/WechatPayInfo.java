/*
 * Validates and holds WeChat request fields read from the inherited params, in one of two shapes
 * chosen by pay type. A pure-sign info needs appid and preentrustwebid and feeds toWebviewReq. Any
 * other type needs the payment strings and feeds toPayReq. A missing required field makes the
 * constructor throw, so a built instance has its shape's required strings non-empty.
 */
package app.pay.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PaySDKLogger;

import java.util.HashMap;

public class WechatPayInfo extends PayInfo {
    /**
     * Field initializers run after the superclass constructor, so params is already filled when
     * appid is read here, for both shapes.
     */
    private String appId = params.getString("appid");
    private String packageValue;
    private String partnerId;
    private String preEntrustWebId;
    private String nonceStr;
    private String prepayId;
    private String sign;
    private long timestamp;

    public WechatPayInfo(String str, PAY_TYPE payType, long j, String str2, String str3, String str4, String str5) {
        super(str, payType, j, str2, str3, str4, str5);
        // Pay types are compared by value(); on this branch the payment fields stay null and
        // timestamp stays 0.
        if (PAY_TYPE.WECHAT_PURE_SIGN.value() == payType.value()) {
            this.preEntrustWebId = params.getString("preentrustwebid");
            if (TextUtils.isEmpty(this.preEntrustWebId) || TextUtils.isEmpty(this.appId)) {
                PaySDKLogger.logError("WechatPayInfo", "[param is empty]");
                throw new RuntimeException("param is empty");
            }
            return;
        }
        this.partnerId = params.getString("partnerid");
        this.prepayId = params.getString("prepayid");
        this.nonceStr = params.getString("noncestr");
        // timestamp is not checked below; toPayReq sends it as a decimal string.
        this.timestamp = params.getLong("timestamp");
        this.packageValue = params.getString("package");
        this.sign = params.getString("sign");
        if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.partnerId) || TextUtils.isEmpty(this.prepayId) || TextUtils.isEmpty(this.nonceStr) || TextUtils.isEmpty(this.packageValue) || TextUtils.isEmpty(this.sign)) {
            PaySDKLogger.logError("WechatPayInfo", "[param is empty]");
            throw new RuntimeException("param is empty");
        }
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Meant for the payment shape; on a pure-sign info only appId is set.
     */
    public PayReq toPayReq() {
        PayReq payReq = new PayReq();
        payReq.appId = this.appId;
        payReq.partnerId = this.partnerId;
        payReq.prepayId = this.prepayId;
        payReq.packageValue = this.packageValue;
        payReq.nonceStr = this.nonceStr;
        payReq.timeStamp = String.valueOf(this.timestamp);
        payReq.sign = this.sign;
        return payReq;
    }

    /**
     * queryInfo carries only the pre-entrust id, under pre_entrustweb_id.
     */
    public WXOpenBusinessWebview.Req toWebviewReq() {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pre_entrustweb_id", this.preEntrustWebId);
        req.queryInfo = hashMap;
        return req;
    }

    /**
     * Payment fields only; preEntrustWebId is not printed.
     */
    @Override
    public String toString() {
        return "WechatPayInfo{mAppId='" + this.appId + '\'' + ", mPartnerId='" + this.partnerId + '\'' + ", mPrepayId='" + this.prepayId + '\'' + ", mNoncestr='" + this.nonceStr + '\'' + ", mTimestamp=" + this.timestamp + ", mPackage='" + this.packageValue + '\'' + ", mSign='" + this.sign + '\'' + '}';
    }
}
