/*
 * Records lifecycle timestamps for one process in onEvent. On some events it packs them, with
 * fields read from the ProcessEntry, into a comma-separated key:value string. That string goes
 * into the inherited processes field before the superclass report is called. Event 3 starts a new
 * record through reset, later events fill in timestamps, and events 34, 38, 53 and terminal events
 * trigger commit. The first commit also compares the string returned by org.chromium.base.p_2.a
 * with a fixed stamp to set the shared ProcessUtils2.counter, which feeds the f field.
 */
package com.uc.proc;

import android.text.TextUtils;

import org.chromium.base.ApplicationStatus;

/**
 * lightweight stats during proces life time
 */
public final class ProcessStats extends org.chromium.stats.ProcessStats {
    public final String statsTag;
    public final ProcessEntry process;
    /**
     * This flag is set only on event 3, to whether no activity was visible at that moment, and it
     * is reported as br.
     */
    public boolean inBackground;
    /**
     * Reported as bcc, and cleared after any commit that ends with an activity visible.
     */
    public int foregroundCount;
    public long createTime;
    public long activeTime;
    public long resumeTime;
    public long firstTime;
    public long stopTime;
    public long destroyTime;
    public long requestTime;
    public long finishTime;
    /**
     * Reported as bct as a raw value rather than as a duration.
     */
    public long bindTime;
    public String bidList;
    /**
     * These start at -1 and are reported as they are.
     */
    public int lastEvent = -1;
    public int lastState = -1;
    public int lastMode = -1;

    public ProcessStats(ProcessEntry process) {
        statsTag = process.logTag + '.' + "stats";
        this.process = process;
        // Calling reset here sets every timestamp to -1, so durations read as unset until events
        // arrive.
        reset();
    }

    public final void commit(int realMode) {
        long bcc = inBackground ? 1 : 0;
        long ro = ApplicationStatus.hasVisibleActivities() ? 1 : 0;
        long procType = process.procType;
        long index = process.index;
        // The shared counter is checked only while it is 0. The first commit sets it to 2 when the
        // returned stamp matches, or to 1 after writing the fixed stamp when the returned one is
        // empty or different. Later commits reuse that value.
        if (0 == ProcessUtils2.counter) {
            String ts = org.chromium.base.p_2.a("core_stamp", "");
            if (!TextUtils.isEmpty(ts)) {
                if (ts.equals("250717160712")) {
                    ProcessUtils2.counter = 2;
                } else {
                    ProcLog.info("ServiceUtils", "core timestamp changed - %s <- %s",
                            "250717160712", ts);
                    org.chromium.base.p_2.a("u4sdk_svc",
                            "core_stamp", "250717160712");
                    // this is the first start after core updated
                    ProcessUtils2.counter = 1;
                }
            } else {
                ProcLog.info("ServiceUtils", "core updated, timestamp: %s", "250717160712");
                org.chromium.base.p_2.a("u4sdk_svc", "core_stamp", "250717160712");
                ProcessUtils2.counter = 1;
            }
        }
        // f is 1 only when the check above found an empty or different stamp.
        long cc = ProcessUtils2.counter == 1 ? 1 : 0;

        long mode = process.mode;
        // A zero modeReason falls back to defaultMode, so modeReason 0 with defaultMode 5 reports
        // w:5.
        long reason = process.modeReason != 0 ? process.modeReason : process.defaultMode;
        long event = lastEvent;
        long launchCount = process.launchCount;
        long sandboxLevel = process.sandboxLevel;
        long lastState = this.lastState;
        long lastMode = this.lastMode;
        long optimized = ServiceConfig.isEnabled() ? 1 : 0;

        // Durations are 0 when the end timestamp is unset; reset() resets timestamps to -1, so an
        // unset start with a set end gives end + 1.
        long b = activeTime > 0 ? activeTime - createTime : 0;
        long c = firstTime > 0 ? firstTime - resumeTime : 0;
        long s = destroyTime > 0 ? destroyTime - stopTime : 0;
        // When realMode equals mode, p is measured from destroyTime; an unset destroyTime of -1 is
        // clamped to 0, so p equals requestTime. Otherwise p is measured from finishTime, so a
        // request at 1500 and a finish at 1200 give 300.
        long p = requestTime > 0
                ? (
                process.realMode == process.mode ?
                        requestTime - Math.max(0, destroyTime) : requestTime - finishTime
        )
                : 0;

        long bcnt = foregroundCount;
        long bct = bindTime;

        StringBuilder sb;
        // An entry without a process name reports only index, type, mode and reason, for example
        // "i:0,t:1,d:0,w:5".
        if (!process.hasProcessName()) {
            sb = new StringBuilder(64);
            sb.append("i:").append(index).append(',');
            sb.append("t:").append(procType).append(',');

            sb.append("d:").append(mode).append(',');
            sb.append("w:").append(reason).append(',');
        } else {
            sb = new StringBuilder(128);
            sb.append("i:").append(index).append(',');
            sb.append("t:").append(procType).append(',');
            sb.append("f:").append(cc).append(',');

            sb.append("d:").append(mode).append(',');
            sb.append("r:").append(realMode).append(',');
            sb.append("w:").append(reason).append(',');
            sb.append("y:").append(launchCount).append(',');
            sb.append("z:").append(sandboxLevel).append(',');
            sb.append("e:").append(event).append(',');

            sb.append("br:").append(bcc).append(',');
            sb.append("bcc:").append(bcnt).append(',');
            sb.append("ro:").append(ro).append(',');
            sb.append("a:").append(lastState).append(',');
            sb.append("o:").append(lastMode).append(',');
            sb.append("os:").append(optimized).append(',');

            sb.append("bct:").append(bct).append(',');
            sb.append("b:").append(b).append(',');
            sb.append("c:").append(c).append(',');
            sb.append("s:").append(s).append(',');
            sb.append("p:").append(p).append(',');

            // bids is appended only when bidList is non-empty.
            if (!TextUtils.isEmpty(bidList)) {
                sb.append("bids:").append(bidList).append(',');
            }
        }

        // reason 28 also records the kernel version
        if (28 == reason) {
            sb.append("los:");
            String version = System.getProperty("os.version").trim();
            // Keeps the text before the first '-', or splits on spaces when that split yields
            // fewer than two parts, so "4.19.113-g1234" yields "4.19.113". When neither split
            // yields two parts, the whole trimmed version is written.
            String[] arr = version.split("-");
            if (null == arr || arr.length < 2) {
                arr = version.split(" ");
            }
            sb.append((arr != null && arr.length >= 2) ? arr[0] : version);
            sb.append(',');
        }

        // Every field ends with a comma, and i, t, d and w are written in both branches. Dropping
        // the last character therefore removes exactly the trailing comma.
        sb.setLength(sb.length() - 1);
        // The string is stored in the inherited field before super.report() is called, so report
        // runs with this commit's values.
        this.processes = sb.toString();
        if (ProcLogConfig.logEnabled) {
            ProcLog.info(statsTag, "commit - proc_stats: {%s}", this.processes);
        }
        super.report();
        // Visibility is checked again after reporting, so the result here may differ from the ro
        // value sampled at the start of commit.
        if (ApplicationStatus.hasVisibleActivities()) {
            foregroundCount = 0;
        }
    }

