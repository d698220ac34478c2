package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.uc.sync.coretask.SyncItem;

import bookmarkproto.BookmarkProto;
import protoutil.ProtoStringUtil;

/**
 * One bookmark or folder as the cloud sync sees it (BookmarkSyncAdapter): its local row id and parent, its
 * online id, the synced content (title, url, folder path, order, guid, parent guid, sequence id, creation
 * time) and its sync status (the SyncItem state: 0 = in step with the server) and operation state.
 */
public class BackupStatistics extends SyncItem {

    private long id;
    private long parentId;
    private String onlineId;
    private String title;
    private String url;
    private String folderPath;
    private int orderIndex;
    private String guid;
    private String parentGuid;
    private long seqId;
    private long createTime;
    private int opState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The folder titles from the root, each prefixed by two DEL characters (as BookmarkItem.path). */
    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncState = syncStatus;
    }

    public void setOpState(int opState) {
        this.opState = opState;
    }

    /** Takes the synced content of the remote item; the local row id, parent and states stay. */
    public void copyFrom(BackupStatistics remote) {
        if (remote == null) {
            return;
        }
        onlineId = remote.onlineId;
        title = remote.title;
        url = remote.url;
        folderPath = remote.folderPath;
        orderIndex = remote.orderIndex;
        guid = remote.guid;
        parentGuid = remote.parentGuid;
        seqId = remote.seqId;
        createTime = remote.createTime;
    }

    /** Takes the content of a received message (the reverse of BookmarkSyncAdapter.toProto). */
    public void applyProto(BookmarkProto proto) {
        if (proto == null) {
            return;
        }
        title = ProtoStringUtil.fromBytes(proto.getTitle());
        url = ProtoStringUtil.fromBytes(proto.getUrl());
        folderPath = ProtoStringUtil.fromBytes(proto.getFolderPath());
        orderIndex = proto.getOrderIndex();
        guid = ProtoStringUtil.fromBytes(proto.getGuid());
        parentGuid = ProtoStringUtil.fromBytes(proto.getParentGuid());
        seqId = proto.getSeqId();
        createTime = proto.getCreateTime();
    }
}
