/*
 * Streams media scan events to a Flutter listener: per-subtype progress, total progress, local
 * folder groups, the first group of items and secure-scan size. As in the clean channel, onListen
 * stores the sink. Each post sends at once on the main thread and otherwise goes through
 * ThreadManager.post with queue 2. Payloads are maps or lists of maps rather than JSON strings,
 * each tagged with an event_type. Sends with no listener, and exceptions during a send, are
 * dropped.
 */
package app.cleaner.flutter;

import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cleaner2.MediaConstants;

public class ScanEventChannel implements EventChannel.StreamHandler {

    public static ScanEventChannel getInstance() {
        return InstanceHolder.instance();
    }

    private static class InstanceHolder {
        private static final ScanEventChannel INSTANCE = new ScanEventChannel();

        static ScanEventChannel instance() {
            return INSTANCE;
        }
    }

    /**
     * Replaced on each onListen and kept after onCancel. While it is null, before the first
     * listen, every event is discarded.
     */
    private EventChannel.EventSink eventSink;

    public void postScanProgress(final int appType, final int subType, final int fileNum, final long fileSize, final boolean finish) {
        if (ThreadManager.isMainThread()) {
            sendScanProgress(appType, subType, fileNum, fileSize, finish);
        } else {
            // The arguments are final so the posted lambda can capture them. The send happens
            // later, and the caller does not wait for it.
            ThreadManager.post(2, () -> sendScanProgress(appType, subType, fileNum, fileSize, finish));
        }
    }

    private void sendScanProgress(int appType, int subType, int fileNum, long fileSize, boolean finish) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }

        try {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put("app_type", appType);
            msg.put("sub_type", subType);
            msg.put(MediaConstants.KEY_FILE_NUM, fileNum);
            msg.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            msg.put(MediaConstants.KEY_FINISH, finish);
            msg.put("event_type", "event_scan_progress");

            // Unlike the total progress event, this one carries sub_type and the file count, so
            // the listener can tell per-subtype progress from the overall figure.
            sink.success(msg);
        } catch (Throwable th) {
            th.toString();
        }
    }

    public void postTotalProgress(final int appType, final long fileSize, final boolean finish) {
        if (ThreadManager.isMainThread()) {
            sendTotalProgress(appType, fileSize, finish);
        } else {
            ThreadManager.post(2, () -> sendTotalProgress(appType, fileSize, finish));
        }
    }

    private void sendTotalProgress(int appType, long fileSize, boolean finish) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }

        try {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put("app_type", appType);
            msg.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            msg.put(MediaConstants.KEY_FINISH, finish);
            msg.put("event_type", "event_total_progress");

            // Failures while sending the total are ignored without logging.
            sink.success(msg);
        } catch (Throwable th) {

        }
    }

    public void postLocalFolder(final int appType, final List<MediaGroup> folder, final boolean finish) {
        if (ThreadManager.isMainThread()) {
            sendLocalFolder(appType, folder, finish);
        } else {
            ThreadManager.post(2, () -> sendLocalFolder(appType, folder, finish));
        }
    }

    private void sendLocalFolder(final int appType, final List<MediaGroup> folder, final boolean finish) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }

        try {
            // With no groups the listener still gets one map with only the finish flag, event type
            // and app type, so the finish flag reaches Flutter even when nothing was found.
            if (folder == null || folder.size() <= 0) {
                HashMap<String, Object> msg = new HashMap<>();
                msg.put(MediaConstants.KEY_FINISH, finish);
                msg.put("event_type", "event_local_folder");
                msg.put("app_type", appType);

                sink.success(msg);
                return;
            }

            // Otherwise the event is a list in which each group's map is tagged with the same app
            // type, finish flag and event type.
            final List<HashMap<String, Object>> msg = new ArrayList<>();
            for (MediaGroup group : folder) {
                // The cast requires toMap to return a HashMap. Anything else throws here, and the
                // catch drops the whole event.
                HashMap<String, Object> item = (HashMap<String, Object>) group.toMap();
                item.put("app_type", appType);
                item.put(MediaConstants.KEY_FINISH, finish);
                item.put("event_type", "event_local_folder");

                msg.add(item);
            }

            sink.success(msg);
        } catch (Throwable th) {
            th.toString();
        }
    }

    public void postFirstGroup(final int appType, final int subType, final List<MediaItem> firstGroup) {
        if (ThreadManager.isMainThread()) {
            sendFirstGroup(appType, subType, firstGroup);
        } else {
            ThreadManager.post(2, () -> sendFirstGroup(appType, subType, firstGroup));
        }
    }

    private void sendFirstGroup(final int appType, final int subType, final List<MediaItem> firstGroup) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null || firstGroup == null) {
            return;
        }

        try {
            // An empty first group sends nothing, unlike sendLocalFolder, which always sends
            // something.
            if (firstGroup.size() <= 0) {
                return;
            }

            final List<HashMap<String, Object>> msg = new ArrayList<>();
            for (MediaItem item : firstGroup) {
                HashMap<String, Object> data = (HashMap<String, Object>) item.toMap();
                data.put("app_type", appType);
                data.put("sub_type", subType);
                data.put("event_type", "event_first_group");
                // The media type key also gets subType, so in this event it always equals
                // sub_type.
                data.put(MediaConstants.KEY_MEDIA_TYPE, subType);

                msg.add(data);
            }

            sink.success(msg);
        } catch (Throwable th) {
            th.toString();
        }
    }

    public void postSecureScan(final int appType, final long fileSize, final boolean finish) {
        if (ThreadManager.isMainThread()) {
            sendSecureScan(appType, fileSize, finish);
        } else {
            ThreadManager.post(2, () -> sendSecureScan(appType, fileSize, finish));
        }
    }

    private void sendSecureScan(int appType, long fileSize, boolean finish) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }

        try {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put("app_type", appType);
            msg.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            msg.put(MediaConstants.KEY_FINISH, finish);
            msg.put("event_type", "event_secure_scan");

            sink.success(msg);
        } catch (Throwable th) {
            th.toString();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // A later listen replaces this sink, and the previous one is no longer written to.
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }
}
