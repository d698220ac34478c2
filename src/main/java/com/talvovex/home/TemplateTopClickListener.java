/*
 * On click it records a muse study-click event, with its page source taken from the title bar's
 * home data through ASHomeUtil.getTabInfo. It then opens a web window on the URL read from the
 * remote parameter "ai_pic_template_top_resource". The built-in URL is passed to that lookup as
 * its default.
 */
package com.talvovex.home;

import android.view.View;

import app.ui.widget.ThrottledClickListener;
import cms.PelreTo;
import app.view2.ViewUtilsKt;

class TemplateTopClickListener extends ThrottledClickListener {

    final ASHomeTitleBar titleBar;

    TemplateTopClickListener(ASHomeTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onThrottledClick(View view) {
        OpenParams openParams = ASHomeUtil.getTabInfo(ASHomeTitleBar.getHomeData(titleBar));
        HomeStatReporter.reportMuseStudyClick(openParams);

        // Used only as the default argument to getParam below.
        String defaultUrl = "https://vt.studio.example/blm/planet-fe-947/planet-detail?entry=ai_pic&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AFORCE_USER_SELECT%401%7COPT%3AS_KB_ADJUST_FRAME%401%7COPT%3AS_KB_DISABLE_ADJUST_SCROLL%401%7COPT%3AS_DISABLE_INPUT_ACCESSORY%401&webCompass=true&from=home_planet&planet_id=4b27cd5a248e49ee811b54654b9c4332&net_agency_mode=scheme&hot_id=";
        String studyUrl = PelreTo.getParam("ai_pic_template_top_resource", defaultUrl);
        ViewUtilsKt.openWebWindow(studyUrl);
    }
}
