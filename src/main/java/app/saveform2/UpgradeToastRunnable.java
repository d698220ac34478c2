/*
 * Shows the long clickable success toast chosen by the params. It uses the update text with
 * UpdateSuccessGotoListener when first is true, and the save text with SaveSuccessGotoListener
 * otherwise. Both share the goto label and open the same password box page.
 */
package app.saveform2;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.saveform.SaveFormLog;
import webkit.param.BooleanPairParams;

public final class UpgradeToastRunnable implements Runnable {

    public UpgradeToastRunnable(BooleanPairParams param) {
        this.data = param;
    }

    public final BooleanPairParams data;

    @Override
    public void run() {
        // UpdateResultCallback sets first to true and PositiveResultCallback sets it to false.
        if (data.getFirst()) {
            ToastManager.getInstance().showClickableToast(
                    ResourceUtil.getString(R.string.text_fill_form_update_success_toast),
                    ResourceUtil.getString(R.string.text_fill_form_goto_toast),
                    Toast.LENGTH_LONG, new UpdateSuccessGotoListener());
        } else {
            ToastManager.getInstance().showClickableToast(
                    ResourceUtil.getString(R.string.text_fill_form_save_success_toast),
                    ResourceUtil.getString(R.string.text_fill_form_goto_toast),
                    Toast.LENGTH_LONG, new SaveSuccessGotoListener());
        }
        SaveFormLog.log("SaveFormUpgradeGuideHandler toast");
    }
}
