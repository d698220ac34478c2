/*
 * Abstract list item that keeps a tag for getTag and gives subclasses one counter, shared by all
 * of them, for sequential ids.
 */
package app.listview;

public abstract class BaseListItem implements ListItemCallback {
    private static int idCounter = 1;
    private String tag;

    public BaseListItem(String tag) {
        this.tag = tag;
    }

    @Override // app.listview.ListItemCallback
    public String getTag() {
        return this.tag;
    }

    /**
     * Returns the counter's current value and then advances it, so the first call gives "1" and
     * the next "2" across all subclasses.
     */
    protected static String nextId() {
        StringBuilder sb = new StringBuilder();
        sb.append(idCounter);
        idCounter++;
        return sb.toString();
    }
}
