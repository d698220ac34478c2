/*
 * Connects a generic sync engine to the local bookmark store. It creates and serializes
 * BookmarkProto and BookmarkSyncFlags messages, finds local items by online id, key or row id, and
 * writes remote items into the database through BookmarkManager. Every method that takes a
 * SyncItem, apart from fillItemSyncFlags, casts it to BackupStatistics, so passing another subtype
 * throws ClassCastException. beginBatch and endBatch bracket one transaction on the writable
 * BookmarkDatabase, so each beginBatch needs a matching endBatch, with the item writes made
 * between them.
 */
package bookmark.sync;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import android.os.Handler;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import bookmarkproto.BookmarkProto;
import bookmarkproto.BookmarkSyncFlags;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.uc.base.data.core.protobuf.ProtoMessage;
import com.uc.sync.coretask.SyncItem;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.bookmarkhis.bookmark.model.BackupStatistics;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkDatabase;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkProperties;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkSchema;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.model.ToolPanelCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import app.context2.Logger2;

import protoutil.ProtoStringUtil;

import syncdata.SyncDataAdapter;

public class BookmarkSyncAdapter implements SyncDataAdapter {

    /**
     * Singleton fetched once in the constructor; resolveParentFolder, beginBatch and endBatch call
     * getInstance again instead of using this field.
     */
    private BookmarkManager bookmarkModel;

    public BookmarkSyncAdapter() {
        bookmarkModel = BookmarkManager.getInstance();
    }

    @Override
    public Handler getSyncHandler() {
        // A new Handler is created on each call, bound to the shared background looper, so work
        // posted to it runs off the main thread.
        return new Handler(ThreadManager.getBackgroundLooper());
    }

    @Override
    public void onSyncComplete(int timeStamp) {
        ReleaseConfig.isDevRelease();
    }

    /***********************
     * proto buf
     *********************/

    @Override
    public ProtoMessage createSyncFlags() {
        return new BookmarkSyncFlags();
    }

    @Override
    public ProtoMessage createDataMessage() {
        return new BookmarkProto();
    }


    @Override
    public ProtoMessage fillFullSyncFlags(ProtoMessage messageLite) {
        // Sets all four include flags to 1, including unchanged items, which the incremental
        // variant leaves unset.
        BookmarkSyncFlags message = (BookmarkSyncFlags) messageLite;
        message.setIncludeDeleted(1);
        message.setIncludeNew(1);
        message.setIncludeUnchanged(1);
        message.setIncludeModified(1);
        return message;
    }


    @Override
    public ProtoMessage fillIncrementalSyncFlags(ProtoMessage messageLite) {
        // Requests only modified, deleted and new items; unchanged ones are left out.
        BookmarkSyncFlags message = (BookmarkSyncFlags) messageLite;
        message.setIncludeModified(1);
        message.setIncludeDeleted(1);
        message.setIncludeNew(1);
        return message;
    }


    @Override
    public ProtoMessage fillItemSyncFlags(ProtoMessage messageLite, SyncItem item) {
        // Flags are only switched on, never cleared, so an item that is both new and modified sets
        // both, and an item in none of the three states returns the message as it came in.
        BookmarkSyncFlags message = (BookmarkSyncFlags) messageLite;
        if (item.isNew()) {
            message.setIncludeNew(1);
        }
        if (item.isModified()) {
            message.setIncludeModified(1);
        }
        if (item.isDeleted()) {
            message.setIncludeDeleted(1);
        }
        return message;
    }

    @Override
    public byte[] serialize(ProtoMessage messageLite) {
        // Only a BookmarkProto can be serialized here; passing a flags message throws
        // ClassCastException.
        BookmarkProto message = (BookmarkProto) messageLite;
        return message.toByteArray();
    }


    /***********************
     * existence
     *********************/

    @Override
    public SyncItem findByOnlineId(String online_id) {
        // The online-id lookup goes through the stat helper, whereas the key and id lookups go
        // straight to the manager; each of the three returns null when no bookmark matches.
        BookmarkItem bookmarkItem = bookmarkModel.getStatHelper().findByOnlineId(online_id);
        if (bookmarkItem != null) {
            return bookmarkItem.toSyncItem();
        }
        return null;
    }

