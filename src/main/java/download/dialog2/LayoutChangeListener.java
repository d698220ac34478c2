/*
 * Reacts only to index 2 by centering the dialog window at a fixed 375dp width. It then reapplies
 * the root style and button layout; every other index is ignored.
 */
package download.dialog2;

import android.view.Window;
import android.view.WindowManager;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.OnOrientationChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

class LayoutChangeListener implements OnOrientationChangeListener {
    final LordeRaDialog dialog;

    LayoutChangeListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onIndexSelected(int i) {
        if (2 == i) {
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = 17;
            int screenWidth = ResourceUtil.screenWidth;
            layoutParams.width = DimenUtil.dp2px(375.0f);
            window.setAttributes(layoutParams);
            // Style and button layout are reapplied after the new window attributes are set, so
            // they follow the changed window.
            LordeRaDialog.triggerRootStyle(this.dialog);
            LordeRaDialog.triggerButtonLayout(this.dialog);
        }
    }
}
