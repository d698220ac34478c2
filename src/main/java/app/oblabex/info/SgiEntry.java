/*
 * Leaf of the Sgi tree: one typed item with an id, title, url and sign, compared field by field so
 * that SgiSection.addEntry can skip duplicates.
 */
package app.oblabex.info;

import android.text.TextUtils;

public class SgiEntry {
    private String sign;

    private String type;

    private String value;

    private String label;

    private String url;

    public SgiEntry(String type, String id, String title, String url, String sign) {
        this.type = type;
        this.value = id;
        this.label = title;
        this.url = url;
        this.sign = sign;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SgiEntry)) {
            return false;
        }
        // An entry with an empty type, value, url or sign equals nothing, not even itself, so such
        // entries are never treated as duplicates.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // label is not checked for emptiness; a null label is compared null-safely below.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        SgiEntry info = (SgiEntry) o;
        return type.equals(info.type)
                && value.equals(info.value)
                && TextUtils.equals(label, info.label)
                && url.equals(info.url)
                && sign.equals(info.sign);
    }
}
