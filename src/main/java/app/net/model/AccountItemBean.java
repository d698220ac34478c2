/*
 * Data bean for one account entry that the DataBean framework reads from and writes to a Struct
 * keyed by numeric field ids. serializeTo and parseFrom must use the same id for each field (1 for
 * name through 13 for offline), so changing one side without the other moves data into the wrong
 * field. createQuake makes fresh instances for the framework, createStruct tags the output with
 * classType, and version reports format 2. One shared instance is kept for getInstance callers.
 */
package app.net.model;

import com.uc.base.data.core.DataBean;
import com.uc.base.data.core.DataObject;
import com.uc.base.data.core.Struct;

public class AccountItemBean extends DataBean {
    /**
     * Type tag computed once at class load; createQuake and parseFrom compare incoming type ids
     * against it.
     */
    protected static final int classType = DataBean.generateClassType(1, 960850576, AccountItemBean.class);
    /**
     * Created eagerly and never replaced here, so every getInstance call returns the same object.
     */
    private static AccountItemBean instance = new AccountItemBean();
    private String accountId;
    private String category;
    private long followerNum;
    private String iconUrl;
    private String name;
    private String subTitle;
    private String summary;
    private long lastPublishTime;
    private int articleNum = 0;
    private boolean inNavi = false;
    private boolean follow = false;
    private boolean offline = false;
    private int type = 0;

    public static AccountItemBean getInstance() {
        return instance;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Returns a new empty bean only when typeId is exactly this class's tag and its id part is 1;
     * any other id yields null.
     */
    @Override // com.uc.base.data.core.DataBean
    protected DataObject createQuake(int typeId) {
        if (getId(typeId) != 1 || typeId != classType) {
            return null;
        }
        return new AccountItemBean();
    }

    @Override // com.uc.base.data.core.DataBean
    protected Struct createStruct() {
        // The readable name is attached only when USE_DESCRIPTOR is on; otherwise the struct is
        // identified by classType alone.
        return new Struct(DataObject.USE_DESCRIPTOR ? "AccountItemBean" : "", classType);
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public boolean isFollow() {
        return this.follow;
    }

    public boolean isInNavi() {
        return this.inNavi;
    }

    public void setAccountId(String str) {
        this.accountId = str;
    }

    public void setArticleNum(int i) {
        this.articleNum = i;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setFollowerNum(long j) {
        this.followerNum = j;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public void setFollow(boolean z) {
        this.follow = z;
    }

    public void setInNavi(boolean z) {
        this.inNavi = z;
    }

    public void setLastPublishTime(long j) {
        this.lastPublishTime = j;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSubTitle(String str) {
        this.subTitle = str;
    }

    @Override // com.uc.base.data.core.DataBean
    protected boolean parseFrom(Struct struct) {
        // A null struct counts as success and leaves every field as it was.
        if (struct == null) {
            return true;
        }
        // Walk the struct chain until the part written for this class type is reached
        if (struct.getTypeId() > classType) {
            // A struct whose type id is not above classType is read as is; a higher id starts the
            // search at next(), and running out of structs returns false without touching any
            // field.
            do {
                struct = struct.next();
                if (struct == null) {
                    return false;
                }
            } while (struct.getTypeId() != classType);
        }
        // Absent ids fall back to the given defaults (null, false or 0), which matches what
        // serializeTo leaves out or writes for an unset bean.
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

    @Override // com.uc.base.data.core.DataBean
    protected boolean serializeTo(Struct struct) {
        // Null strings are skipped, so reading back yields null through parseFrom's default;
        // booleans, ints and longs are always written.
        String str = this.name;
        if (str != null) {
            struct.setString(1, DataObject.USE_DESCRIPTOR ? "name" : "", str);
        }
        String str2 = this.accountId;
        if (str2 != null) {
            struct.setString(2, DataObject.USE_DESCRIPTOR ? "accountId" : "", str2);
        }
        String str3 = this.category;
        if (str3 != null) {
            struct.setString(3, DataObject.USE_DESCRIPTOR ? "category" : "", str3);
        }
        String str4 = this.iconUrl;
        if (str4 != null) {
            struct.setString(4, DataObject.USE_DESCRIPTOR ? "iconUrl" : "", str4);
        }
        // Descriptor names here differ from field names (isInNavi, isFollow, isOffline) and are
        // only attached when USE_DESCRIPTOR is on; the numeric id is what parseFrom reads.
        struct.setBoolean(5, DataObject.USE_DESCRIPTOR ? "isInNavi" : "", this.inNavi);
        struct.setBoolean(6, DataObject.USE_DESCRIPTOR ? "isFollow" : "", this.follow);
        struct.setInt(7, DataObject.USE_DESCRIPTOR ? "type" : "", this.type);
        struct.setLong(8, DataObject.USE_DESCRIPTOR ? "followerNum" : "", this.followerNum);
        struct.setInt(9, DataObject.USE_DESCRIPTOR ? "articleNum" : "", this.articleNum);
        struct.setLong(10, DataObject.USE_DESCRIPTOR ? "lastPublishTime" : "", this.lastPublishTime);
        String str5 = this.subTitle;
        if (str5 != null) {
            struct.setString(11, DataObject.USE_DESCRIPTOR ? "subTitle" : "", str5);
        }
        String str6 = this.summary;
        if (str6 != null) {
            struct.setString(12, DataObject.USE_DESCRIPTOR ? "summary" : "", str6);
        }
        struct.setBoolean(13, DataObject.USE_DESCRIPTOR ? "isOffline" : "", this.offline);
        return true;
    }

    public void setType(int i) {
        this.type = i;
    }

    @Override // com.uc.base.data.core.DataBean
    public byte version() {
        return 2;
    }
}
