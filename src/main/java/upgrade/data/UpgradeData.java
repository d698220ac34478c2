/*
 * Holds an upgrade notice (display style, version string, nested UI texts, download details and
 * three flags) and moves it to and from a DataStruct under tags 1 to 7. Tags 3 and 4 carry
 * UpgradeUiInfo and DownloadInfo, so parsing or writing this object also runs theirs through
 * getObject and setObject. After parsing, only hasShowRed, style and uiInfo can be changed,
 * through their setters.
 */
package upgrade.data;

import com.uc.base.data.core.DataEntity;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class UpgradeData extends DataEntity {

    protected static final int classType;

    /**
     * 显示方式
     *
     * @mTag 1
     */
    private int style;

    /**
     * 版本信息
     *
     * @mTag 2
     */
    private String version;

    /**
     * ui信息
     *
     * @mTag 3
     */
    private UpgradeUiInfo uiInfo;

    /**
     * 下载信息
     *
     * @mTag 4
     */
    private DownloadInfo downloadInfo;

    /**
     * Kept under tag 5 in the struct like the tagged fields around it; setHasShowRed is the way it
     * changes after parsing.
     */
    private boolean hasShowRed;

    /**
     * 版本升级红点显示标记
     *
     * @mTag 6
     */
    private boolean shouldShowRed;

    /**
     * @mTag 7
     */
    private boolean isReleaseVersion;


    static {
        // The type id is computed first in the static block, so the instance built on the next
        // line already sees it.
        classType = DataEntity.generateClassType(1, -177195066, UpgradeData.class);
        new UpgradeData();
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public int getStyle() {
        return style;
    }

    @Override
    protected DataObject2 createQuake(int id) {
        // Only an id equal to classType, for which getId also gives 1, yields a new instance; any
        // other id yields null.
        if ((getId(id) == 1) && (id == classType)) {
            return new UpgradeData();
        } else {
            return null;
        }
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "UpgradeData" : "",
                classType);
    }

    public UpgradeUiInfo getUiInfo() {
        return uiInfo;
    }

    public boolean isHasShowRed() {
        return hasShowRed;
    }

    public boolean isReleaseVersion() {
        return isReleaseVersion;
    }

    public boolean isShouldShowRed() {
        return shouldShowRed;
    }

    public void setHasShowRed(boolean hasShowRed) {
        this.hasShowRed = hasShowRed;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUiInfo(UpgradeUiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }

    @Override
    protected boolean parseFrom(DataStruct dataStruct) {

        if (dataStruct == null) return true;

        // A struct whose type is above classType is skipped along getNext until one of exactly
        // classType turns up; if the chain runs out, parsing returns false. A null struct returns
        // true and changes no field.
        if (dataStruct.getClassType() > classType) {
            do {
                dataStruct = dataStruct.getNext();
                if (dataStruct == null) return false;
            }
            while (dataStruct.getClassType() != classType);
        }

        // Missing tags fall back to 0, null or false. For example, a struct carrying only tags 1
        // to 5 parses with shouldShowRed and isReleaseVersion both false.
        style = dataStruct.getInt(1, 0);
        version = dataStruct.getString(2, null);
        // Nested objects are read by handing getObject the other class's shared default instance,
        // with the result cast to the field's type; tag 4 repeats this with DownloadInfo.
        uiInfo = (UpgradeUiInfo) dataStruct.getObject(3, UpgradeUiInfo.
                getDefaultInstance());
        downloadInfo = (DownloadInfo) dataStruct.getObject(4, DownloadInfo.
                getDefaultInstance());

        hasShowRed = dataStruct.getBoolean(5, false);

        shouldShowRed = dataStruct.getBoolean(6, false);
        isReleaseVersion = dataStruct.getBoolean(7, false);

        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct ds) {

        // Style and the three booleans are written every time, so a style of 0 and false flags
        // still appear in the output, while version and the nested objects are left out when null.
        ds.setInt(1, DataObject2.USE_DESCRIPTOR ? "style" : "",
                style);
        if (null != version) {
            ds.setString(2, DataObject2.USE_DESCRIPTOR ? "version" : "", version);
        }
        if (null != uiInfo) {
            ds.setObject(3, DataObject2.USE_DESCRIPTOR ? "uiInfo" : "", uiInfo);
        }
        if (null != downloadInfo) {
            ds.setObject(4,
                    DataObject2.USE_DESCRIPTOR ? "downloadInfo" : "",
                    downloadInfo);
        }

        ds.setBoolean(5, DataObject2.USE_DESCRIPTOR ? "hasShowRed" : "",
                hasShowRed);
        ds.setBoolean(6, DataObject2.USE_DESCRIPTOR ? "shouldShowRed" : "",
                shouldShowRed);
        ds.setBoolean(7, DataObject2.USE_DESCRIPTOR ? "isReleaseVersion" : "",
                isReleaseVersion);

        return true;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString; a null field prints as null.
        return "UpgradeData{" +
                "style=" + style +
                ", version='" + version + '\'' +
                ", uiInfo=" + uiInfo +
                ", downloadInfo=" + downloadInfo +
                ", hasShowRed=" + hasShowRed +
                ", shouldShowRed=" + shouldShowRed +
                ", isReleaseVersion=" + isReleaseVersion +
                '}';
    }

    @Override
    public byte version() {
        return 2;
    }
}
