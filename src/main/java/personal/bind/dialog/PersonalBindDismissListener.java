/*
 * When the bind confirm dialog is dismissed, sends a bind-cancel notification with a fixed
 * third-party constant. It sends it only when a presenter was set and confirm was not pressed.
 */
package personal.bind.dialog;

import android.content.DialogInterface;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;

import event.EventDispatcher2;
import event.NotificationIds;

class PersonalBindDismissListener implements DialogInterface.OnDismissListener {
    final PersonalBindConfirmDialog owner;
    PersonalBindDismissListener(PersonalBindConfirmDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A confirm click clears the flag before dismissing, so confirmed dismissals send nothing.
        if (PersonalBindConfirmDialog.getPresenter(owner) != null && PersonalBindConfirmDialog.isConfirmEnabled(owner)) {
            ULog.i("PersonalBindConfirmDialog", "Presenter.onCancel()");
            EventDispatcher2.getInstance().sendNotification(NotificationIds.PERSONAL_BIND_CANCEL, 0, 0, ThirdParyBean.TAOBAO);
        }
    }
}
