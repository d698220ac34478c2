/*
 * Builds the fixed StatEvent descriptors that the doodle statistics reports send. Every event uses
 * the same page name and final argument. Its SPM comes from SpmUtils with one shared prefix, a
 * module part and an action part, and the event name is the module and action joined by an
 * underscore. The static block assigns every constant once, when the class loads.
 */
package fenlevio;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class FenleVioStatKeys {

    /**
     * Each constant is final and assigned exactly once in the static block below.
     */
    public static final StatEvent statCms;
    public static final StatEvent statWebview;
    public static final StatEvent statS0;
    public static final StatEvent statHolder;
    public static final StatEvent statS1;
    public static final StatEvent statS2;
    public static final StatEvent statSelf;
    public static final StatEvent statTimeout;


    /**
     * Sent by the native CMS and native S0 reports in FenleVioStat.
     */
    public static final StatEvent statNativeCms;
    public static final StatEvent statNativeS0;

    /**
     * Touch-down event, built like the others with the action part action_down.
     */
    public static final StatEvent statActionDown;

    static {

        // E.g. module fenlevio and action cms give the event name fenlevio_cms and the SPM parts
        // fenlevio and cms after the shared prefix.
        statCms = StatEvent
                .create("Page_home_default", "fenlevio_cms",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "cms"), "fenlevio");
        statWebview = StatEvent
                .create("Page_home_default", "fenlevio_webview",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "webview"), "fenlevio");
        statS0 = StatEvent
                .create("Page_home_default", "fenlevio_s0",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "s0"), "fenlevio");

        statHolder = StatEvent
                .create("Page_home_default", "fenlevio_holder",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "holder"), "fenlevio");

        statS1 = StatEvent
                .create("Page_home_default", "fenlevio_s1",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "s1"), "fenlevio");

        statS2 = StatEvent
                .create("Page_home_default", "fenlevio_s2",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "s2"), "fenlevio");

        statSelf = StatEvent
                .create("Page_home_default", "fenlevio_self",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "self"), "fenlevio");

        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "useraction");

        statTimeout = StatEvent
                .create("Page_home_default", "fenlevio_timeout",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "timeout"), "fenlevio");


        // Native events use "nativedoodle" in the event name and SPM but share the "fenlevio"
        // final argument.
        statNativeCms = StatEvent
                .create("Page_home_default", "nativedoodle_cms",
                        SpmUtils.withPrefixAndTwoParts("8937521", "nativedoodle", "cms"), "fenlevio");

        statNativeS0 = StatEvent
                .create("Page_home_default", "nativedoodle_s0",
                        SpmUtils.withPrefixAndTwoParts("8937521", "nativedoodle", "s0"), "fenlevio");

        statActionDown = StatEvent
                .create("Page_home_default", "fenlevio_action_down",
                        SpmUtils.withPrefixAndTwoParts("8937521", "fenlevio", "action_down"), "fenlevio");
    }
}
