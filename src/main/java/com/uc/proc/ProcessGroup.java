/*
 * Builds a set of process entries that share one type, mode and flags, and creates a Handler for
 * them on first use. A positive count creates that many named entries, and a count of zero creates
 * one unnamed entry. Each entry takes an id from a counter shared by all groups, so ids follow
 * creation order. getHandler asks the provider returned by ServiceConfig for the Handler the first
 * time it is called.
 */
package com.uc.proc;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProcessGroup {
    /**
     * This counter is shared by all groups, and getAndIncrement hands out 0, 1, 2 in turn. A group
     * of 2 followed by an unnamed group therefore gets ids 0, 1 and 2.
     */
    public static final AtomicInteger nextId = new AtomicInteger(0);

    public final int count;
    public final String name;
    public final ProcessEntry[] processes;
    public final int type;
    public final int mode;
    public final int flags;
    public volatile Handler handler;

    public ProcessGroup(int type, int mode, int flags, String name, int count) {
        assert 0 <= count;
        // A nonempty name is required whenever count is positive, and with count zero the name may
        // be null. Like every assert here, this check runs only when assertions are enabled.
        assert (0 == count && null == name) || !TextUtils.isEmpty(name);

        this.type = type;
        this.mode = mode;
        this.flags = flags;
        this.name = name;
        this.count = count;

        if (0 < count) {
            processes = new ProcessEntry[count];
            for (int index = 0; index < count; ++index) {
                // Each entry name is the group name with its index appended, so name "svc" with
                // count 3 gives "svc0", "svc1" and "svc2".
                String kname = name + index;
                int pid = nextId.getAndIncrement();
                processes[index] = new ProcessEntry(this, pid, index, type, mode, flags, kname);
                // Only entries after the first reset their connector counters, so entry 0 keeps
                // its initial ones.
                if (0 != index) {
                    processes[index].connector.resetCounters();
                }
            }
        } else {
            // For the single unnamed entry, type 0 allows only mode 0, and any other type allows
            // mode 0 or 1.
            if (0 == type) {
                assert 0 == mode;
            } else {
                assert 0 == mode || 1 == mode;
            }
            // Both branches leave at least one slot in the array, so processes[0] exists for every
            // group.
            processes = new ProcessEntry[1];
            int pid = nextId.getAndIncrement();
            processes[0] = new ProcessEntry(this, pid, 0, type, mode, flags, null);
        }
    }

    public final Handler getHandler() {
        // This is double-checked locking. The volatile field makes a handler set by one thread
        // visible to other threads. The lock is on the class, so handler creation is serialized
        // across all groups. If the provider returns null, the next call asks it again.
        if (null == handler) {
            synchronized (ProcessGroup.class) {
                if (null == handler) {
                    HandlerProvider provider = ServiceConfig.getHandlerProvider();
                    handler = provider.createHandler(type, mode);
                }
            }
        }
        return handler;
    }

    @Override
    public final String toString() {
        // The name part is left out when the name is empty; otherwise it reads like "svc[3] " and
        // comes before the flags text.
        return String.format(Locale.getDefault(), "%s process: %d %s%s",
                ProcTypeNames.getProcTypeName(type), mode,
                TextUtils.isEmpty(name) ? "" : name + "[" + count + "] ",
                FallbackReasons.getReasonText(flags));
    }
}
