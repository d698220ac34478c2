/*
 * Sends statistics for the scan guide and its fake view: shows, clicks, closes, dismissals and
 * item clicks. Every report starts from a fresh map holding ev_ct=visual and the current entry,
 * then adds its own keys to that map. The entry is shared static state that callers set through
 * setEntry before reporting. Guide and fake-view shows go out as exposures, taps and the guide
 * close as clicks, and the two dismissals as custom events.
 */
package app.meltabex;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;

public class MeltaBexStats {

    /**
     * Null until setEntry runs; until then every report carries a null entry value.
     */
    private static String entry;

    private static Map<String, String> buildCommonParams() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("ev_ct", "visual");
        args.put("entry", entry);
        return args;
    }

    public static void setEntry(String entry) {
        MeltaBexStats.entry = entry;
    }

    public static void reportNuGuideShow() {
        StatAgent.statExposure(StatEvent.createWithArgs("quark_scan_king", "nu_guide_show", "visual.scan_king.nu_guide.show", buildCommonParams()));
    }

    public static void reportNuGuideClick() {
        StatAgent.statClick(StatEvent.createWithArgs("quark_scan_king", "nu_guide_click", "visual.scan_king.nu_guide.click", buildCommonParams()));
    }

    public static void reportNuGuideClose(long showTime, boolean fakeShow) {
        Map<String, String> args = buildCommonParams();
        // Durations are sent as decimal text of the value given, with no unit conversion: showTime
        // 1500 becomes time_dur "1500".
        args.put("time_dur", String.valueOf(showTime));
        args.put("is_fake_shown", fakeShow ? "1" : "0");
        StatAgent.statClick(StatEvent.createWithArgs("quark_scan_king", "nu_guide_close", "visual.scan_king.nu_guide.close", args));
    }

    public static void reportFakeShow() {
        StatAgent.statExposure(StatEvent.createWithArgs("quark_scan_king", "fakeview_show", "visual.scan_king.fakeview.show", buildCommonParams()));
    }

    public static void reportFakeDismiss(boolean shown, long time) {
        Map<String, String> args = buildCommonParams();
        args.put("is_guide_shown", shown ? "1" : "0");
        args.put("show_dur", String.valueOf(time));
        // Custom events take only a name and the map, with no page or spm as the exposure and
        // click events have.
        StatAgent.statCustom("asset_fake_view_dismiss", args);
    }

    public static void reportFakeClick(boolean tip) {
        Map<String, String> args = buildCommonParams();
        args.put("is_tip", tip ? "1" : "0");
        StatAgent.statClick(StatEvent.createWithArgs("quark_scan_king", "fakeview_click", "visual.scan_king.fakeview.click", args));
    }

    public static void reportFakeItemClick(String url) {
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("url",url);
        StatAgent.statClick(StatEvent.createWithArgs("quark_scan_king", "fakeview_itemclick", "visual.scan_king.fakeview.itemclick", commonParams));
    }

    /**
     * Uses the same keys as reportNuGuideClose, is_fake_shown and time_dur, while
     * reportFakeDismiss names its keys is_guide_shown and show_dur.
     */
    public static void reportGuideAutoDismiss(boolean shown, long timeMs) {
        Map<String, String> args = buildCommonParams();
        args.put("is_fake_shown", shown ? "1" : "0");
        args.put("time_dur", String.valueOf(timeMs));
        StatAgent.statCustom("asset_guide_view_auto_dismiss", args);
    }

}
