package paper.collect;

import com.alrivik.feature.selsara.util.PaperCollectBridge;

import org.json.JSONArray;

/**
 * Opens the paper collection page for a list of captured items.
 */
public final class PaperCollectHelper {

    private PaperCollectHelper() {
    }

    public static void openPaperCollect(JSONArray items, String entry) {
        new PaperCollectBridge().openPaperCollect(items, entry);
    }
}
