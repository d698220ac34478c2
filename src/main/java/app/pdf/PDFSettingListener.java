/*
 * Callbacks for confirming a PDF settings config, going back, or resetting.
 */
package app.pdf;

import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

public interface PDFSettingListener {
    void onConfirm(PDFSettingConfig config);

    void onBack();

    void onReset();
}
