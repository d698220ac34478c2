/*
 * Restyles a text view as a rounded button on each theme change, using fixed color names and no
 * dialog state. The pressed entry is added before the default so both fills can show.
 */
package download.dialog2;

import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

class TextThemeListener implements ThemeChangeListener {
    final TextView textView;

    TextThemeListener(LordeRaDialog dialog, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onThemeChanged() {
        String fillColorName = "OnPage_Bg_Grey1";
        int fillColor = ResourceUtil.getColor(fillColorName);
        // The pressed fill is the same grey at 0.6 alpha, and both states use a 12dp radius on all
        // four corners.
        int fillPressedColor = ResourceUtil.getColorWithAlphaName(fillColorName, 0.6f);
        int textColor = ResourceUtil.getColor("default_bubble_dark");
        this.textView.setTextColor(textColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state_pressed = {16842919};
        int radius = DimenUtil.dp2px(12.0f);
        stateListDrawable.addState(state_pressed, ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, fillPressedColor));
        // Added last because an empty state set matches any state and StateListDrawable takes the
        // first matching entry.
        int[] state_default = new int[0];
        int radius2 = DimenUtil.dp2px(12.0f);
        stateListDrawable.addState(state_default, ResourceUtil.createRoundRectDrawable(radius2, radius2, radius2, radius2, fillColor));
        this.textView.setBackground(stateListDrawable);
    }
}
