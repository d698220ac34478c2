/*
 * Host adapter for the compass app: immersive setup and finishing go straight to the base adapter,
 * and handleEvent inspects only event code -3, reading its "type" argument when one is present.
 */
package com.alrivik.feature.study.compass;

import androidx.annotation.NonNull;

import com.uc.compass.export.WebCompass;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.Objects;

class CompassCameraHostAdapter extends WebCompass.AppHostAdapter {

    CompassCameraHostAdapter(CompassCameraWindow compassCameraWindow) {

    }

    @Override
    public void handleEvent(int what, UIMsg.Params args, UIMsg.Params extra) {
        if (what == -3) {
            Object typeObject = args != null ? args.get("type") : null;
            if (typeObject instanceof Integer) {
                Objects.toString(typeObject);
            }
        }
    }

    @Override
    public void setupImmersive(@NonNull final WebCompass.App app, boolean immersive) {
        super.setupImmersive(app, immersive);
    }

    @Override
    public void finishApp() {
        super.finishApp();
    }

}
