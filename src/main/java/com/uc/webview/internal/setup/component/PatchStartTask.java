/*
 * Scheduled runnable that claims the session's pending task. If the session has not finished, it
 * starts a component manager over the chosen candidate's primary, secondary and current entries,
 * with a PatchResultListener that applies the patch. Claiming clears pendingTask under the session
 * lock, so only the first of several runs proceeds.
 */
package com.uc.webview.internal.setup.component;

import java.util.HashSet;

/**
 * Starts the component manager for the chosen candidate unless the session has finished.
 */
public final class PatchStartTask implements Runnable {
    public final UpdateSession session;
    public final ParamsBase event;

    public PatchStartTask(UpdateSession session, ComponentEvent event) {
        this.session = session;
        this.event = event;
    }

    @Override
    public final void run() {
        // Fast unlocked check, repeated under the lock before the task is cleared.
        if (session.pendingTask == null) return;
        UpdateSession session = this.session;
        synchronized (session) {
            session = this.session;
            if (session.pendingTask == null) return;
            session.pendingTask = null;
        }
        // A finished session still has pendingTask cleared, but nothing is started.
        if (session.finished) return;
        this.session.callback.onStatus(-161, event);
        UpdateSession session1 = this.session;
        Candidate chosen = session1.chosen;
        // Null slots of the pair and the current entry are left out.
        HashSet<ComponentEntry> entries = new HashSet<>();
        ComponentEntry primary = chosen.entries.pair.primary;
        if (primary != null) entries.add(primary);
        ComponentEntry secondary = chosen.entries.pair.secondary;
        if (secondary != null) entries.add(secondary);
        ComponentEntry current = chosen.current;
        if (current != null) entries.add(current);
        new ComponentManager(session1.name, entries, new PatchResultListener(session1)).start();
    }
}
