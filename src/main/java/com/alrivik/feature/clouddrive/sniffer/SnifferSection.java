/*
 * One group in the sniffed-resource list, holding a title, an item type, a position, a collapsed
 * flag and a thread-safe item list. Two sections are equal when their title and type match,
 * whatever their items, position or collapsed flag.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 资源sniff列表中的一个分组
 */
public class SnifferSection {

    public String title;
    public SnifferItem.Type type = SnifferItem.Type.UNKNOWN;
    public int position;
    public final List<SnifferItem> items = new CopyOnWriteArrayList<>();
    public boolean collapsed = false;


    /**
     * 合并新的资源列表
     *
     * @param newItems 新的资源
     */
    public void mergeItems(List<SnifferItem> newItems) {
        // The LinkedHashSet keeps the existing items in order and then appends only new items that
        // are not equal to one already present. For example, [A, B] merged with [B, C] gives [A,
        // B, C].
        Set<SnifferItem> set = new LinkedHashSet<>(items);
        set.addAll(newItems);

        items.clear();
        items.addAll(set);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnifferSection)) {
            return false;
        }

        SnifferSection that = (SnifferSection) o;
        // TextUtils.equals treats two null titles as equal.
        if (!TextUtils.equals(this.title, that.title)) {
            return false;
        }
        if (this.type != that.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same title and type that equals compares; a null title becomes the text
        // "null", so equal sections always hash alike.
        String str = title + "_" + type;
        return str.hashCode();
    }

    @Override
    public String toString() {
        return "SnifferSection{" +
                "title='" + title + '\'' +
                "type='" + type + '\'' +
                '}';
    }
}
