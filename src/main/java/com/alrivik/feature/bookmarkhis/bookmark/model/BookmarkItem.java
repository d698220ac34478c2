package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.brilavio.BrilaVioInfo;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;

/**
 * One bookmark or folder row of the bookmark table. A folder has folder == 1 and its url equal to
 * its title; path is the folder titles from the root, each prefixed by two DEL characters.
 */
@Table(database = BookmarkDatabase.class)
public class BookmarkItem extends SuggestionSourceItem implements Cloneable {

    @PrimaryKey(autoincrement = true)
    public long luid;

    /** Cloud id, set once the row has been synced. */
    @Column
    public String guid;

    @Column
    public long parentId;

    @Column
    public String title;

    @Column
    public String url;

    @Column
    public String path;

    @Column
    public String uniqueKey;

    @Column
    public String platform;

    @Column
    public int folder;

    @Column
    public int source;

    @Column
    public int state;

    @Column
    public int orderIndex;

    /** 1 when the children of this folder must be renumbered on the next insert. */
    @Column
    public int orderReset;

    @Column
    public long stickTopTime;

    @Column
    public long createTime;

    @Column
    public long updateTime;

    /** When the row was deleted while revocation is enabled; null for a live row. */
    @Column
    public Long deleteTime;

    @Column
    public int deleteFlag;

    @Column
    public int syncFlag;

    /** The novel info the bookmark was added with, as JSON. */
    @Column
    public String ext;

    /** Set while loading: the url has a recorded page error. Not stored. */
    public boolean errorRecorded;

    /** The bookmark's page is no longer valid: the list shows the invalid tip on it. Not stored. */
    public boolean invalid;

    /** Cloud-sync attributes of the row, read into the folder selector's FolderNode. Not stored. */
    public int flags;
    public int kind;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String owner;
    public int shared;
    public int locked;
    public int version;

    public BookmarkItem() {
    }

    public static BookmarkItem create(String title, String url, BrilaVioInfo novelInfo, long createTime) {
        BookmarkItem item = new BookmarkItem();
        item.title = title;
        item.url = url;
        item.folder = 0;
        item.parentId = 0;
        item.createTime = createTime;
        item.updateTime = createTime;
        if (novelInfo != null) {
            item.ext = new JSONObject(novelInfo.toMap()).toString();
        }
        return item;
    }

    /** A page bookmark made now, with the page's video info (its JSON form, may be null) kept in ext. */
    public static BookmarkItem create(String title, String url, JSONObject videoInfoJson) {
        BookmarkItem item = create(title, url, null, System.currentTimeMillis());
        if (videoInfoJson != null) {
            item.ext = videoInfoJson.toString();
        }
        return item;
    }

    public static BookmarkItem createBookmark(String title, String url, BrilaVioInfo novelInfo, long createTime) {
        return create(title, url, novelInfo, createTime);
    }

    /** A folder under parentId; a folder's url is its title. */
    public static BookmarkItem createFolder(String title, long parentId, long createTime) {
        BookmarkItem item = create(title, title, null, createTime);
        item.folder = 1;
        item.parentId = parentId;
        return item;
    }

    /** A key that tells rows apart by url, folder path, kind and platform. */
    public static String buildUniqueKey(String url, String path, int folder, String platform) {
        String source = folder + "\u007f" + (path == null ? "" : path) + "\u007f" + (url == null ? "" : url)
                + "\u007f" + (platform == null ? "" : platform);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return source;
        }
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.SOURCE_TYPE_BOOKMARK;
    }

    @Override
    public int getSubType() {
        return folder;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getTimestamp() {
        return createTime;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public boolean isFolder() {
        return folder == 1;
    }

    /** A plain bookmark row (not a folder). */
    public boolean isPage() {
        return folder == 0;
    }

    /** The novel info create() stored in ext (BrilaVioInfo.toMap keys), or null. */
    public BrilaVioInfo getNovelInfo() {
        if (ext == null || ext.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(ext);
            String pageType = json.optString("n_pg_type", "");
            if (pageType.isEmpty()) {
                return null;
            }
            BrilaVioInfo info = new BrilaVioInfo();
            info.setPageType(pageType);
            info.setNovelId(json.optString("n_id", ""));
            info.setBookName(json.optString("n_name", ""));
            info.setAuthor(json.optString("n_author", ""));
            info.setQuery(json.optString("n_query", ""));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Takes the stored sync and state fields from the stored row; content fields (title, url,
     * path, parent, order, stick-top time) keep this item's values.
     */
    public void copyStateFrom(BookmarkItem stored) {
        if (stored == null) {
            return;
        }
        guid = stored.guid;
        source = stored.source;
        state = stored.state;
        createTime = stored.createTime;
        deleteTime = stored.deleteTime;
        deleteFlag = stored.deleteFlag;
        syncFlag = stored.syncFlag;
    }

    public BookmarkItem copy() {
        try {
            return (BookmarkItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
