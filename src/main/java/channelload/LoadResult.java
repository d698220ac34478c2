package channelload;

import java.util.List;
import java.util.Map;

import app.card.factory.ItemModel;

/**
 * The outcome of one list page load, as the channel list presenter hands it to its view: whether
 * it succeeded, whether it was a refresh, how many items the page brought, how many the view's
 * list grew by, the page's items and the request extras.
 */
public class LoadResult {
    public boolean success;
    public boolean refresh;
    /** Items the page reported. */
    public int count;
    /** Items the page brought into the list (the page size, unless changed afterwards). */
    public int loadedCount;
    /** How much the view's list grew while the request ran. */
    public int addedCount;
    public List<ItemModel> items;
    public Map<String, Object> extras;
    public String message;
    /** Milliseconds the request took. */
    public long elapsed;

    public LoadResult(boolean success, boolean refresh, int count, String message, long elapsed) {
        this.success = success;
        this.refresh = refresh;
        this.count = count;
        this.loadedCount = count;
        this.message = message;
        this.elapsed = elapsed;
    }
}
