package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat event of the toolbar menu guide: the settings dialog shown once to introduce the menu.
 */
public final class BitmapWriter {
    public static final StatEvent menuGuideStat = StatEvent.create("page_setting", "toolbar_menu_guide_show",
            SpmUtils.withPrefix("setting.toolbar.menu_guide_show"));

    private BitmapWriter() {
    }
}
