/*
 * Records window switches and URL loads as cached info in the crash SDK under the user_action:
 * key. Each window is described as {class;title;nickname}, or as {unknown} when it is null.
 */
package window.switchlog;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

public class WindowSwitchLogger implements WindowSwitchListener {

    public static String logTag;

    private String describeWindow(AbsWindow window) {
        if (window == null) {
            return "{unknown}";
        }
        // getCanonicalName is null for anonymous or local classes, and String.format then writes
        // the text null in that slot.
        return String.format("{%s;%s;%s}", window.getClass().getCanonicalName(), window.getTitle(), window.getWindowNickName());
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow from, AbsWindow to, boolean animate) {
        // Switches with no source window are not recorded; otherwise only the from window is
        // logged, labelled onWindowSwitchIn.
        if (from == null)
            return;

        CrashSDKWrapper.addCachedInfo("user_action:", String.format("onWindowSwitchIn: %s", describeWindow(from)));

        String.format("onWindowSwitchIn: %s", describeWindow(from));
    }

    public static void logLoadUrl(String url) {
        CrashSDKWrapper.addCachedInfo("user_action:", "loadUrl: " + url);
    }
}
