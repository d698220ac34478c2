/*
 * Gates a patch session. Once the session has selected a candidate, finished, or begun, every hook
 * short-circuits. select() matches the TaskUtils packages against each candidate's entries and
 * checks each matching file. When any candidate's attempt succeeds, it picks one at the newest
 * current version and sets its patch mode from the primary's type. For a selected candidate it
 * then either reports a reason to skip or schedules a PatchStartTask after a delay. Without a
 * selection, the session is rechecked every checkInterval counts.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.StatsReporter;
import com.uc.webview.base.io.PathUtils;
import com.uc.webview.base.task.TaskScheduler;
import com.uc.webview.export.extension.ICoreVersion;
import com.uc.webview.internal.setup.SetupController;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * Selects the candidate to patch from the parsed packages and schedules the patch.
 */
public final class SessionGate implements PatchGate {
    public final UpdateSession session;
    /**
     * Set by begin(); from then on isSkipped() is true, so the other hooks do nothing.
     */
    public boolean started;

    public SessionGate(UpdateSession session) {
        this.session = session;
    }

    @Override
    public final boolean canStart(int attempt) {
        // Once skipped this returns true silently; otherwise it reports the attempt number, with
        // slot 5 set to 1, and refuses.
        if (isSkipped()) return true;
        ParamsBase desc = new ErrorDesc("", Integer.toString(attempt));
        desc.values[5] = Long.toString(1L);
        session.callback.onStatus(-451, desc);
        return false;
    }

    @Override
    public final void onEvent(ErrorDesc event) {
        if (isSkipped()) return;
        session.callback.onStatus(-450, event);
    }

    @Override
    public final void begin() {
        if (isSkipped()) return;
        started = true;

        // A non-zero session check result is reported together with the session name.
        int r = UpdateSession.check(session);
        if (r != 0) {
            session.callback.onStatus(-148, new ErrorEvent(session.getName(), r));
        }
    }

    @Override
    public final boolean isReady() {
        return !isSkipped();
    }

