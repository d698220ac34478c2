package app.pdf;

import com.alrivik.feature.study.pdf.setting.PDFSettingWindow;
import com.alrivik.feature.study.pdf.setting.PasswordSettingDialog;

import app.util5.StringUtils2;

/**
 * Listens for the password set in the password dialog, on behalf of the given settings window.
 */
public final class PDFSettingWindowListener implements PasswordSettingDialog.OnPasswordSetListener {
    public final PDFSettingWindow window;

    public PDFSettingWindowListener(PDFSettingWindow window) {
        this.window = window;
    }

    /** A blank entry leaves the window's password as it was, as the window's own dialog callback does. */
    @Override
    public void onPasswordSet(String password) {
        if (!StringUtils2.isBlank(password)) {
            window.getSettingViewModel().setPassword(password);
        }
    }
}
