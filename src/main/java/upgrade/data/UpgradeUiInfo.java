/*
 * Holds the texts of an upgrade dialog (update info, avatar, job title, nickname, cancel and
 * confirm labels, safe link, description and title) and moves them to and from a DataStruct under
 * tags 1 to 9. The introduction object sits outside the struct, since parseFrom and serializeTo
 * never touch it. It is set only through setIntroduction, so a parse gives an object without one.
 * UpgradeData reads this class from its tag 3.
 */
package upgrade.data;

import com.alrivik.feature.upgrade.data.UpgradeIntroduction;

import com.uc.base.data.core.DataEntity;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class UpgradeUiInfo extends DataEntity {

    /**
     * Type id of this struct, set once in the static block, compared by createQuake and parseFrom
     * and passed to createStruct.
     */
    protected static final int classType;

    static {
        classType = DataEntity.generateClassType(1, -1791788702, UpgradeUiInfo.class);
    }

    /**
     * Created after the static block runs, so classType is already set. UpgradeData hands this
     * instance to getObject when reading its tag 3.
     */
    private static UpgradeUiInfo sDefaultInstance = new UpgradeUiInfo();

    /**
     * 头像
     *
     * @mTag 2
     */
    private String avatar;

    /**
     * 职务
     *
     * @mTag 3
     */
    private String jobTitle;

    /**
     * 昵称
     *
     * @mTag 4
     */
    private String nickName;

    /**
     * 取消按钮文案
     *
     * @mTag 5
     */
    private String cancelButton;

    /**
     * 确认按钮文案
     *
     * @mTag 6
     */
    private String confirmButton;

    /**
     * 安全链接
     *
     * @mTag 7
     */
    private String safeLink;

    /**
     * 描述
     *
     * @mTag 8
     */
    private String description;

    /**
     * 升级标题
     *
     * @mTag 9
     */
    private String updateTitle;

    /**
     * 更新信息
     *
     * @mTag 1
     */
    private String updateInfo;

    /**
     * 更新信息简介
     */
    private UpgradeIntroduction introduction;
    public static UpgradeUiInfo getDefaultInstance() {
        return sDefaultInstance;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getConfirmButton() {
        return confirmButton;
    }

    @Override
    protected DataObject2 createQuake(int id) {
        // Only an id equal to classType, for which getId also gives 1, yields a new instance; any
        // other id yields null.
        if ((getId(id) == 1) && (id == classType)) {
            return new UpgradeUiInfo();
        } else {
            return null;
        }
    }

    @Override
    protected DataStruct createStruct() {
        // With descriptors on, the struct is named UIInfo rather than after the class, the same
        // prefix toString prints.
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "UIInfo" : "",
                classType);
    }

    public String getDescription() {
        return description;
    }

    public UpgradeIntroduction getIntroduction() {
        return introduction;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setIntroduction(UpgradeIntroduction introduction) {
        this.introduction = introduction;
    }

    @Override
    protected boolean parseFrom(DataStruct dataStruct) {

        if (dataStruct == null) return true;

        // A struct typed above classType is skipped along getNext until one of exactly classType
        // is found; an exhausted chain returns false, while a null struct at the start returns
        // true and leaves the fields unchanged.
        if (dataStruct.getClassType() > classType) {
            do {
                dataStruct = dataStruct.getNext();
                if (dataStruct == null) return false;
            }
            while (dataStruct.getClassType() != classType);
        }

        // Slots follow tag numbers, not field order: updateInfo, declared after the other strings,
        // is tag 1. Each missing tag reads back as null.
        updateInfo = dataStruct.getString(1, null);
        avatar = dataStruct.getString(2, null);
        jobTitle = dataStruct.getString(3, null);
        nickName = dataStruct.getString(4, null);
        cancelButton = dataStruct.getString(5, null);
        confirmButton = dataStruct.getString(6, null);
        safeLink = dataStruct.getString(7, null);
        description = dataStruct.getString(8, null);
        updateTitle = dataStruct.getString(9, null);

        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct ds) {

        // Each string is written only when non-null. With just updateTitle set, only tag 9 goes
        // out, and parsing that struct gives null for the other eight strings.
        if (updateInfo != null) ds.setString(1, DataObject2.USE_DESCRIPTOR ? "update_info" : "", updateInfo);
        if (avatar != null) ds.setString(2, DataObject2.USE_DESCRIPTOR ? "avatar" : "", avatar);
        if (jobTitle != null) ds.setString(3, DataObject2.USE_DESCRIPTOR ? "jobTitle" : "", jobTitle);
        if (nickName != null) ds.setString(4, DataObject2.USE_DESCRIPTOR ? "nickName" : "", nickName);
        if (cancelButton != null) ds.setString(5, DataObject2.USE_DESCRIPTOR ? "cancelButton" : "", cancelButton);
        if (confirmButton != null) ds.setString(6, DataObject2.USE_DESCRIPTOR ? "confirmButton" : "", confirmButton);
        if (safeLink != null) ds.setString(7,DataObject2.USE_DESCRIPTOR ? "safeLink" : "", safeLink);
        if (description != null) ds.setString(8, DataObject2.USE_DESCRIPTOR ? "description" : "", description);
        if (updateTitle != null) ds.setString(9, DataObject2.USE_DESCRIPTOR ? "updateTitle" : "", updateTitle);

        return true;
    }

    @Override
    public String toString() {
        return "UIInfo{" +
                ", avatar='" + avatar + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", nickName='" + nickName + '\'' +
                ", cancelButton='" + cancelButton + '\'' +
                ", confirmButton='" + confirmButton + '\'' +
                ", safeLink='" + safeLink + '\'' +
                ", description='" + description + '\'' +
                ", mIntroduction=" + introduction +
                '}';
    }

    @Override
    public byte version() {
        return 2;
    }
}