    @Override
    public SyncItem findByKey(String originId) {
        BookmarkItem item = bookmarkModel.findByKey(originId);
        if (item != null) {
            return item.toSyncItem();
        }
        return null;
    }

    @Override
    public SyncItem findById(long id) {
        BookmarkItem item = bookmarkModel.findById(id);
        if (item != null) {
            return item.toSyncItem();
        }
        return null;
    }



    @Override
    public void resolveParentFolder(SyncItem item) {
        BackupStatistics statistics = (BackupStatistics)item;
        // An empty or null folder path leaves the parent id untouched.
        final String dataV1 = statistics.getFolderPath();
        if (TextUtils.isEmpty(dataV1)) {
            return;
        }
        int version = BookmarkSchema.DEFAULT_VALUE;

        BookmarkItem bookmarkItem = null;

        // The first two characters are skipped and the rest is split on pairs of U+007F
        // characters; only the first segment is used as the folder title. For example, "abWork" +
        // two U+007F + "Docs" gives the title "Work". Paths shorter than two characters create
        // nothing and set no parent.
        if (dataV1.length() >= 2) {
            String[] elements = dataV1.substring(2).split("\u007f\u007f");
            if (elements != null) {
                String title = elements[0];
                BookmarkManager bookmarkMagr = BookmarkManager.getInstance();
                // look up an existing folder with this title
                Select select = new Select(new IProperty[0]);
                com.raizlabs.android.dbflow.sql.language.From from = new com.raizlabs.android.dbflow.sql.language.From<>(select,
                        BookmarkItem.class);
                // Matches rows flagged as a folder with exactly this title; querySingle yields one
                // row or null, so when several folders share a title, whichever row the query
                // returns first is used.
                SQLOperator[] conditions = {BookmarkProperties.folder.eq(1), BookmarkProperties.title.eq(title)};
                bookmarkItem = (BookmarkItem) new Where<>(from, conditions).querySingle();
                if (bookmarkItem == null) {
                    // With no match, a new folder with this title and the current time is
                    // inserted; a negative id from addBookmark means the insert failed, and the
                    // item's parent is then left as it was.
                    bookmarkItem = BookmarkItem.createFolder(title, 0L, System.currentTimeMillis());
                    long id = bookmarkMagr.addBookmark(bookmarkItem);
                    if (id < 0) {
                        bookmarkItem = null;
                    }
                }
            }
        }

        if (bookmarkItem != null) {
            // The item is reparented to the found or newly created folder by its luid.
            statistics.setParentId(bookmarkItem.luid);
        }
    }


    /***********************
     * data operation
     *********************/

    @Override
    public int getItemLimit() {
        return -1;
    }


    /**
     * Returns an empty list whatever the state and length limit, so no local items are loaded
     * through this method.
     */
    @Override
    public ArrayList<BackupStatistics> loadItems(int state, int lenLimit) {
        // can not be null
        return new ArrayList<BackupStatistics>();
    }


    @Override
    public ArrayList filterNewItems(ArrayList originList) {

        // Keeps, in their original order, only the items whose online id has no local bookmark;
        // for example, if one of three incoming items already exists locally, two are returned.
        // The input list itself is not changed.
        ToolPanelCallback bookmarkStatHelper = bookmarkModel.getStatHelper();

        ArrayList all = new ArrayList();
        for(Object object : originList) {
            BackupStatistics item = (BackupStatistics) object;
            if (bookmarkStatHelper.findByOnlineId(item.getOnlineId()) == null) {
                all.add(object);
            }
        }
        return all;
    }



    @Override
    public void onItemsSynced(ArrayList list) {
    }



    @Override
    public long insertRemoteItem(SyncItem remoteItem) {
        // Sync status and op state are zeroed on the passed object itself before conversion; the
        // result is addBookmark's id, which resolveParentFolder treats as failed when negative.
        BackupStatistics remoteBookmark = (BackupStatistics)remoteItem;
        remoteBookmark.setSyncStatus(0);
        remoteBookmark.setOpState(0);
        BookmarkItem bookmarkItem = BookmarkItem.fromSyncItem(remoteBookmark);
        return bookmarkModel.addBookmark(bookmarkItem);
    }

