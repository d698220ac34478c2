/*
 * Holds the int codes for UI events and commands, and the string keys used in their params maps.
 */
package com.uc.compass.page.singlepage;

import com.uc.compass.export.annotation.Api;

@Api
public interface UIMsgConstDef {

    interface Event {
        /**
         * Event codes start at zero and count downward, so each code below SDK_MAX_VALUE here is
         * negative.
         */
        int SDK_MAX_VALUE = 0;

        int UPDATE_WEB_CONTAINER_MARGIN = -1;

        int GET_BIZ_T0_JS = -2;

        /**
         * webview biz event
         */
        int BIZ_ON_WEBVIEW_EVENT = -3;
    }

    interface Cmd {
        /**
         * Command codes follow the same scheme as Event: SDK_MAX_VALUE is zero and each command
         * below it is a distinct negative int.
         */
        int SDK_MAX_VALUE = 0;

        int CP_SET_LOADING_VIEW_ENABLE = -1;
        int CP_SET_AUTO_RELOAD_MAIN_FRAME_ENABLE = -2;
        int SET_INTERCEPT_BACK_KEY = -3;
        int SWIPER_SLIDE_TO = -4;

        int ROUTER_CLOSE_APP = -5;
        int ON_THEME_CHANGED = -6;
    }

    interface Keys {
        String ENABLE = "enable";
        String BIZ_T0_JS = "biz_t0_js";

        String MARGIN_LEFT = "margin_left";
        String MARGIN_TOP = "margin_top";
        String MARGIN_RIGHT = "margin_right";
        String MARGIN_BOTTOM = "margin_bottom";
    }
}