    public final void onEvent(int event) {
        switch (event) {
            // Event 3 begins a new record: reset clears the timestamps, then the background state
            // and createTime are captured.
            case 3:
                reset();
                inBackground = !ApplicationStatus.hasVisibleActivities();
                createTime = System.currentTimeMillis();
                break;
            case 7:
                activeTime = System.currentTimeMillis();
                break;
            case 8:
                resumeTime = System.currentTimeMillis();
                break;
            case 17:
                firstTime = System.currentTimeMillis();
                break;
            case 23:
                stopTime = System.currentTimeMillis();
                break;
            case 25:
                destroyTime = System.currentTimeMillis();
                break;
            case 30:
            // Events 30, 47 and 52 all set finishTime, which p uses when realMode differs from
            // mode.
            case 47:
            case 52:
                finishTime = System.currentTimeMillis();
                break;
            case 34:
                requestTime = System.currentTimeMillis();
                // Event 34 commits with the entry's realMode, so r reports that value. Events 38,
                // 53 and terminal events commit with -1 instead, which gives r:-1.
                commit(process.realMode);
                break;
            case 38:
            case 53:
                lastEvent = event;
                commit(-1);
                break;
            default:
                // terminal events are recorded offset by 100
                if (ProcEvent.isTerminalEvent(event)) {
                    lastEvent = event + 100;
                    commit(-1);
                }
        }
    }

    @Override
    public final void reset() {
        // Only the report string, the background flag and the timestamps are cleared.
        // foregroundCount, bindTime, bidList and the last* fields keep their values into the next
        // record.
        processes = null;
        inBackground = false;
        createTime = -1;
        activeTime = -1;
        resumeTime = -1;
        firstTime = -1;
        stopTime = -1;
        destroyTime = -1;
        requestTime = -1;
        finishTime = -1;
    }
}
