package toolbar;

import android.view.View;

import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

/**
 * Shows a toolbox sniff style on a web window's toolbar: its toolbox button plays the style's Lottie (the night file
 * in night mode) once, from the app's assets.
 */
public final class ToolboxStyleHelper {

    private ToolboxStyleHelper() {
    }

    /**
     * @param stopWithEndState the style's own flag (ToolboxSniffStyle.isStopWithEndState); the button's Lottie gives
     *                         the icon back when it ends either way
     */
    public static void applyStyle(WebWindow window, ToolboxSniffStyle style, boolean stopWithEndState) {
        if (window == null || style == null || window.getAddressBar() == null) {
            return;
        }
        AddressBarToolbar toolbar = window.getAddressBar().getAddressToolbar();
        View button = toolbar == null ? null : toolbar.getToolboxBtn();
        if (button instanceof ToolbarItemView) {
            ((ToolbarItemView) button).playLottie(style.getDayJsonAssetPath(), style.getNightJsonAssetPath(), 1, true, null);
        }
    }
}
