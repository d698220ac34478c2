/*
 * Builds a configurable homepage URL and fills a certificate task with fixed camera type, business
 * type, scene, count and VIP settings. getHomepageUrl asks the CMS for the value under one key,
 * passing a built-in URL along with it. It then swaps the host when CameraDevSettings.isPubEnv()
 * is true. configureDesignParams stores that URL as the task's extra info, so each task carries
 * the host chosen when it was configured.
 */
package app.melranix;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;

public class MelraNixConfig {

    public static String getHomepageUrl() {
        String url = CMSService.getInstance().getParamConfig("cd_ai_design_homepage",
                "https://vt.host.example/blm/ai-designkit-1011/index?uc_biz_str" +
                        "=OPT%3ABACK_BTN_STYLE%400%7C" +
                        "qk_enable_gesture%3Afalse%7C" +
                        "OPT%3ATOOLBAR_STYLE%400%7C" +
                        "OPT%3Aqk_long_clk%400%7C" +
                        "OPT%3AW_PAGE_REFRESH%400%7C" +
                        "OPT%3ASAREA%400%7C" +
                        "OPT%3AIMMERSIVE%401%7C" +
                        "OPT%3AW_ENTER_ANI%401%7C" +
                        "OPT%3ANIGHT_MODE%400%7C" +
                        "OPT%3ANIGHT_MODE_MASK%401%7C" +
                        "OPT%3AS_BG_COLOR%4017151b%7C" +
                        "OPT%3AS_BAR_MODE%401%7C" +
                        "OPT%3AHANDLE_BACK_EVENT%401" +
                        "&webCompass=true"
        );

        // The replace only matches the exact built-in host prefix. A CMS value on any other host
        // passes through unchanged.
        if (CameraDevSettings.isPubEnv()) {
            url = url.replace("https://vt.host.example", "https://pre-onepage.host.example");
        }

        return url;
    }

    public static void configureDesignParams(CertificateTask certificateTask) {
        certificateTask.setCameraType("melranix_payidphoto_save");
        certificateTask.setBizType("melranix_camera_selfie_more");
        certificateTask.setScene("melranix_idphoto");
        certificateTask.setPendingCount(7);
        certificateTask.setVipType(CameraVipPurchasePanelManager.VIP_TYPE.SVIP);
        // The URL is resolved again on every call, so a CMS change or an environment switch
        // applies to the next task configured.
        certificateTask.setExtraInfo(getHomepageUrl());
    }
}
