package app.flutter.bridge;

import android.webkit.ValueCallback;

import app.usercenter.UserCenterLoginStats;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AgreementDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final ValueCallback callback;
    public final String source;

    public AgreementDialogClickListener(ValueCallback valueCallback, String str) {
        this.callback = valueCallback;
        this.source = str;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        String str = this.source;
        if (i == ProDialog4.secondSlotId) {
            this.callback.onReceiveValue(Boolean.TRUE);
            UserCenterLoginStats.reportAgreeClick(str);
            return false;
        } else if (i != ProDialog4.thirdSlotId) {
            return false;
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
            UserCenterLoginStats.reportDisagreeClick(str);
            return false;
        }
    }
}
