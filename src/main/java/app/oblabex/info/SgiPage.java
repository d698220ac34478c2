/*
 * Root of the Sgi tree: a named page at a numeric level that owns its groups, with addChild
 * dropping any group equal to one it already holds.
 */
package app.oblabex.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SgiPage {
    private String name;
    private int level;

    private List<SgiGroup> children = new ArrayList<>();

    public SgiPage(String name, int level) {
        this.name = name;
        this.level = level;
    }

    /**
     * 去重，避免重复添加
     */
    public void addChild(SgiGroup child) {
        // Null children are always added, because an existing group's equals rejects null.
        if (children.stream().anyMatch(obj -> obj != null && obj.equals(child))) {
            return;
        }
        children.add(child);
    }

    public List<SgiGroup> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SgiPage)) {
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // A page at level 0 or with an empty name equals no page, itself included.
        if (level == 0) {
            return false;
        }

        SgiPage another = (SgiPage) o;
        return name.equals(another.name) && level == another.level;
    }
}
