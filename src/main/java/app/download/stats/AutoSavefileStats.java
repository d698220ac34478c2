/*
 * Holds one shared StatEvent for the auto-savefile switch click, built from a page string, an
 * event id, an spm made from two parts and the trailing string clouddrive_savefile.
 */
package app.download.stats;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class AutoSavefileStats {

    public static StatEvent autoSavefile = StatEvent.create("Page_set_auto_savefile", "auto_switch_click",
            SpmUtils.withPrefixAndTwoParts("set_auto_savefile", "set_auto_savefile_switch", "click"),
            "clouddrive_savefile");
}
