/*
 * Middle level of the Sgi tree: a group identified by key and label that owns a list of sections.
 * A group with an empty key or label equals nothing.
 */
package app.oblabex.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SgiGroup {
    private String key;
    private String label;

    private List<SgiSection> items = new ArrayList<>();

    public SgiGroup(String key, String title) {
        this.key = key;
        this.label = title;
    }

    public void addItem(final SgiSection subInfo) {
        // Each existing non-null section's equals decides, so a null argument or a section with
        // any empty field is always appended; getItems returns the live list, which bypasses this
        // check.
        if (items.stream().anyMatch(obj -> obj != null && obj.equals(subInfo))) {
            return;
        }
        items.add(subInfo);
    }

    public List<SgiSection> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SgiGroup)) {
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (TextUtils.isEmpty(label)) {
            return false;
        }

        SgiGroup info = (SgiGroup) o;
        return key.equals(info.key) && label.equals(info.label);
    }
}
