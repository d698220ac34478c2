package com.alrivik.feature.personal.login;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the mobile-number binding flow of the personal center: the binding page, its send-code, token
 * and submit steps, the closing of the binding dialog and the guide shown when binding failed.
 */
public class PersonalStatKeys {

    private static final String PAGE = "Page_quark_login";
    private static final String SPM_B = "12518198";

    public static final StatEvent MOBILE_BINDING_PAGE = StatEvent.create(PAGE, "mobile_binding_page_show",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "page"));

    public static final StatEvent BIND_SEND_CODE = StatEvent.create(PAGE, "mobile_binding_send_code",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "send_code"));

    public static final StatEvent BIND_TOKEN = StatEvent.create(PAGE, "mobile_binding_token",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "token"));

    public static final StatEvent BIND_SUBMIT = StatEvent.create(PAGE, "mobile_binding_submit",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "submit"));

    public static final StatEvent BIND_DIALOG_CLOSE = StatEvent.create(PAGE, "mobile_binding_dialog_close",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "close"));

    public static final StatEvent DISMISS_PAGE = StatEvent.create(PAGE, "mobile_binding_dismiss",
            SpmUtils.buildSpm(SPM_B, "mobile_binding", "dismiss"));

    /** The event name of a dismissed binding page. */
    public static final String DISMISS_EVENT = "mobile_binding_dismiss";

    public static final StatEvent BIND_FAILURE_GUIDE_SHOW = StatEvent.create(PAGE, "bind_failure_guide_show",
            SpmUtils.buildSpm(SPM_B, "bind_failure_guide", "show"));

    public static final StatEvent BIND_FAILURE_GUIDE_LEFT_CLICK = StatEvent.create(PAGE, "bind_failure_guide_left_click",
            SpmUtils.buildSpm(SPM_B, "bind_failure_guide", "left"));

    public static final StatEvent BIND_FAILURE_GUIDE_RIGHT_CLICK = StatEvent.create(PAGE, "bind_failure_guide_right_click",
            SpmUtils.buildSpm(SPM_B, "bind_failure_guide", "right"));
}
