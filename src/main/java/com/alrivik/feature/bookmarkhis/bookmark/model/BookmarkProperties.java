package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of the bookmark table, for building queries.
 */
public final class BookmarkProperties {
    public static final Property<Long> luid = new Property<>(BookmarkItem.class, "luid");
    public static final Property<Long> parentId = new Property<>(BookmarkItem.class, "parentId");
    public static final Property<String> title = new Property<>(BookmarkItem.class, "title");
    public static final Property<String> url = new Property<>(BookmarkItem.class, "url");
    public static final Property<String> uniqueKey = new Property<>(BookmarkItem.class, "uniqueKey");
    public static final Property<Integer> folder = new Property<>(BookmarkItem.class, "folder");
    public static final Property<Integer> source = new Property<>(BookmarkItem.class, "source");
    public static final Property<Integer> state = new Property<>(BookmarkItem.class, "state");
    public static final Property<Integer> orderIndex = new Property<>(BookmarkItem.class, "orderIndex");
    public static final Property<Long> createTime = new Property<>(BookmarkItem.class, "createTime");
    public static final Property<Long> updateTime = new Property<>(BookmarkItem.class, "updateTime");
    public static final Property<Long> deleteTime = new Property<>(BookmarkItem.class, "deleteTime");

    private BookmarkProperties() {
    }
}
