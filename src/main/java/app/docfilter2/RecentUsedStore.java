/*
 * Persists a list of recently used items as one string in shared preferences and reads it back.
 * save turns the list into "code:lastUsed;" pairs through serialize and stores them under a single
 * key. load splits that string back into items and skips malformed pairs. Both methods name the
 * same preference file and key, and these must stay identical for a saved list to load.
 */
package app.docfilter2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.util5.StringUtils2;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentUsedStore implements RecentUsedRepository {
    private final Context context;

    public RecentUsedStore(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null or empty list, which save then stores for the key. Example: items
     * (3, 1700) and (7, 1800) give "3:1700;7:1800;".
     */
    private String serialize(List<RecentUsedItem> recent) {
        if (recent == null || recent.size() == 0) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        for (RecentUsedItem item : recent) {
            content.append(item.getCode()).append(":").append(item.getLastUsed()).append(";");
        }
        return content.toString();
    }

    @Nullable
    public List<RecentUsedItem> load() {
        SharedPreferences sharedPrefs = SharedPreferencesUtils.getSharedPreferences(context, "scan_doc_filter_recent_used");
        List<RecentUsedItem> recent = null;
        String content = sharedPrefs.getString("recent_used", null);
        if (content != null) {
            // String.split drops trailing empty strings, so the final ";" adds no extra element.
            String[] array = content.split(";");
            if (array.length != 0) {
                recent = new ArrayList<>();
                for (String item : array) {
                    String[] itemArray = item.split(":");
                    if (itemArray.length == 2) {
                        int code = StringUtils2.parseInt(itemArray[0], Integer.MIN_VALUE);
                        long lastUse = StringUtils2.parseLong(itemArray[1], 0L);
                        // Values equal to the defaults passed to the parse calls count as invalid.
                        // So "4:0" is skipped, and a stored code of Integer.MIN_VALUE is lost as
                        // well.
                        if (!(code == Integer.MIN_VALUE || lastUse == 0)) {
                            recent.add(new RecentUsedItem(code, lastUse));
                        }
                    }
                }
            }
        }
        return recent;
    }

    public boolean save(@Nullable List<RecentUsedItem> recent) {
        try {
            String serialized = serialize(recent);
            SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(context, "scan_doc_filter_recent_used").edit();
            editor.putString("recent_used", serialized);
            // apply writes asynchronously, so a true result only means the edit was queued, not
            // that it reached disk.
            editor.apply();
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
            return false;
        }
    }
}
