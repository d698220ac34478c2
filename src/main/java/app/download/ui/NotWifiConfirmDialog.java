/*
 * Builds a cancelable, centered confirmation dialog with a spacer row, a message row and a yes/no
 * button row. Rows appear top to bottom in the order they are added. Width follows the screen and
 * height is fixed.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class NotWifiConfirmDialog extends BaseProDialog {

    private String message;
    public NotWifiConfirmDialog(Context context, String message) {
        super(context);
        this.message = message;
        int progress;
        // Both a back press and a tap outside dismiss the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ProDialog4 topRow = addNewRow();
        View topSpacing = new View(getContext());
        progress = ResourceUtil.sInitFlag;
        // The spacer has full width (-1 is MATCH_PARENT) and a 30dp height, which pushes the
        // message down.
        topRow.addView(topSpacing, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(30f)));
        addNewRow(Gravity.CENTER).addMessage(this.message);
        addNewRow(Gravity.CENTER).addYesNoButton(ResourceUtil.getString(R.string.download_button_yes_not_wifi_dialog), ResourceUtil.getString(R.string.download_button_no_not_wifi_dialog));
        initDialogAttribute();
    }


    private void initDialogAttribute() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_fade);
    }


    @Override
    protected int getDialogHeight() {
        int dialogHeight = ResourceUtil.sInitFlag;
        // Fixed at 160dp, however long the message is.
        return  DimenUtil.dpToPx(160f);
    }


    @Override
    protected int getDialogWidth() {
        int width = ScreenMetrics.INSTANCE.getDeviceWidth();
        int dialogWidth = ResourceUtil.sInitFlag;
        // Leaves 30dp on each side. If 60dp is 180px, a 1080px-wide screen gives a 900px dialog.
        return width - DimenUtil.dpToPx(60f);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // Rebuilds the rounded background from the current panel color, so the dialog follows a
        // theme switch.
        int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        ShapeDrawable shapeDrawable = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor("default_panel_white"));
        mRoot.setBackgroundDrawable(shapeDrawable);
    }
}
