/*
 * Web view tab for image matting. It supplies the tab title and a static builder for the matting
 * page URL with a cache id and an entry value.
 */
package com.alrivik.feature.study.main.commonweb;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CommonWebViewTabManager;
import com.alrivik.ui.resource.ResourceUtil;

import cms.PelreTo;

public class ImageMattingTabManager extends CommonWebViewTabManager {

    public ImageMattingTabManager(CameraTabContext context) {
        super(context);
    }

    public static String buildMattingUrl(String properties, String entry) {
        // The environment flag chooses between two default URLs. That default and the matting key
        // are passed to PelreTo.getValue, and its result becomes the base.
        String param = CameraDevSettings.isPubEnv() ? "https://pre-vt.camera.example/blm/quart-image-cutout-637/index?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true" : "https://vt.camera.example/blm/quart-image-cutout-637/index?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true";
        param = PelreTo.getValue("cms_camera_image_matting_html_url", param);
        // The arguments are appended as given. For example, properties "abc" and entry "home" add
        // &cacheId=abc&sub_tab=matting_image&tab_type=matting_image&entry=home, which works after
        // the defaults because both already carry a query string.
        param += "&cacheId=" + properties + "&sub_tab=matting_image&tab_type=matting_image&entry=" + entry;
        return param;
    }

    @Override
    protected String getTabTitle() {
        return ResourceUtil.getString(R.string.ImageMattingTabManager_2b929a7f);
    }
}
