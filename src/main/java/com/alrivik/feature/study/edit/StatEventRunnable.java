/*
 * Commits a statistics event named by eventName with the held params, under event id 19999, each
 * time it runs.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public final class StatEventRunnable implements Runnable {

    public final String eventName;
    public final HashMap params;

    public StatEventRunnable(String eventName, HashMap params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent2.commit(null, 19999, eventName, null, this.params);
    }
}
