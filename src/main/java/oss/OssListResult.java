/*
 * Holds one page of listed parts: the part summaries, a count, and whether more remain.
 */
package oss;

import java.util.ArrayList;
import java.util.List;

public class OssListResult extends OssResult {
    private int count = 0;
    private boolean truncated = false;
    private List<OssPartSummary> items = new ArrayList<OssPartSummary>();

    public int getCount() {
        return count;
    }

    public List<OssPartSummary> getItems() {
        return items;
    }


    public boolean isTruncated() {
        return truncated;
    }


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Clears its own list and then copies the entries in, so null or an empty list leaves no items
     * and later edits to the argument don't reach this result. The count is not updated here.
     */
    public void setItems(List<OssPartSummary> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }

    }

    public void setTruncated(boolean isTruncated) {
        this.truncated = isTruncated;
    }

}
