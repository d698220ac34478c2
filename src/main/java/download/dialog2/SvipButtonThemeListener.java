/*
 * Restyles the LordeRaDialog action button on each theme change, choosing the svip or blue color
 * name according to isSvip.
 */
package download.dialog2;

import android.graphics.drawable.StateListDrawable;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

class SvipButtonThemeListener implements ThemeChangeListener {
    final LordeRaDialog dialog;

    SvipButtonThemeListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThemeChanged() {
        int fillColor;
        int fillPressedColor;
        if (LordeRaDialog.isSvip(this.dialog)) {
            String fillColorName = "fast_dl_dialog_button_bg_svip";
            fillColor = ResourceUtil.getColor(fillColorName);
            // The pressed fill is the same named color at 0.6 alpha, so the two branches differ
            // only in the color name.
            fillPressedColor = ResourceUtil.getColorWithAlphaName(fillColorName, 0.6f);
        } else {
            String fillColorName2 = "fast_dl_dialog_button_blue";
            fillColor = ResourceUtil.getColor(fillColorName2);
            fillPressedColor = ResourceUtil.getColorWithAlphaName(fillColorName2, 0.6f);
        }
        // The text color comes from getButtonColor in both branches, not from the chosen fill
        // name.
        LordeRaDialog.getActionText(this.dialog).setTextColor(LordeRaDialog.getButtonColor(this.dialog));
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state_pressed = {16842919};
        int radius = DimenUtil.dp2px(12.0f);
        stateListDrawable.addState(state_pressed, ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, fillPressedColor));
        int[] state_default = new int[0];
        int radius2 = DimenUtil.dp2px(12.0f);
        // The empty state set matches every state, so it is added after the state_pressed entry.
        // StateListDrawable uses the first match, and adding this one first would hide the pressed
        // fill.
        stateListDrawable.addState(state_default, ResourceUtil.createRoundRectDrawable(radius2, radius2, radius2, radius2, fillColor));
        LordeRaDialog.getActionFrame(this.dialog).setBackground(stateListDrawable);
    }
}
