/*
 * Reads OCR feature switches from CMSService. The static block builds a CmsQueryBuilder for the
 * pop-menu config key when the class loads. isPartTxtEnabled fetches the part-text switch once,
 * with a default of "0", caches it, and returns true only for exactly "1".
 */
package app.ocr;

import android.text.TextUtils;

import app.cms6.CmsQueryBuilder;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.imageocr.constants.OCREditMenuConfig;

public class OcrConfig {

    public static final int DEFAULT_MODE = 0;

    private static String partTxtEnable;

    static {
        new CmsQueryBuilder<>("camera_imageocr_popmenu_config_new", OCREditMenuConfig.class);
    }

    public static boolean isPartTxtEnabled() {
        if (TextUtils.isEmpty(partTxtEnable)) {
            // Only a non-empty value stays cached. For example, "0" gives false for every later
            // call without a new fetch, while an empty result is fetched again next time.
            partTxtEnable = CMSService.getInstance().getParamConfig("camera_imageocr_part_txt_enable", "0");
        }
        return "1".equals(partTxtEnable);
    }

}
