/*
 * Commits a stat map of the given type through the registered IStatHandler, but only when
 * StatSampling chooses to sample that type; with no handler it returns before sampling is
 * consulted.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

public final class SampledStatCommitTask implements Runnable {

    public final String type;
    public final Map data;

    public SampledStatCommitTask(String type, Map data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        IStatHandler statHandler =
                ModuleServices.get(IStatHandler.class);
        if (statHandler == null) {
            return;
        }
        if (StatSampling.getInstance().shouldSample(this.type)) {
            statHandler.commit(this.type, data);
        }
    }
}
