package bookmarkproto;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Data message of one synced bookmark or folder: texts as UTF-8 bytes (title, url, folder path, guid,
 * parent guid), order index, sequence id and creation time.
 */
public class BookmarkProto extends ProtoMessage {

    private byte[] title;
    private byte[] url;
    private byte[] folderPath;
    private int orderIndex;
    private byte[] guid;
    private byte[] parentGuid;
    private long seqId;
    private long createTime;

    public byte[] getTitle() {
        return title;
    }

    public void setTitle(byte[] title) {
        this.title = title;
    }

    public byte[] getUrl() {
        return url;
    }

    public void setUrl(byte[] url) {
        this.url = url;
    }

    public byte[] getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(byte[] folderPath) {
        this.folderPath = folderPath;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public byte[] getGuid() {
        return guid;
    }

    public void setGuid(byte[] guid) {
        this.guid = guid;
    }

    public byte[] getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(byte[] parentGuid) {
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

    @Override
    protected Quake createQuake(int type) {
        return new BookmarkProto();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(DataObject2.USE_DESCRIPTOR ? "BookmarkProto" : "", 50);
        struct.addField(1, DataObject2.USE_DESCRIPTOR ? "title" : "", 1, 13);
        struct.addField(2, DataObject2.USE_DESCRIPTOR ? "url" : "", 1, 13);
        struct.addField(3, DataObject2.USE_DESCRIPTOR ? "folder_path" : "", 1, 13);
        struct.addField(4, DataObject2.USE_DESCRIPTOR ? "order_index" : "", 1, 1);
        struct.addField(5, DataObject2.USE_DESCRIPTOR ? "guid" : "", 1, 13);
        struct.addField(6, DataObject2.USE_DESCRIPTOR ? "parent_guid" : "", 1, 13);
        struct.addField(7, DataObject2.USE_DESCRIPTOR ? "seq_id" : "", 1, 6);
        struct.addField(8, DataObject2.USE_DESCRIPTOR ? "create_time" : "", 1, 6);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        title = struct.getBytes(1, null);
        url = struct.getBytes(2, null);
        folderPath = struct.getBytes(3, null);
        orderIndex = struct.getInt(4, 0);
        guid = struct.getBytes(5, null);
        parentGuid = struct.getBytes(6, null);
        seqId = struct.getLong(7);
        createTime = struct.getLong(8);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        if (title != null) {
            struct.setBytes(1, title);
        }
        if (url != null) {
            struct.setBytes(2, url);
        }
        if (folderPath != null) {
            struct.setBytes(3, folderPath);
        }
        struct.setInt(4, orderIndex);
        if (guid != null) {
            struct.setBytes(5, guid);
        }
        if (parentGuid != null) {
            struct.setBytes(6, parentGuid);
        }
        struct.setLong(7, seqId);
        struct.setLong(8, createTime);
        return true;
    }
}
