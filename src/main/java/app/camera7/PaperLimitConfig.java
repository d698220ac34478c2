package app.camera7;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

public class PaperLimitConfig {

    private static final String EDITOR_CMS_PAPER_LIMIT = "cms_max_paper_input_count";

    public static int getMaxPaperInputCount() {
        try {
            // A missing key yields "500". A value that fails to parse yields 0, not 500; the 500
            // at the end applies only when the config call throws.
            String maxLimit = CMSService.getInstance().getParamConfig(EDITOR_CMS_PAPER_LIMIT, String.valueOf(500));
            return StringUtils2.parseIntOrDefault(maxLimit, 0);
        } catch (Throwable e) {
        }
        return 500;
    }
}