    @Override
    public final boolean select(PackageList packages, int count, boolean success) {
        if (isSkipped()) return true;

        HashMap map = TaskUtils.getPackages();
        boolean r;
        // Once selected, the result is true without rescanning the packages.
        if (session.selected) {
            r = true;
        } else if (map == null || map.isEmpty()) {
            r = false;
        } else {
            boolean updated = false;
            for (String key : (Set<String>) map.keySet()) {
                PackageEntry entry = (PackageEntry) map.get(key);
                // Packages are skipped once the session finishes partway through the loop.
                if (session.finished || entry == null) continue;
                if (TextUtils.isEmpty(entry.path)) {
                    // Package without a path: only report the matching entry
                    for (Candidate c : session.candidates) {
                        ComponentEntry ce = c.find(entry.name);
                        if (ce != null) {
                            session.callback.onStatus(-407, new ComponentReport(ce.info, ce.item));
                            break;
                        }
                    }
                    continue;
                }
                FileItem item = new FileItem(entry.path);
                // Only the first candidate holding an entry of that name is handled. A file name
                // that differs from the package name reports -408; a check result other than 1 or
                // 2 stops without a report.
                for (Candidate c : session.candidates) {
                    ComponentEntry ce = c.find(entry.name);
                    if (ce == null) continue;
                    if (!item.name.equals(entry.name)) {
                        ParamsBase mismatch = new ComponentReport(ce.info, ce.item);
                        mismatch.values[5] = entry.path;
                        session.callback.onStatus(-408, mismatch);
                        break;
                    }
                    int result = ce.check(session.name, item, session.callback);
                    if (result != 1 && result != 2) break;
                    FileItem ci = ce.item;
                    // The package's source is copied onto the entry's item before -279, for result
                    // 1, or -280, for result 2, is reported.
                    ci.source = entry.source;
                    session.callback.onStatus(result == 1 ? -279 : -280, new ComponentReport(ce.info, ci));
                    // updated becomes true if any candidate's attempt accepts.
                    if (c.attempt(1, session.owner, session.callback)) updated = true;
                    break;
                }
            }
            if (updated) {
                assert session.chosen == null;
                // Newest version among the available candidates
                String newest = null;
                for (Candidate c : session.candidates) {
                    // newest starts as null and is replaced only when compareVersion ranks the
                    // candidate's version above it.
                    if (c.isAvailable() && SetupUtils.compareVersion(c.current.item.version, newest) > 0) {
                        newest = c.current.item.version;
                    }
                }
                if (newest != null) {
                    // Among candidates at the newest version, one whose primary entry is ready is
                    // preferred; failing that, the first available one at that version is chosen.
                    for (Candidate c : session.candidates) {
                        if (c.isAvailable() && newest.equals(c.current.item.version)) {
                            ComponentEntry primary = c.entries.pair.primary;
                            if (primary != null && primary.isReady()) {
                                session.chosen = c;
                                break;
                            }
                        }
                    }
                    if (session.chosen == null) {
                        for (Candidate c : session.candidates) {
                            if (c.isAvailable() && newest.equals(c.current.item.version) && c.isAvailable()) {
                                session.chosen = c;
                                break;
                            }
                        }
                    }
                    Candidate chosen = session.chosen;
                    if (chosen != null) {
                        assert chosen.entries.pair.primary != null;
                        ComponentPair pair = chosen.entries.pair;
                        ComponentEntry primary = pair.primary;
                        ComponentEntry secondary = pair.secondary;
                        int type = primary.info.type;
                        // Type 100 gives mode 0. Type 99 gives 3 without a secondary or 4 with
                        // one. Any other type gives 1 or 2 in the same way.
                        if (type == 100) {
                            chosen.patchMode = 0;
                        } else if (type != 99) {
                            chosen.patchMode = secondary == null ? 1 : 2;
                        } else {
                            chosen.patchMode = secondary == null ? 3 : 4;
                        }
                        session.selected = true;
                    }
                }
                // r is true whenever an attempt succeeded, even if no candidate ended up chosen.
                r = true;
            } else {
                r = false;
            }
        }

        // Pending when selected or an unloaded candidate already has an item
        boolean selected = session.selected;
        boolean pending = selected;
        if (!selected) {
            search:
            for (Candidate c : session.candidates) {
                ComponentEntry[] list = c.entries.list;
                // The first entry's loaded flag alone decides whether a candidate counts as
                // unloaded.
                if (!list[0].loaded) {
                    for (ComponentEntry e : list) {
                        if (e.item != null) {
                            pending = true;
                            break search;
                        }
                    }
                }
            }
        }
        session.callback.onStatus(-455, new StateEvent(r, selected, pending, count, success));
        if (session.selected) {
            ParamsBase chosenEvent = new ComponentEvent(session.chosen);
            chosenEvent.values[4] = Long.toString(count);
            session.callback.onStatus(-138, chosenEvent);

            assert session.selected;
            ICoreVersion u = SetupController.instance.getResult().coreVersion;
            String coreVersion;
            if (u != null) {
                coreVersion = u.version();
                u.buildTimestamp();
            } else {
                // Without a core version from the controller, a fixed version string is used for
                // the comparison below.
                coreVersion = "5.26.2.0";
            }
            FileItem chosenItem = session.chosen.current.item;
            // Same directory naming that PatchResultListener uses for its target, so the .fc_s and
            // .fc_f files are looked up where a patch for this item is written.
            File dir = new File(PathUtils.getPatchDir(EnvInfo.getContext()), String.valueOf(chosenItem.getKey().hashCode()).replace('-', '_'));
            File succeeded = new File(dir, ".fc_s");
            File failed = new File(dir, ".fc_f");

            int status = 0;
            // A .fc_f file with no .fc_s reports -140. Otherwise, a chosen version equal to the
            // running core reports -162. Either status skips scheduling.
            if (!succeeded.exists() && failed.exists()) {
                status = -140;
            } else if (coreVersion.equals(session.chosen.current.item.version)) {
                status = -162;
            }
            ComponentEvent cm = new ComponentEvent(session.chosen);
            if (status != 0) {
                session.callback.onStatus(status, cm);
            } else {
                // pendingTask is set under the session lock, the same lock PatchStartTask takes to
                // claim it.
                synchronized (session) {
                    session.pendingTask = new PatchStartTask(session, cm);
                    long delay;
                    if (!session.delayed) {
                        delay = 0L;
                    } else {
                        // With delays on, the remaining wait is divided by one plus tryPatchCount
                        // / PatchRetry.interval. For example, 8000 ms with a count of 6 and an
                        // interval of 3 gives 8000 / 3 = 2666 ms.
                        delay = RandomDelay.computeDelay(session.startTime) / (StatsReporter.getCounter("tryPatchCount") / PatchRetry.interval + 1);
                    }
                    // The delay in milliseconds goes into slot 4 of the -160 event before the task
                    // is scheduled.
                    cm.values[4] = Long.toString(delay);
                    session.callback.onStatus(-160, cm);
                    SetupUtils.formatTimeOffset(delay);
                    TaskScheduler.scheduleWithDelay(session.name, session.pendingTask, new ErrorRunnable(-151, session.callback), delay);
                }
            }
        }
        else {
            // Without a selection, the session is rechecked when count is a multiple of
            // checkInterval; with an interval of 5 that is counts 0, 5, 10 and so on.
            int interval = TaskUtils.checkInterval;
            if (count % interval == 0) {
                int round = count / interval;
                UpdateSession.check(session);
            }
        }

        // The result is the selection state, not r.
        return session.selected;
    }

    /**
     * Skipped once a candidate is selected, the session has finished, or begin() has run.
     */
    public final boolean isSkipped() {
        return session.selected || session.finished || started;
    }
}
