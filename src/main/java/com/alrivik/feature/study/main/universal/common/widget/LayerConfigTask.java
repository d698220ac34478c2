/*
 * Holds a manager and load-url options, and when run passes both to
 * CommonMelriLioManager.applyLayerConfig, so that step can be handed to the layer to run later.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import app.jsbridge2.MelriLioApiHandler;

public final class LayerConfigTask implements Runnable {

    public final CommonMelriLioManager owner;
    public final MelriLioApiHandler.LoadUrlOptions params;


    public LayerConfigTask(CommonMelriLioManager owner
            , MelriLioApiHandler.LoadUrlOptions params) {
        super();
        this.owner = owner;
        this.params = params;
    }


    @Override
    public final void run() {
        CommonMelriLioManager.applyLayerConfig(owner, params);
    }


}
