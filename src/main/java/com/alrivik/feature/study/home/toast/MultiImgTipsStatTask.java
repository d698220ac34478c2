/*
 * Reports an exposure of the multi-image tips. run gets the camera view models through the
 * listener's layer, copies the base params built from them into a new map, and sends that map with
 * StatAgent.onExposure.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera6.RaldeTecReporter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.vmodel.ExtendedViewModelHub;

public final class MultiImgTipsStatTask implements Runnable {

    public final EffectToastLayer.ToastListener layerHolder;

    public MultiImgTipsStatTask(EffectToastLayer.ToastListener layerHolder) {
        this.layerHolder = layerHolder;
    }

    public final void run() {
        ExtendedViewModelHub cameraModels = EffectToastLayer.getCameraModels(this.layerHolder.layer);
        // A new map is built on each run, so the map the reporter returned is never written to.
        HashMap<String, String> params = new HashMap<>(RaldeTecReporter.buildBaseParams(cameraModels));
        StatAgent.onExposure(StatEvent.create("quark_scan_king", "multi_img_comp_tips_show",
                SpmUtils.buildSpm("visual", "scan_king", "multi_img_comp_tips", "show"), "visual"), params);
    }
}
