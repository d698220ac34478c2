/*
 * Pushes cleaning events from Android code to a Flutter listener over an event stream. Flutter's
 * onListen stores the sink. Each post method sends at once when called on the main thread;
 * otherwise it hands the send to ThreadManager.post with queue 2. Each send reads the sink once
 * and does nothing when no listener has attached. If a listener is attached, it emits a JSON
 * string whose event_type field names the event. The two finish-only posts skip the thread check
 * and send from the caller's thread.
 */
package app.cleaner.flutter;

import com.alibaba.fastjson.JSONObject;
import com.uc.util.base.assistant.ExceptionReporter;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.EventChannel;

public class CleanEventChannel implements EventChannel.StreamHandler {

    public static CleanEventChannel getInstance() {
        return InstanceHolder.instance();
    }

    /**
     * The holder defers creating the single instance until getInstance first touches this class,
     * and the JVM runs that class initialization once.
     */
    static final class InstanceHolder {
        private static final CleanEventChannel INSTANCE = new CleanEventChannel();

        static CleanEventChannel instance() {
            return INSTANCE;
        }
    }

    /**
     * Set by onListen and read by every send. It stays null until Flutter starts listening, and
     * until then every event is dropped rather than queued.
     */
    private EventChannel.EventSink eventSink;

    public void postCleanFinish(final long cleanSizeNow, final long cleanSizeToday, final long costTm, final boolean partial) {
        // Off the main thread this call returns immediately and the send runs later in the posted
        // lambda, so callers cannot assume the event has gone out when it returns.
        if (ThreadManager.isMainThread()) {
            sendCleanFinish(cleanSizeNow, cleanSizeToday, costTm, partial);
        } else {
            ThreadManager.post(2, () -> sendCleanFinish(cleanSizeNow, cleanSizeToday, costTm, partial));
        }
    }

    private void sendCleanFinish(long cleanSizeNow, long cleanSizeToday, long costTm, boolean partial) {
        // Copying the field to a local means the null check and the success call use the same
        // sink, even if onListen replaces it meanwhile.
        final EventChannel.EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("event_type", "event_clean_finish");
            json.put("clean_size_now", cleanSizeNow);
            json.put("clean_size_today", cleanSizeToday);
            json.put("cost_tm", costTm);
            json.put("partial_clean", partial);

            // The whole payload travels as one string, for example
            // {"event_type":"event_clean_finish","clean_size_now":1024,...}, so the Flutter side
            // has to decode JSON.
            sink.success(json.toJSONString());
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    /** Same as postScanProgress (the name CleanManager calls). */
    public void postCleanScanProgress(int state, long cacheSize, long costMs) {
        postScanProgress(state, cacheSize, costMs);
    }

    public void postScanProgress(final int state, final long cacheSize, final long costMs) {
        if (ThreadManager.isMainThread()) {
            sendCleanScanProgress(state, cacheSize, costMs);
        } else {
            ThreadManager.post(2, () -> sendCleanScanProgress(state, cacheSize, costMs));
        }
    }

    private void sendCleanScanProgress(int state, long cacheSize, long costMs) {
        final EventChannel.EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("event_type", "event_scan_progress");
            json.put("state", state);
            json.put("cache_size", cacheSize);
            json.put("cost_tm", costMs);

            sink.success(json.toJSONString());
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    public void postStorageCondition(final long storageTotal, final long storageUsed) {
        if (ThreadManager.isMainThread()) {
            sendStorageCondition(storageTotal, storageUsed);
        } else {
            ThreadManager.post(2, () -> sendStorageCondition(storageTotal, storageUsed));
        }
    }

    private void sendStorageCondition(long storageTotal, long storageUsed) {
        final EventChannel.EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("event_type", "event_storage_condition");
            json.put("storage_total", storageTotal);
            json.put("storage_used", storageUsed);

            // Any exception while building or sending this event is caught and dropped without
            // being reported.
            sink.success(json.toJSONString());
        } catch (Throwable th) {

        }
    }

    /**
     * Sends on whatever thread calls it, with no main-thread hop as in the posts above, and the
     * event carries only its type.
     */
    public void postCleanInAppFinish() {
        final EventChannel.EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("event_type", "event_clean_in_app_finish");

            sink.success(json.toJSONString());
        } catch (Throwable th) {
            th.toString();
        }
    }

    /**
     * Like postCleanInAppFinish, this sends on the caller's thread, and the payload holds only the
     * event type.
     */
    public void postCleanMemoryFinish() {
        final EventChannel.EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("event_type", "event_clean_memory_finish");

            sink.success(json.toJSONString());
        } catch (Throwable th) {
            th.toString();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Each new listen replaces the previous sink, and onCancel leaves the current one in
        // place.
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }
}
