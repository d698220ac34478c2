/*
 * Palette colour-selection listener bound to one CertificateEditWindow, kept in editWindow for the
 * callback to reach it.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.view.SelfiePaletteView;

public final class SelfiePaletteListener implements SelfiePaletteView.OnColorSelectedListener {
    public final CertificateEditWindow editWindow;

    public SelfiePaletteListener(CertificateEditWindow certificateEditWindow) {
        this.editWindow = certificateEditWindow;
    }
}
