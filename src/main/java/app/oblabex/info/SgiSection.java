/*
 * Section of the Sgi tree between a group and its entries, identified by title, url, tag and
 * source, and owning its entry list. addEntry skips an entry equal to one already held, with each
 * existing entry's equals deciding. extra is set after construction and plays no part in equality.
 */
package app.oblabex.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SgiSection {
    private String title;
    private String url;
    private String tag;
    private String extra;
    private String source;

    private List<SgiEntry> entries = new ArrayList<>();

    public SgiSection(String title, String jsonURL, String slotTag, String slotSource) {
        this.tag = slotTag;
        this.url = jsonURL;
        this.source = slotSource;
        this.title = title;
    }

    /**
     * 去重，避免重复添加
     */
    public void addEntry(SgiEntry entry) {
        if (entries.stream().anyMatch(obj -> obj != null && obj.equals(entry))) {
            return;
        }
        entries.add(entry);
    }

    public String getTag() {
        return this.tag;
    }

    public String getSource() {
        return this.source;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        // An empty title, url, tag or source makes this section equal nothing, so SgiGroup.addItem
        // keeps every such section and never merges it with another.
        if (!(o instanceof SgiSection)) return false;

        if (TextUtils.isEmpty(this.title)) {
            return false;
        }

        if (TextUtils.isEmpty(this.url)) {
            return false;
        }

        if (TextUtils.isEmpty(this.tag)) {
            return false;
        }

        if (TextUtils.isEmpty(this.source)) {
            return false;
        }

        SgiSection another = (SgiSection) o;
        return title.equals(another.title) &&
                url.equals(another.url) &&
                tag.equals(another.tag) &&
                source.equals(another.source);
    }
}
