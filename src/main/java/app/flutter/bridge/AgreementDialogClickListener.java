/*
 * Turns agreement-dialog button clicks into a yes/no answer for the stored callback. The
 * second-slot button sends true and the third-slot button sends false, and each also logs a stat
 * under the stored source.
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import app.usercenter.UserCenterLoginStats;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AgreementDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final ValueCallback callback;
    public final String source;

    /**
     * source is passed to the agree/disagree stats as the login type.
     */
    public AgreementDialogClickListener(ValueCallback valueCallback, String source) {
        this.callback = valueCallback;
        this.source = source;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object obj) {
        String loginType = this.source;
        if (buttonId == ProDialog4.secondSlotId) {
            this.callback.onReceiveValue(Boolean.TRUE);
            UserCenterLoginStats.reportAgreeClick(loginType);
            return false;
        } else if (buttonId != ProDialog4.thirdSlotId) {
            return false;
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
            UserCenterLoginStats.reportDisagreeClick(loginType);
            return false;
        }
    }
}
