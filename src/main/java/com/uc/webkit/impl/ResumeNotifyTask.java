/*
 * Task on g_2 whose a() sleeps for delayMillis. Its a(Void) then calls
 * NavigationController2.informPageResumed for the owner, inside a trace scope, unless c.get()
 * returns true.
 */
package com.uc.webkit.impl;

import org.chromium.base.TraceEvent;
import org.chromium.base.task.g_2;

public final class ResumeNotifyTask extends g_2<Void> {
    public final NavigationController2 owner;
    public final int delayMillis;

    public ResumeNotifyTask(NavigationController2 owner, int delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Void a() {
        try {
            // An interruption ends the sleep early and is swallowed; either way the method returns
            // null.
            Thread.sleep(delayMillis);
            return null;
        } catch (InterruptedException ignored) {
            return null;
        }
    }

    @Override
    public final void a(Void aVoid) {
        try (TraceEvent ignored = TraceEvent.scoped("InformPageWasResumedTask.onPostExecute", null)) {
            // When c.get() is true, the method returns early and the owner is not informed.
            if (c.get()) {
                return;
            }
            NavigationController2.informPageResumed(owner);
        }
    }
}
