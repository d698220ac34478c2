package risk;

import org.json.JSONObject;

/** A risk check that asks for a captcha: the captcha page and the captcha id the server gave. */
public class CaptchaRiskResult extends RiskResult {
    public final String captchaUrl;
    public final String ccid;

    public CaptchaRiskResult(JSONObject data, String captchaUrl, String ccid) {
        super(data);
        this.captchaUrl = captchaUrl;
        this.ccid = ccid;
    }
}
