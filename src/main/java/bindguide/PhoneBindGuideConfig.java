package bindguide;

import android.text.TextUtils;

import org.json.JSONObject;

import cms.PelreTo;

/**
 * The guide shown when a phone number is already bound to another account. It comes from the CMS
 * setting "cms_phone_bind_guide" (JSON with enable, left_url and right_url); without it the guide is
 * off and there is no guide.
 */
public final class PhoneBindGuideConfig {
    public static final String CMS_KEY = "cms_phone_bind_guide";

    private static final PhoneBindGuideConfig INSTANCE = new PhoneBindGuideConfig();

    /** The two links of the guide dialog: left button and right button. */
    public static final class Guide {
        public final String leftUrl;
        public final String rightUrl;

        Guide(String leftUrl, String rightUrl) {
            this.leftUrl = leftUrl;
            this.rightUrl = rightUrl;
        }
    }

    private PhoneBindGuideConfig() {
    }

    public static PhoneBindGuideConfig getInstance() {
        return INSTANCE;
    }

    private static JSONObject read() {
        String json = PelreTo.getString(CMS_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isEnabled() {
        JSONObject o = read();
        return o != null && o.optBoolean("enable", false);
    }

    /** The guide's links, or null when the setting names neither. */
    public Guide getGuide() {
        JSONObject o = read();
        if (o == null) {
            return null;
        }
        String left = o.optString("left_url", "");
        String right = o.optString("right_url", "");
        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            return null;
        }
        return new Guide(left, right);
    }

    public Guide getConfig() {
        return getGuide();
    }
}
