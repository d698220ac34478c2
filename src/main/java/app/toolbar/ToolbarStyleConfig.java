package app.toolbar;

import app.cms.CmsUtil;

/**
 * Toolbar style chosen by the CMS config: "0"/"1" are the homepage toolbar styles, "3" the menu
 * style; empty when nothing is configured.
 */
public final class ToolbarStyleConfig {
    private static final String KEY_TOOLBAR_STYLE = "cms_toolbar_style";

    private ToolbarStyleConfig() {
    }

    public static String getStyle() {
        String style = CmsUtil.getString(KEY_TOOLBAR_STYLE, "");
        return style != null ? style : "";
    }
}
