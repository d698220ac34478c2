package app.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appenv.AppEnvironment;

/**
 * Keeps the search input history: newest first, at most {@link #MAX_COUNT} entries, saved as JSON
 * in the app's preferences. A repeated search moves its entry to the front and counts the visit.
 * Listeners hear the new count after every change.
 */
public class InputHistoryManager {

    private static final String PREFS_NAME = "input_history";
    private static final String KEY_LIST = "history_list";
    private static final int MAX_COUNT = 200;
    private static final long SAVE_DELAY_MS = 1000L;

    /** Selects history entries for {@link #queryHistory}. */
    public interface HistoryFilter {
        boolean matches(HistoryItem item);
    }

    /** Told the number of entries after every change. */
    public interface HistoryListener {
        void onCountChanged(int count);
    }

    private static volatile InputHistoryManager sInstance;

    private final List<HistoryItem> items = new ArrayList<>();
    private final List<HistoryListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };
    private boolean loaded;
    private int nextId = 1;

    protected InputHistoryManager() {
    }

    public static InputHistoryManager getInstance() {
        if (sInstance == null) {
            synchronized (InputHistoryManager.class) {
                if (sInstance == null) {
                    sInstance = new InputHistoryManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(HistoryListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(HistoryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void doAddListener(InputHistoryManager manager, HistoryListener listener) {
        manager.addListener(listener);
    }

    public static void doRemoveListener(InputHistoryManager manager, HistoryListener listener) {
        manager.removeListener(listener);
    }

    /** A copy of all entries, newest first. */
    public synchronized List<HistoryItem> getHistoryList() {
        ensureLoaded();
        return new ArrayList<>(items);
    }

    /** The pinned entries, newest first. */
    public synchronized ArrayList<HistoryItem> getTopHistory() {
        ensureLoaded();
        ArrayList<HistoryItem> result = new ArrayList<>();
        for (HistoryItem item : items) {
            if (item.top) {
                result.add(item);
            }
        }
        return result;
    }

    /** Up to {@code limit} entries, newest first, that the filter accepts (all with no filter). */
    public synchronized ArrayList<HistoryItem> queryHistory(HistoryFilter filter, int limit) {
        ensureLoaded();
        ArrayList<HistoryItem> result = new ArrayList<>();
        for (HistoryItem item : items) {
            if (result.size() >= limit) {
                break;
            }
            if (filter == null || filter.matches(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Records a search of {@code text}; {@code content} is the page it opened. The same text with the
     * same modality and tool is one entry, moved to the front. Returns the entry's id, or -1 for
     * empty text.
     */
    public int addHistoryWithBatch(String text, String content, boolean notifyListeners, boolean top,
                                   String modality, WebWindowParams request) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        HistoryItem item;
        int count;
        synchronized (this) {
            ensureLoaded();
            item = null;
            for (HistoryItem old : items) {
                if (TextUtils.equals(old.query, text) && TextUtils.equals(old.modality, modality)) {
                    item = old;
                    break;
                }
            }
            if (item != null) {
                items.remove(item);
            } else {
                item = new HistoryItem();
                item.id = nextId++;
                item.query = text;
                item.modality = modality;
            }
            item.url = content;
            item.top = item.top || top;
            item.timestamp = System.currentTimeMillis();
            item.visitCount++;
            if (request != null) {
                item.subtitle = request.subtitle;
                item.description = request.description;
                if (request.extraParams != null) {
                    item.contentUrl = request.extraParams.get("input_history_content_url");
                }
            }
            items.add(0, item);
            while (items.size() > MAX_COUNT) {
                items.remove(items.size() - 1);
            }
            count = items.size();
        }
        scheduleSave();
        if (notifyListeners) {
            notifyCount(count);
        }
        return item.id;
    }

    /**
     * The result page of entry {@code id} reported its query and the source it came from: they are
     * kept on the entry (query as its AI query). The latest page also brings the entry to the front.
     */
    public void updateHistoryItem(int id, String query, String source, boolean latest) {
        synchronized (this) {
            ensureLoaded();
            HistoryItem item = null;
            for (HistoryItem old : items) {
                if (old.id == id) {
                    item = old;
                    break;
                }
            }
            if (item == null) {
                return;
            }
            item.aiQuery = query;
            item.source = source;
            if (latest) {
                items.remove(item);
                items.add(0, item);
            }
        }
        scheduleSave();
    }

    /** Gives each entry whose text a novel match names that match. */
    public synchronized void applyParamUpdates(Map<String, NovelQueryInfo> novelInfoMap) {
        if (novelInfoMap == null || novelInfoMap.isEmpty()) {
            return;
        }
        ensureLoaded();
        for (HistoryItem item : items) {
            NovelQueryInfo info = novelInfoMap.get(item.query);
            if (info != null) {
                item.novelInfo = info;
            }
        }
    }

    /** Removes the given entries (matched by id) and saves at once. */
    public void removeHistory(List<HistoryItem> removed) {
        if (removed == null || removed.isEmpty()) {
            return;
        }
        int count;
        synchronized (this) {
            ensureLoaded();
            for (HistoryItem gone : removed) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).id == gone.id) {
                        items.remove(i);
                    }
                }
            }
            count = items.size();
        }
        flush();
        notifyCount(count);
    }

    public void clearHistory() {
        synchronized (this) {
            ensureLoaded();
            items.clear();
        }
        flush();
        notifyCount(0);
    }

    public void scheduleSave() {
        handler.removeCallbacks(saveTask);
        handler.postDelayed(saveTask, SAVE_DELAY_MS);
    }

    /** Writes the entries now. */
    public void flush() {
        handler.removeCallbacks(saveTask);
        JSONArray array = new JSONArray();
        synchronized (this) {
            if (!loaded) {
                return;
            }
            for (HistoryItem item : items) {
                array.put(toJson(item));
            }
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_LIST, array.toString()).apply();
        }
    }

    private void notifyCount(int count) {
        List<HistoryListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (HistoryListener listener : copy) {
            listener.onCountChanged(count);
        }
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = prefs();
        String saved = prefs == null ? null : prefs.getString(KEY_LIST, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.optJSONObject(i);
                if (itemJson != null) {
                    HistoryItem item = fromJson(itemJson);
                    items.add(item);
                    nextId = Math.max(nextId, item.id + 1);
                }
            }
        } catch (Exception e) {
            items.clear();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppEnvironment.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONObject toJson(HistoryItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.id);
            json.put("query", item.query);
            json.put("ai_query", item.aiQuery);
            json.put("title", item.title);
            json.put("subtitle", item.subtitle);
            json.put("description", item.description);
            json.put("url", item.url);
            json.put("content_url", item.contentUrl);
            json.put("modality", item.modality);
            json.put("tool_id", item.toolId);
            json.put("selected_title", item.selectedTitle);
            json.put("source", item.source);
            json.put("stat_info", item.statInfo);
            json.put("timestamp", item.timestamp);
            json.put("visit_count", item.visitCount);
            json.put("aggregated", item.aggregated);
            json.put("top", item.top);
        } catch (Exception ignored) {
        }
        return json;
    }

    private static HistoryItem fromJson(JSONObject json) {
        HistoryItem item = new HistoryItem();
        item.id = json.optInt("id");
        item.query = json.optString("query", null);
        item.aiQuery = json.optString("ai_query", null);
        item.title = json.optString("title", null);
        item.subtitle = json.optString("subtitle", null);
        item.description = json.optString("description", null);
        item.url = json.optString("url", null);
        item.contentUrl = json.optString("content_url", null);
        item.modality = json.optString("modality", null);
        item.toolId = json.optString("tool_id", null);
        item.selectedTitle = json.optString("selected_title", null);
        item.source = json.optString("source", null);
        item.statInfo = json.optString("stat_info", null);
        item.timestamp = json.optLong("timestamp");
        item.visitCount = json.optInt("visit_count");
        item.aggregated = json.optBoolean("aggregated");
        item.top = json.optBoolean("top");
        return item;
    }
}
