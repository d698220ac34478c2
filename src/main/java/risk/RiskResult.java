package risk;

import org.json.JSONObject;

/** What the account server's risk check asked for; {@link CaptchaRiskResult} when it wants a captcha. */
public class RiskResult {
    /** The check's "data" object as the server sent it, or null. */
    public final JSONObject data;

    public RiskResult(JSONObject data) {
        this.data = data;
    }

    /** A captcha result when the data names a captcha URL and ccid, else a plain result. */
    public static RiskResult fromJson(String json) {
        JSONObject data = null;
        try {
            data = json == null ? null : new JSONObject(json).optJSONObject("data");
        } catch (Exception ignored) {
            // not JSON: no data
        }
        if (data != null) {
            String url = data.optString("captcha_url", "");
            String ccid = data.optString("ccid", "");
            if (!url.isEmpty() && !ccid.isEmpty()) {
                return new CaptchaRiskResult(data, url, ccid);
            }
        }
        return new RiskResult(data);
    }
}