    @Override
    public void updateLocalItem(SyncItem localItem) {
        BackupStatistics statistics = (BackupStatistics)localItem;
        statistics.setSyncStatus(0);
        statistics.setOpState(0);
        BookmarkItem bookmarkItem = BookmarkItem.fromSyncItem(statistics);
        // The boolean result goes only to Logger2.check; the caller is not told whether the update
        // succeeded.
        boolean r = bookmarkModel.updateOne(bookmarkItem);
        localItem.toString();
        Logger2.check(r);
    }

    @Override
    public void mergeRemoteItem(SyncItem remote, SyncItem local) {
        BookmarkUtil.mergeRemote((BackupStatistics)remote, (BackupStatistics)local);
    }

    /**
     * Parameter order is local then remote, the reverse of mergeRemoteItem; the local item takes
     * its data from the remote one.
     */
    @Override
    public void copyRemoteItem(SyncItem localItem, SyncItem remoteItem) {
        ((BackupStatistics)localItem).copyFrom((BackupStatistics)remoteItem);
    }

    @Override
    public void copySeqId(SyncItem localItem, SyncItem remoteItem) {
        // Only the sequence id is copied; every other local field keeps its value.
        BackupStatistics local = (BackupStatistics)localItem;
        local.setSeqId(((BackupStatistics)remoteItem).getSeqId());
    }


    /***********************
     * item utils
     *********************/

    @Override
    public SyncItem createItem() {
        // New empty items are BackupStatistics, the type the item methods cast every SyncItem to.
        return new BackupStatistics();
    }

    @Override
    public ProtoMessage toProto(SyncItem item) {

        BackupStatistics statistics = (BackupStatistics)item;
        // String fields are converted to bytes with ProtoStringUtil, while order index, sequence
        // id and creation time are copied as numbers.
        BookmarkProto state = new BookmarkProto();
        state.setTitle(ProtoStringUtil.toBytes(statistics.getTitle()));
        state.setUrl(ProtoStringUtil.toBytes(statistics.getUrl()));
        state.setFolderPath(ProtoStringUtil.toBytes(statistics.getFolderPath()));
        state.setOrderIndex(statistics.getOrderIndex());
        state.setGuid(ProtoStringUtil.toBytes(statistics.getGuid()));
        state.setParentGuid(ProtoStringUtil.toBytes(statistics.getParentGuid()));
        state.setSeqId(statistics.getSeqId());
        state.setCreateTime(statistics.getCreateTime());
        return state;
    }

    @Override
    public SyncItem applyRemoteData(SyncItem item, ProtoMessage remoteItem) {
        // The remote proto is applied to the given item in place, and that same instance is
        // returned.
        BackupStatistics statistics = (BackupStatistics)item;
        BookmarkProto state = (BookmarkProto)remoteItem;
        statistics.applyProto(state);
        return statistics;
    }

    @Override
    public boolean isSameContent(SyncItem localItem, SyncItem remoteItem) {
        return BookmarkUtil.isSameContent((BackupStatistics)localItem, (BackupStatistics)remoteItem);
    }

    @Override
    public void beginBatch() {
        // The stat helper result is discarded; the transaction is opened directly on the writable
        // BookmarkDatabase through FlowManager.
        BookmarkManager.getInstance().getStatHelper();
        ((com.raizlabs.android.dbflow.structure.database.AndroidDatabase) FlowManager.getDatabase(BookmarkDatabase.class).getWritableDatabase()).beginTransaction();
    }

    @Override
    public void endBatch() {
        BookmarkManager.getInstance().getStatHelper();
        com.raizlabs.android.dbflow.structure.database.AndroidDatabase database = (com.raizlabs.android.dbflow.structure.database.AndroidDatabase) FlowManager.getDatabase(BookmarkDatabase.class).getWritableDatabase();
        // Marking success before endTransaction commits everything written since beginBatch;
        // without it, endTransaction would roll those writes back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
