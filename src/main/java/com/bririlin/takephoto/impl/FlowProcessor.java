/*
 * Base for a picture flow whose listener hears at most one step for each setListener call.
 */
package com.bririlin.takephoto.impl;

import android.content.Context;

public abstract class FlowProcessor {
    private IFlowProcessListener listener;

    public abstract void process(Context context, Picture picture);

    public abstract Picture getPicture();

    public void notifyFlow(IFlowProcessListener.FLOW_STEP step, Picture picture) {
        // prevent duplicated
        if (listener != null) {
            listener.onFlowStep(step, picture);
            // Clearing the listener after delivery drops any later step, such as a failure
            // reported after a finish.
            listener = null;
        }
    }

    public void setListener(IFlowProcessListener listener) {
        this.listener = listener;
    }

}
