/*
 * Schedules deep sniff tasks, one per page URL, and passes each task's result to every callback
 * registered for that URL. Entries sit either in a running list, capped by
 * sniff_source_deep_max_con, or in a waiting list served oldest first. When a running entry
 * finishes, finishEntry starts the next waiting entry. A task receives its result from its script
 * by task ID, or from an externally found video item by page URL.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.util5.StringUtils2;
import cms.PelreTo;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SnifferTaskManager {

    /**
     * Entries whose task has been started.
     */
    private final List<SniffTaskEntry> runningEntries = new ArrayList<>();
    /**
     * Entries not yet started, in arrival order; index 0 runs next.
     */
    private final List<SniffTaskEntry> waitingEntries = new ArrayList();

    /**
     * The token is ignored, and the holder passes null.
     */
    SnifferTaskManager(SnifferTaskManagerToken token) {

    }

    /**
     * Every callback receives the item, which may be null. The entry then leaves its list and,
     * if it was running, the oldest waiting entry starts.
     */
    public static void finishEntry(SnifferTaskManager manager, SniffTaskEntry entry, SnifferItem item) {
        if (entry != null) {
            SnifferItem result = item;
            for (SnifferItemCallback itemCallback : entry.itemCallbacks) {
                if (itemCallback != null) {
                    itemCallback.onItemSniffed(result);
                }
            }

            // wasRunning tells whether a slot was freed; finishing a waiting entry frees no slot,
            // so nothing is promoted.
            boolean wasRunning = manager.runningEntries.remove(entry);
            manager.waitingEntries.remove(entry);
            if (wasRunning && manager.waitingEntries.size() > 0) {
                SniffTaskEntry nextEntry = manager.waitingEntries.get(0);
                if (nextEntry != null) {
                    manager.waitingEntries.remove(nextEntry);
                    manager.runningEntries.add(nextEntry);
                    // The promoted entry joins runningEntries before its task starts, so if start
                    // finishes at once because the script is blank, finishEntry finds and removes
                    // it.
                    nextEntry.task.start();
                }
            }
        }
    }

    public static SnifferTaskManager getInstance() {
        return SnifferTaskManagerHolder.get();
    }

    /**
     * Looks up the entry for the item's page URL, checking the running list first, and hands the
     * item to its task, which finishes the entry and releases itself. Returns true when an entry
     * was found; a null item or a blank page URL returns false.
     */
    public boolean dispatchItem(SnifferItem item) {
        if (item != null) {
            if (StringUtils2.isNotBlank(item.pageUrl)) {
                String url = item.pageUrl;
                SniffTaskEntry entry = findEntryByUrl(url, runningEntries);
                if (entry == null) {
                    entry = findEntryByUrl(url, waitingEntries);
                }
                if (entry != null) {
                    entry.task.deliverResult(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by task ID against running entries only, so results for waiting or unknown tasks are
     * dropped.
     */
    public void onDeepSniffResult(int taskId, JSONObject resultObj) {
        SniffTaskEntry entry = null;
        if (runningEntries.size() > 0) {
            for (SniffTaskEntry tempEntry: runningEntries) {
                if (taskId == tempEntry.task.getTaskId()) {
                    entry = tempEntry;
                    break;
                }
            }
        }
        if (entry != null) {
            entry.task.onSniffResult(resultObj);
        }
    }

    /**
     * Builds a VIDEO item for pageUrl, with that page's cookies as sourceTag, and routes it
     * through dispatchItem; a blank pageUrl is ignored.
     */
    public void addVideoItem(String realLink, String pageUrl, String title) {
        if (StringUtils2.isNotBlank(pageUrl)) {
            SnifferItem item = new SnifferItem();
            item.type = SnifferItem.Type.VIDEO;
            item.url = realLink;
            item.title = title;
            item.pageUrl = pageUrl;
            item.sourceTag = CookieManager.getInstance().getCookie(pageUrl);
            dispatchItem(item);
        }
    }

    /**
     * For each item in a VIDEO_PAGE section, a running task is released and its entry removed, a
     * waiting entry is simply removed, and the item's status returns to NONE. Callbacks of
     * cancelled entries are not called. The number cancelled is reported as cancel_c along with
     * the item manager's stat params.
     */
    public void cancelDeepSniff(SnifferItemManager itemManager) {
        if (itemManager == null || itemManager.isEmpty())
            return;
        int count = 0;
        List<SnifferSection> groups = itemManager.getGroups();
        for (SnifferSection section : groups) {
            if (section.type != SnifferItem.Type.VIDEO_PAGE) {
                continue;
            }

            for (SnifferItem item : section.items) {
                boolean hasEntry = false;
                SniffTaskEntry entry = findEntryByUrl(item.pageUrl, runningEntries);
                if (entry != null) {
                    entry.task.release();
                    runningEntries.remove(entry);
                    hasEntry = true;
                } else {
                    entry = findEntryByUrl(item.pageUrl, waitingEntries);
                    if (entry != null) {
                        waitingEntries.remove(entry);
                        hasEntry = true;
                    }
                }
                if (hasEntry) {
                    item.deepSniffStatus = SnifferItem.DeepSniffStatus.NONE;
                    count++;
                }
            }
        }
        if (count > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cancel_c", String.valueOf(count));
            Map statParams = SnifferStatReporter.buildSniffStatParams(itemManager);
            statParams.putAll(params);
            StatAgent.onEvent("sniffer_deep_sniff_cancel", statParams);
        }
    }

    /**
     * Joins an existing entry for the URL if there is one, so several callers share one task.
     * Otherwise a new entry is created: with the default limit of 10, it waits when 10 entries are
     * already running, and starts at once otherwise.
     */
    public void addCallback(String url, SnifferItemCallback callback) {
        SniffTaskEntry entry = findEntryByUrl(url, runningEntries);
        if (entry == null) {
            entry = findEntryByUrl(url, waitingEntries);
        }
        if (entry != null) {
            entry.itemCallbacks.add(callback);
        } else {
            if (runningEntries.size() >= PelreTo.getInt("sniff_source_deep_max_con", 10)) {
                entry = new SniffTaskEntry(url);
                entry.task = new DeepSniffTask(url, new SniffTaskCallbackAdapter(this, entry));
                entry.itemCallbacks.add(callback);
                waitingEntries.add(entry);
            } else {
                entry = new SniffTaskEntry(url);
                entry.task = new DeepSniffTask(url, new SniffTaskCallbackAdapter(this, entry));
                entry.itemCallbacks.add(callback);
                runningEntries.add(entry);
                // The entry is in runningEntries before start, so a task that finishes during
                // start is found and removed by finishEntry.
                entry.task.start();
            }
        }
    }

    /**
     * URLs are compared with StringUtils2.equalsIgnoreCaseLength, and the first match wins.
     */
    private SniffTaskEntry findEntryByUrl(String url, List<SniffTaskEntry> entries) {
        if (entries != null && entries.size() > 0) {
            for (SniffTaskEntry entry: entries) {
                if (StringUtils2.equalsIgnoreCaseLength(url, entry.url)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public interface SnifferItemCallback {
        void onItemSniffed(SnifferItem item);
    }

    /**
     * Links one URL to its task and to the callbacks waiting on it; addCallback sets task right
     * after construction.
     */
    static class SniffTaskEntry {
        String url;
        DeepSniffTask task = null;
        List<SnifferItemCallback> itemCallbacks = new ArrayList<>();


        public SniffTaskEntry(String url) {
            this.url = url;
        }
    }

    /**
     * Holds the single instance, created when this holder class is initialised on first use.
     */
    static class SnifferTaskManagerHolder {

        private static final SnifferTaskManager instance = new SnifferTaskManager(null);

        static SnifferTaskManager get() {
            return instance;
        }
    }
}
