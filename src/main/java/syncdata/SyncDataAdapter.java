package syncdata;

import android.os.Handler;

import com.uc.base.data.core.protobuf.ProtoMessage;
import com.uc.sync.coretask.SyncItem;

import java.util.ArrayList;

/**
 * What the cloud-sync engine needs from one kind of synced data (the bookmarks: BookmarkSyncAdapter): its
 * thread, its sync flags and data messages, lookup of local items, the local writes of remote changes, and
 * the conversion between local items and their messages.
 */
public interface SyncDataAdapter {

    Handler getSyncHandler();

    void onSyncComplete(int timeStamp);

    ProtoMessage createSyncFlags();

    ProtoMessage createDataMessage();

    ProtoMessage fillFullSyncFlags(ProtoMessage flags);

    ProtoMessage fillIncrementalSyncFlags(ProtoMessage flags);

    ProtoMessage fillItemSyncFlags(ProtoMessage flags, SyncItem item);

    byte[] serialize(ProtoMessage message);

    SyncItem findByOnlineId(String onlineId);

    SyncItem findByKey(String originId);

    SyncItem findById(long id);

    void resolveParentFolder(SyncItem item);

    /** The most items one sync sends; -1 for no limit. */
    int getItemLimit();

    /** The local items in the given sync state to upload; never null. */
    ArrayList<? extends SyncItem> loadItems(int state, int lenLimit);

    /** The remote items not yet stored locally. */
    ArrayList filterNewItems(ArrayList originList);

    void onItemsSynced(ArrayList list);

    long insertRemoteItem(SyncItem remoteItem);

    void updateLocalItem(SyncItem localItem);

    void mergeRemoteItem(SyncItem remote, SyncItem local);

    void copyRemoteItem(SyncItem localItem, SyncItem remoteItem);

    void copySeqId(SyncItem localItem, SyncItem remoteItem);

    SyncItem createItem();

    ProtoMessage toProto(SyncItem item);

    SyncItem applyRemoteData(SyncItem item, ProtoMessage remoteItem);

    boolean isSameContent(SyncItem localItem, SyncItem remoteItem);

    /** Starts a batch of local writes (one database transaction); endBatch commits it. */
    void beginBatch();

    void endBatch();
}
