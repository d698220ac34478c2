/*
 * Supplies the pickup-words page address by reading the CMS parameter
 * "cms_trans_pickup_words_url", with a built-in address passed as its default value.
 */
package app.translate2;

import com.uc.sdk.cms.CMSService;

public class PickupWordsConfig {

    // 获取圈词url
    public static String getPickupWordsUrl() {
        return CMSService.getInstance().getParamConfig(
                "cms_trans_pickup_words_url",
                "https://vt.app.example/blm/camera-translate-478/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400&webCompass=true#/pickup-words"
        );
    }
}
