package app.pdf;

import com.alrivik.feature.study.pdf.setting.PDFSettingWindow;
import com.alrivik.feature.study.pdf.setting.PasswordSettingDialog;

/**
 * Listens for the password set in the password dialog, on behalf of the given settings window.
 */
public final class PDFSettingWindowListener implements PasswordSettingDialog.OnPasswordSetListener {
    public final PDFSettingWindow window;

    public PDFSettingWindowListener(PDFSettingWindow window) {
        this.window = window;
    }
}
