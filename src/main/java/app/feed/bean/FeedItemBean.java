/*
 * Holds thirteen fields (strings, flags, counts and a timestamp) that BaseDataObject turns into a
 * DataStruct and reads back from one. serializeTo and parseFrom use the same field indices 1 to
 * 13, so changing an index on one side alone breaks reading of saved data. The static instance is
 * shared and serves FeedItemDataList as the template when it reads lists of these beans.
 */
package app.feed.bean;

import com.uc.base.data.core.BaseDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class FeedItemBean extends BaseDataObject {
    /**
     * Tag matched against struct class types in createQuake and parseFrom.
     */
    protected static final int classType = BaseDataObject.generateClassType(1, 1854169409, FeedItemBean.class);
    private static FeedItemBean instance = new FeedItemBean();
    private String accountId;
    private int articleNum;
    private String category;
    private boolean follow;
    private long followerNum;
    private String iconUrl;
    private boolean inNavi;
    private long lastPublishTime;
    private String name;
    private boolean offline;
    private String subTitle;
    private String summary;
    private int type;

    public static FeedItemBean getInstance() {
        return instance;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        // A fresh bean is built only when getId reports 1 for the requested type and that type
        // equals this class's tag; any other request yields null.
        if (getId(i) != 1 || i != classType) {
            return null;
        }
        return new FeedItemBean();
    }

    @Override
    protected DataStruct createStruct() {
        // The class name is attached as a descriptor only when USE_DESCRIPTOR is set, the same
        // switch serializeTo uses for field names.
        return new DataStruct(USE_DESCRIPTOR ? "FeedItemBean" : "", classType);
    }

    @Override
    public byte version() {
        return 2;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        // A null struct counts as success and leaves every field as it was.
        if (struct == null) {
            return true;
        }
        // A struct tagged at or below this class's tag is read directly; missing entries take the
        // passed fallbacks (null, false, 0), and the two long fields take getLong's own default.
        if (struct.getClassType() <= classType) {
            this.name = struct.getString(1, null);
            this.accountId = struct.getString(2, null);
            this.category = struct.getString(3, null);
            this.iconUrl = struct.getString(4, null);
            this.inNavi = struct.getBoolean(5, false);
            this.follow = struct.getBoolean(6, false);
            this.type = struct.getInt(7, 0);
            this.followerNum = struct.getLong(8);
            this.articleNum = struct.getInt(9, 0);
            this.lastPublishTime = struct.getLong(10);
            this.subTitle = struct.getString(11, null);
            this.summary = struct.getString(12, null);
            this.offline = struct.getBoolean(13, false);
            return true;
        }
        // Otherwise the chain is walked from the following struct, and the first one whose tag
        // equals this class's tag exactly is read the same way; with no match the method returns
        // false and fields stay unchanged.
        struct = struct.next();
        while (struct != null) {
            if (struct.getClassType() == classType) {
                this.name = struct.getString(1, null);
                this.accountId = struct.getString(2, null);
                this.category = struct.getString(3, null);
                this.iconUrl = struct.getString(4, null);
                this.inNavi = struct.getBoolean(5, false);
                this.follow = struct.getBoolean(6, false);
                this.type = struct.getInt(7, 0);
                this.followerNum = struct.getLong(8);
                this.articleNum = struct.getInt(9, 0);
                this.lastPublishTime = struct.getLong(10);
                this.subTitle = struct.getString(11, null);
                this.summary = struct.getString(12, null);
                this.offline = struct.getBoolean(13, false);
                return true;
            }
            struct = struct.next();
        }
        return false;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        // Null strings are skipped rather than written, so after a round trip they come back as
        // the null fallback given to getString; booleans, ints and longs are always written, zero
        // and false included.
        if (this.name != null) {
            struct.setString(1, USE_DESCRIPTOR ? "name" : "", this.name);
        }
        if (this.accountId != null) {
            struct.setString(2, USE_DESCRIPTOR ? "accountId" : "", this.accountId);
        }
        if (this.category != null) {
            struct.setString(3, USE_DESCRIPTOR ? "category" : "", this.category);
        }
        if (this.iconUrl != null) {
            struct.setString(4, USE_DESCRIPTOR ? "iconUrl" : "", this.iconUrl);
        }
        struct.setBoolean(5, USE_DESCRIPTOR ? "isInNavi" : "", this.inNavi);
        struct.setBoolean(6, USE_DESCRIPTOR ? "isFollow" : "", this.follow);
        struct.setInt(7, USE_DESCRIPTOR ? "type" : "", this.type);
        struct.setLong(8, USE_DESCRIPTOR ? "followerNum" : "", this.followerNum);
        struct.setInt(9, USE_DESCRIPTOR ? "articleNum" : "", this.articleNum);
        struct.setLong(10, USE_DESCRIPTOR ? "lastPublishTime" : "", this.lastPublishTime);
        if (this.subTitle != null) {
            struct.setString(11, USE_DESCRIPTOR ? "subTitle" : "", this.subTitle);
        }
        if (this.summary != null) {
            struct.setString(12, USE_DESCRIPTOR ? "summary" : "", this.summary);
        }
        struct.setBoolean(13, USE_DESCRIPTOR ? "isOffline" : "", this.offline);
        return true;
    }
}
