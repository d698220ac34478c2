/*
 * Opens a fixed web page when the home page deep-think guide popup is clicked, and records the
 * click. The click handler puts a constant URL into the channel field of a new WebWindowParams. It
 * then sends that object with the OPEN_WEB_WINDOW message through the shared event dispatcher,
 * passing zero for both integer arguments. After the message is sent, it logs the
 * DEEP_THINK_GUIDE_CLICK stat event.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.widget.HomeDeepThinkGuidePopup;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

class DeepThinkGuideClickListener implements HomeDeepThinkGuidePopup.GuideListener {

    DeepThinkGuideClickListener(HomePagePresenter presenter) {}

    @Override
    public void onGuideClick(View view) {
        // The URL is the same on every click and does not depend on the clicked view.
        String url = "https://apps.example/apps/jrwzHyKac/routes/zN0y8yzZ6?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=guide";
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        EventDispatcher.getInstance().sendMessage(
                MessageIds.OPEN_WEB_WINDOW,
                0,
                0,
                webWindowParams
        );
        StatAgent.onEvent(HomePageStatKeys.DEEP_THINK_GUIDE_CLICK);
    }
}
