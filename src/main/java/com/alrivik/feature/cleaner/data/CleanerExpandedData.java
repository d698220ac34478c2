/*
 * Models a tree of cleaner entries that fastjson reads and writes under the annotated names; each
 * node has a size, a checked flag and an optional child list. addChild and updateSize keep a
 * parent's size equal to the sum of its direct children. setChecked pushes a check state down the
 * whole subtree, and getCheckedSize walks it to total what is selected. removeEmptyChildren and
 * sortChildren prune and order children, with sorting applied recursively.
 */
package com.alrivik.feature.cleaner.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.cleaning.IdGenerator;

import sorting.CleanerDataComparator;

public class CleanerExpandedData {
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "title")
    public String title;

    // 文件夹下文件的大小合集
    @JSONField(name = "size")
    public long size;

    // 文件夹下文件的详细描述
    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "is_expanded")
    public boolean expanded;

    @JSONField(name = "checked")
    public boolean checked;

    // 该文件夹下的所有的文件集合
    @JSONField(name = "list")
    public List<CleanerExpandedData> list;

    /**
     * Excluded from serialization, so whatever runtime object is attached here never reaches the
     * JSON output.
     */
    @JSONField(serialize = false)
    public Object obj;

    // 这个id字段可以用来区分各个子项
    @JSONField(name = "data_id")
    public int dataId;

    {
        // The instance initializer runs for every construction, including objects fastjson creates
        // while parsing, so each node starts with its own generated id.
        dataId = IdGenerator.nextId();
    }

    /**
     * The child's size is added once, at insertion; a later change to that child's size is not
     * seen until updateSize runs. Example: an empty parent given children of 100 and 50 ends with
     * size 150.
     */
    public void addChild(CleanerExpandedData child) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.add(child);
        // 更新当前分组的大小
        this.size += child.size;
    }

    /**
     * Adds up selected bytes below this node; this node's own checked flag is not consulted. A
     * child with children is counted whole by its own flag when its type is 4, 13, 15 or 17, and
     * otherwise by recursing. A leaf counts only when checked. Example: a checked type-4 child of
     * size 300 adds 300 whatever its children's flags are.
     */
    public long getCheckedSize() {
        long checkedSize = 0;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData data : this.list) {
                if (data.list != null && data.list.size() > 0) {
                    // 这几类子分组按自身的勾选状态整体计算大小
                    if (data.type == 4
                        || data.type == 13
                        || data.type == 15
                        || data.type == 17
                    ) {
                        if (data.checked) {
                            checkedSize += data.size;
                        }
                    } else {
                        checkedSize += data.getCheckedSize();
                    }
                } else if (data.checked) {
                    checkedSize += data.size;
                }
            }
        }
        return checkedSize;
    }

    /**
     * Sums only the stored sizes of direct children without recursing, so nested trees need this
     * called bottom-up; a null or empty list yields 0.
     */
    public void updateSize() {
        this.size = 0;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData data : this.list) {
                this.size += data.size;
            }
        }
    }

    /**
     * Recurses through every descendant, so checking a group checks all of its leaves too.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData data : this.list) {
                data.setChecked(checked);
            }
        }
    }

    /**
     * Only direct children are pruned; removal goes through the iterator to avoid a
     * ConcurrentModificationException, and size stays correct because removed children contributed
     * 0.
     */
    public void removeEmptyChildren() {
        if (this.list != null && this.list.size() > 0) {
            Iterator<CleanerExpandedData> iterator = this.list.iterator();
            while (iterator.hasNext()) {
                CleanerExpandedData next = iterator.next();
                if (next.size == 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Children are sorted before their parent's list, so every level ends up ordered by
     * CleanerDataComparator.
     */
    public void sortChildren() {
        if (list == null || list.size() == 0) {
            return;
        }
        for (CleanerExpandedData child : list) {
            child.sortChildren();
        }
        Collections.sort(list, new CleanerDataComparator());
    }
}
