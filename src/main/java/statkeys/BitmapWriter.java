package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat event of the toolbar menu guide: the settings dialog shown once to introduce the menu.
 */
public final class BitmapWriter {
    public static final StatEvent menuGuideStat = StatEvent.create("page_setting", "toolbar_menu_guide_show",
            SpmUtils.withPrefix("setting.toolbar.menu_guide_show"));
    /** A button of that dialog clicked; the "button" parameter says which ("yes" or "no"). */
    public static final StatEvent DEFAULT_VALUE = StatEvent.create("page_setting", "toolbar_menu_guide_click",
            SpmUtils.withPrefix("setting.toolbar.menu_guide_click"));

    private BitmapWriter() {
    }
}
