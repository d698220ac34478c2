/*
 * Abstract base for upgrade dialogs. It stores an optional package-visible ConfirmListener that
 * subclasses and their click helpers invoke on confirmation, and requires bindData to populate the
 * dialog from UpgradeUiInfo.
 */
package app.upgrade;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

import upgrade.data.UpgradeUiInfo;

public abstract class UpgradeDialogBase extends BaseProDialog {
    ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    UpgradeDialogBase(Context context) {
        super(context);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public abstract boolean bindData(UpgradeUiInfo info);
}
