package sc0;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records where launches came from (the calling package or referrer), most recent last.
 */
public final class ScanResultSource {

    private static final int MAX_SOURCES = 10;

    private static final List<String> sources = new ArrayList<>();

    private ScanResultSource() {
    }

    /**
     * Adds a launch source; an empty one is not recorded, and only the latest ten are kept.
     */
    public static synchronized void addSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        sources.add(source);
        if (sources.size() > MAX_SOURCES) {
            sources.remove(0);
        }
    }
}
