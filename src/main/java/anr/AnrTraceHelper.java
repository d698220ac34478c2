package anr;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Printer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a short timeline of main-looper message dispatches and looks for sync barriers that stay
 * at the head of the main message queue, for the ANR part of crash reports.
 */
public class AnrTraceHelper {
    private static final int MAX_TIMELINE = 64;
    private static final long SLOW_DISPATCH_MS = 100;
    private static final long BARRIER_LEAK_MS = 3000;

    private static volatile AnrTraceHelper sInstance;

    private final LinkedList<String> mTimeline = new LinkedList<>();
    private long mDispatchStart;
    private String mDispatching;

    private AnrTraceHelper() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                onLooperLog(x);
            }
        });
    }

    public static AnrTraceHelper getInstance() {
        if (sInstance == null) {
            synchronized (AnrTraceHelper.class) {
                if (sInstance == null) {
                    sInstance = new AnrTraceHelper();
                }
            }
        }
        return sInstance;
    }

    private void onLooperLog(String x) {
        if (x == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (x.startsWith(">>>>>")) {
            synchronized (mTimeline) {
                mDispatchStart = now;
                mDispatching = x;
            }
        } else if (x.startsWith("<<<<<") && mDispatching != null) {
            long cost = now - mDispatchStart;
            if (cost >= SLOW_DISPATCH_MS) {
                synchronized (mTimeline) {
                    mTimeline.addLast("start=" + mDispatchStart + " cost=" + cost + "ms " + mDispatching);
                    while (mTimeline.size() > MAX_TIMELINE) {
                        mTimeline.removeFirst();
                    }
                }
            }
            synchronized (mTimeline) {
                mDispatching = null;
            }
        }
    }

    public List<String> getTimeline() {
        synchronized (mTimeline) {
            List<String> result = new ArrayList<>(mTimeline);
            if (mDispatching != null) {
                result.add("running=" + (SystemClock.uptimeMillis() - mDispatchStart) + "ms " + mDispatching);
            }
            return result;
        }
    }

    /** Barrier messages (no target) waiting at the main queue longer than BARRIER_LEAK_MS. */
    public List<String> getSyncBarrierLeaks() {
        List<String> leaks = new ArrayList<>();
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            head.setAccessible(true);
            Field next = Message.class.getDeclaredField("next");
            next.setAccessible(true);
            long now = SystemClock.uptimeMillis();
            synchronized (queue) {
                Message msg = (Message) head.get(queue);
                while (msg != null) {
                    if (msg.getTarget() == null && now - msg.getWhen() >= BARRIER_LEAK_MS) {
                        leaks.add("barrier token=" + msg.arg1 + " waiting=" + (now - msg.getWhen()) + "ms");
                    }
                    msg = (Message) next.get(msg);
                }
            }
        } catch (Throwable ignored) {
            // queue internals not reachable on this platform
        }
        return leaks;
    }
}
