package signalstate;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The last state recorded per signal-lamp key (type, value, extra). A signal without a key is
 * ignored.
 */
public class AIGen2LayoutObserver {

    private static final AIGen2LayoutObserver INSTANCE = new AIGen2LayoutObserver();

    private final ConcurrentHashMap<String, String[]> states = new ConcurrentHashMap<>();

    public static AIGen2LayoutObserver getInstance() {
        return INSTANCE;
    }

    public boolean isIgnored(String key) {
        return TextUtils.isEmpty(key);
    }

    public void record(String key, int type, String value, String extra) {
        states.put(key, new String[]{String.valueOf(type), value, extra});
    }
}
