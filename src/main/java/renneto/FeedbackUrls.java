/*
 * Builds two feedback page URLs once, when the class is first loaded, and takes their host from
 * QuarkHostConfig.isQuarkHostSwitchOn(). Both URLs share the chosen host and path and differ only
 * in their query text. A switch value that changes after class load has no effect on either
 * constant.
 */
package renneto;

import app.config3.QuarkHostConfig;

public class FeedbackUrls {
    public static final String FEEDBACK_URL;
    public static final String FEEDBACK_URL_FALLBACK;

    static {
        String fallbackHost = "https://cs-center.second.example";
        String feedbackHost;
        if (QuarkHostConfig.isQuarkHostSwitchOn()) {
            feedbackHost = "https://cs-center.first.example";
        } else {
            feedbackHost = fallbackHost;
        }
        FEEDBACK_URL = feedbackHost.concat("/wap/feedback/feedback/index?instance=kkxj&pf=145&self_service=true&uc_param_str=einibicppfmivefrlantcunwsssvjbktchnnsnddds&pf=145&uc_biz_str=OPT%3ABACK_BTN_STYLE%400#/");

        // fallbackHost is reused for the fallback URL, so the switch is checked again before it is
        // overwritten.
        if (QuarkHostConfig.isQuarkHostSwitchOn()) {
            fallbackHost = "https://cs-center.first.example";
        }

        FEEDBACK_URL_FALLBACK = fallbackHost.concat("/wap/feedback/feedback/index?uc_param_str=einibicppfmivesifrutlantcunwsssvktch&instance=kkzpzjz#/");
    }
}
