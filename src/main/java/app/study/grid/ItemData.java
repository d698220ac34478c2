/*
 * Holds a tag, key and label for a grid item. The constructor copies all three from another
 * ItemData, sharing the same tag reference, or leaves them null when given null. Key has no
 * setter, so it only comes from a copied instance.
 */
package app.study.grid;

import androidx.annotation.Nullable;

public class ItemData {

    private Object tag;

    private String key;

    private String label;

    public ItemData(@Nullable ItemData param) {
        if (param != null) {
            this.tag = param.tag;
            this.key = param.key;
            this.label = param.label;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public Object getTag() {
        return tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
