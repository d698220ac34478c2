package bookmarkproto;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Sync flags message of the bookmarks: which item categories (new, modified, deleted, unchanged) a sync
 * exchanges; 1 includes the category.
 */
public class BookmarkSyncFlags extends ProtoMessage {

    private int includeNew;
    private int includeModified;
    private int includeDeleted;
    private int includeUnchanged;

    public void setIncludeNew(int value) {
        includeNew = value;
    }

    public void setIncludeModified(int value) {
        includeModified = value;
    }

    public void setIncludeDeleted(int value) {
        includeDeleted = value;
    }

    public void setIncludeUnchanged(int value) {
        includeUnchanged = value;
    }

    @Override
    protected Quake createQuake(int type) {
        return new BookmarkSyncFlags();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(DataObject2.USE_DESCRIPTOR ? "BookmarkSyncFlags" : "", 50);
        struct.addField(1, DataObject2.USE_DESCRIPTOR ? "include_new" : "", 1, 1);
        struct.addField(2, DataObject2.USE_DESCRIPTOR ? "include_modified" : "", 1, 1);
        struct.addField(3, DataObject2.USE_DESCRIPTOR ? "include_deleted" : "", 1, 1);
        struct.addField(4, DataObject2.USE_DESCRIPTOR ? "include_unchanged" : "", 1, 1);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        includeNew = struct.getInt(1, 0);
        includeModified = struct.getInt(2, 0);
        includeDeleted = struct.getInt(3, 0);
        includeUnchanged = struct.getInt(4, 0);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        struct.setInt(1, includeNew);
        struct.setInt(2, includeModified);
        struct.setInt(3, includeDeleted);
        struct.setInt(4, includeUnchanged);
        return true;
    }
}
