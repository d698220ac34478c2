package cameraresult;

import com.alrivik.feature.study.main.standard.CameraResultParams;

import app.quanovel.share.QuanoVelHandler;

/**
 * Photo export of a config-driven result page; the export scene is the tab's unique id.
 */
public class ExportControllerImpl extends QuanoVelHandler {

    public ExportControllerImpl(String scene, CameraResultParams<?> params) {
        super(scene);
    }
}
