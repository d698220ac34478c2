package com.alrivik.feature.webwindow;

import app.stat4.StatEvent;

/** Statistics events of the web window and its controller. */
public final class WebStatKeys {
    private static final String PAGE = "Page_external_web";

    public static final StatEvent IMAGE_MENU_SHOW = StatEvent.create(PAGE, "image_menu_show", "9132271.longpress_menu.image_show");
    public static final StatEvent IMAGE_LONG_PRESS = StatEvent.create(PAGE, "image_longpress", "9132271.longpress.image");
    public static final StatEvent ORIENTATION_RESET = StatEvent.create(PAGE, "orientation_reset", "9132271.orientation.reset");
    public static final StatEvent AUTO_EXPAND_DIALOG_EXPOSURE = StatEvent.create(PAGE, "auto_expand_dialog_show", "9132271.auto_expand_dialog.show");
    public static final StatEvent AUTO_EXPAND_DIALOG_OK = StatEvent.create(PAGE, "auto_expand_dialog_ok", "9132271.auto_expand_dialog.ok");
    public static final StatEvent AUTO_EXPAND_DIALOG_NOT_NEEDED = StatEvent.create(PAGE, "auto_expand_dialog_not_needed", "9132271.auto_expand_dialog.not_needed");

    private WebStatKeys() {
    }
}
