/*
 * Listens to take-photo flow steps. For each step it schedules a FlowStepToastTask that, after 300
 * ms, shows the step name and the picture's base name.
 */
package com.alrivik.feature.setting.developer.customize;

import app.file2.FileUtils3;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.ucweb.common.util.thread.ThreadManager;

public final class
FlowStepListener implements IFlowProcessListener {
    @Override
    public final void onFlowStep(FLOW_STEP step, Picture picture) {
        String path;
        // A null or empty picture uses the placeholder " empty ", so the toast still appears.
        if (picture == null || picture.isEmpty()) {
            path = " empty ";
        } else {
            path = picture.getUri().getPath();
        }
        String ext = FileUtils3.getBaseName(path);
        ThreadManager.postDelayed(2, new FlowStepToastTask(step, ext), 300L);
    }
}
