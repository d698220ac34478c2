package app.cleaner.flutter;

import app.cleaner2.MediaConstants;
import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Streams media-cleaner scan results (images and videos) to Flutter on the
 * "event/media_cleaner" channel. Like {@link ScanEventChannel}, every event is a map (or a list of
 * maps) tagged with "event_type"; sends off the main thread are reposted with queue id 2.
 */
public class CacheStatManager implements EventChannel.StreamHandler {

    public static CacheStatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CacheStatManager INSTANCE = new CacheStatManager();
    }

    private EventChannel.EventSink eventSink;

    private void post(Runnable send) {
        if (ThreadManager.isMainThread()) {
            send.run();
        } else {
            ThreadManager.post(2, send);
        }
    }

    private void send(Object msg) {
        final EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }
        try {
            sink.success(msg);
        } catch (Throwable th) {
            th.toString();
        }
    }

    /** Size and count of one scan type / media type; finish tells whether the scan of it is over. */
    public void notifyScanResult(final int scanType, final int mediaType, final long fileSize, final long fileNum, final boolean finish) {
        post(() -> {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put(MediaConstants.KEY_SCAN_TYPE, scanType);
            msg.put(MediaConstants.KEY_MEDIA_TYPE, mediaType);
            msg.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            msg.put(MediaConstants.KEY_FILE_NUM, fileNum);
            msg.put(MediaConstants.KEY_FINISH, finish);
            msg.put("event_type", "event_scan_result");
            send(msg);
        });
    }

    public void updateScanResult(int scanType, int mediaType, long fileSize, long fileNum, boolean finish) {
        notifyScanResult(scanType, mediaType, fileSize, fileNum, finish);
    }

    public void report(int scanType, int mediaType, long fileSize, long fileNum, boolean finish) {
        notifyScanResult(scanType, mediaType, fileSize, fileNum, finish);
    }

    /** The first few items of a result, shown as its preview; an empty list sends nothing. */
    public void notifyPreviewItems(final int scanType, final int mediaType, final List<MediaItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final List<MediaItem> copy = new ArrayList<>(items);
        post(() -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (MediaItem item : copy) {
                list.add(item.toMap());
            }
            HashMap<String, Object> msg = new HashMap<>();
            msg.put(MediaConstants.KEY_SCAN_TYPE, scanType);
            msg.put(MediaConstants.KEY_MEDIA_TYPE, mediaType);
            msg.put(MediaConstants.KEY_MEDIA_LIST, list);
            msg.put("event_type", "event_preview_items");
            send(msg);
        });
    }

    public void updatePreviewItems(int scanType, int mediaType, List<MediaItem> items) {
        notifyPreviewItems(scanType, mediaType, items);
    }

    /** All items found so far, sent at once (a scan's first batch); an empty map sends nothing. */
    public void reportAll(int scanType, int mediaType, Map<String, MediaItem> items) {
        notifyPreviewItems(scanType, mediaType, items == null ? null : new ArrayList<>(items.values()));
    }

    /** Total size and file count of all media of one kind (0 image, 1 video). */
    public void notifyTotal(final int kind, final long fileSize, final long fileNum) {
        post(() -> {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put(MediaConstants.KEY_SCAN_TYPE, kind);
            msg.put(MediaConstants.KEY_FILE_SIZE, fileSize);
            msg.put(MediaConstants.KEY_FILE_NUM, fileNum);
            msg.put("event_type", "event_total");
            send(msg);
        });
    }

    /** The media of one kind grouped by folder/category. */
    public void notifyGroups(final int kind, final Map<String, MediaGroup> groups) {
        final List<MediaGroup> copy = groups == null ? new ArrayList<>() : new ArrayList<>(groups.values());
        post(() -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (MediaGroup group : copy) {
                list.add(group.toMap());
            }
            HashMap<String, Object> msg = new HashMap<>();
            msg.put(MediaConstants.KEY_SCAN_TYPE, kind);
            msg.put(MediaConstants.KEY_MEDIA_LIST, list);
            msg.put("event_type", "event_groups");
            send(msg);
        });
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }
}
