package certificatemessage;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.context2.Logger2;

/**
 * MSG_CERTIFICATE_EDIT_ACTION: the message carries an action (a ValueCallback of the edit window) that is run
 * on the certificate edit window on top of the stack. Without such a window, or with another payload, the
 * message is dropped.
 */
public class CertificateMessageHelper {

    @SuppressWarnings("unchecked")
    public static void handleMessage(Message message, WindowManager2 windowManager) {
        if (message == null || windowManager == null) {
            return;
        }
        AbsWindow current = windowManager.getCurrentWindow();
        if (!(current instanceof CertificateEditWindow)) {
            Logger2.e("certificate edit action: no edit window on top");
            return;
        }
        if (message.obj instanceof ValueCallback) {
            ((ValueCallback<CertificateEditWindow>) message.obj).onReceiveValue((CertificateEditWindow) current);
        } else {
            Logger2.e("certificate edit action: unknown payload");
        }
    }
}
