package dochistory;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.document.model.DocumentItemData;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The document history (pages opened through the "document.addDocHistory" JS API), newest first,
 * kept as a JSON array in the "doc_history" preferences. A document visited again moves to the top.
 */
public class DocSettingsManager {
    private static final String SP_NAME = "doc_history";
    private static final String KEY_HISTORY = "history_list";

    /** Gets the document history when it is loaded. */
    public interface Listener {
        void onHistoryLoaded(HistoryData data);
    }

    /** The document history as the history window shows it. */
    public static class HistoryData {
        private final List<DocumentItemData> items;

        public HistoryData(List<DocumentItemData> items) {
            this.items = items;
        }

        public boolean isEmpty() {
            return items == null || items.isEmpty();
        }
    }

    private static final DocSettingsManager INSTANCE = new DocSettingsManager();

    private ArrayList<DocumentItemData> historyList;

    private DocSettingsManager() {
    }

    public static DocSettingsManager getInstance() {
        return INSTANCE;
    }

    /** Adds a visited document at the top; an earlier entry with the same url is replaced. */
    public synchronized void addHistory(DocumentItemData data) {
        if (data == null) {
            return;
        }
        ArrayList<DocumentItemData> list = load();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUrl(), data.getUrl())) {
                list.remove(i);
            }
        }
        list.add(0, data);
        save(list);
    }

    public synchronized void deleteHistory(DocumentItemData data) {
        if (data == null) {
            return;
        }
        ArrayList<DocumentItemData> list = load();
        if (list.remove(data)) {
            save(list);
        }
    }

    /** A copy of the history, newest first. */
    public synchronized List<DocumentItemData> getHistoryList() {
        return new ArrayList<>(load());
    }

    public synchronized void clearAll() {
        save(new ArrayList<>());
    }

    private ArrayList<DocumentItemData> load() {
        if (historyList != null) {
            return historyList;
        }
        historyList = new ArrayList<>();
        String json = SharedPrefs.getStringIn(AppContextHolder.getAppContext(), SP_NAME, KEY_HISTORY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    if (itemJson == null) {
                        continue;
                    }
                    DocumentItemData data = new DocumentItemData();
                    data.setType(itemJson.optString("type"));
                    data.setName(itemJson.optString("name"));
                    data.setUrl(itemJson.optString("url"));
                    data.setVisitedTime(itemJson.optLong("visited_time"));
                    historyList.add(data);
                }
            } catch (JSONException ignored) {
            }
        }
        return historyList;
    }

    private void save(ArrayList<DocumentItemData> list) {
        historyList = list;
        JSONArray array = new JSONArray();
        try {
            for (DocumentItemData data : list) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("type", data.getType());
                itemJson.put("name", data.getName());
                itemJson.put("url", data.getUrl());
                itemJson.put("visited_time", data.getLastVisitedTime());
                array.put(itemJson);
            }
        } catch (JSONException ignored) {
        }
        SharedPrefs.putStringIn(AppContextHolder.getAppContext(), SP_NAME, KEY_HISTORY, array.toString());
    }
}
