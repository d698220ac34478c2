package com.alrivik.feature.study.main.qrcode;

import com.alrivik.feature.study.main.effect.ScanEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Camera tab for QR codes. While active it runs the base class's QR code detection.
 */
public class CameraQRCodeV2TabManager extends CameraTabManager {

    public CameraQRCodeV2TabManager(CameraTabContext context) {
        super(context);
    }

    @Override
    public CameraEffectTab createEffect() {
        return new ScanEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }

    @Override
    public void onActive() {
        super.onActive();
        startQrCodeDetect(null);
    }
}
