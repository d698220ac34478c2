/*
 * Queue of BundleItem objects kept in their natural order over a synchronized list. enqueue() adds
 * an item and re-sorts, poll() takes the first item, and takeMatching() removes the first item
 * with a given package name and biz type. The compound steps lock on the list itself, which is the
 * wrapper's own lock, so no other list call runs between a check and the removal that follows it.
 */
package veldavia;

import android.text.TextUtils;

import com.uc.sanixa.bandwidth.model.BundleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingQueue {
    private List<BundleItem> items;

    public PendingQueue() {
        this.items = Collections.synchronizedList(new ArrayList<BundleItem>());
    }

    public boolean enqueue(BundleItem item) {
        boolean result = this.items.add(item);

        try {
            if (this.items.size() > 1) {
                // BundleItem must be Comparable. A sort failure is ignored, and the add still
                // counts.
                Collections.sort(this.items);
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    public BundleItem poll() {
        synchronized (this.items) {
            // The lock keeps the size check and remove(0) together; an empty queue gives null.
            return (this.items.size() > 0) ? this.items.remove(0) : null;
        }
    }

    public BundleItem takeMatching(String packageName, String bizType) {
        // Empty or null names match nothing, and null entries in the list are skipped.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(bizType))
            return null;

        int index = -1;
        synchronized (this.items) {
            for (int i = 0; i < this.items.size(); i++) {
                BundleItem item = this.items.get(i);
                if (item != null && packageName.equals(item.getPackageName()) && bizType.equals(item.getBizType())) {
                    index = i;
                    break;
                }
            }
            return (index >= 0) ? this.items.remove(index) : null;
        }
    }

    public int size() {
        return this.items.size();
    }
}
