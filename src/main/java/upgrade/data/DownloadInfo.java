/*
 * Holds one download description (link, size, MD5 and safe link) and moves it to and from a
 * DataStruct under tags 1 to 4. UpgradeData reads this class from its own tag 4 by passing the
 * shared default instance to getObject, and writes it back with setObject.
 */
package upgrade.data;

import com.uc.base.data.core.DataEntity;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class DownloadInfo extends DataEntity {

    /**
     * Type id of this struct, set once in the static block, compared by createQuake and parseFrom
     * and passed to createStruct.
     */
    protected static final int classType;

    static {
        classType = DataEntity.generateClassType(1, 1273065846, DownloadInfo.class);
    }

    /**
     * Created after the static block runs, so classType already holds its value when this
     * constructor runs.
     */
    private static DownloadInfo sDefaultInstance = new DownloadInfo();

    /**
     * 下载链接
     *
     * @mTag 1
     */
    private String link;

    /**
     * 文件大小
     *
     * @mTag 2
     */
    private long size;

    /**
     * md5
     *
     * @mTag 3
     */
    private String md5;

    /**
     * 安全链接
     *
     * @mTag 4
     */
    private String safeLink;

    public static DownloadInfo getDefaultInstance() {
        return sDefaultInstance;
    }

    public String getLink() {
        return link;
    }

    public long getSize() {
        return size;
    }

    @Override
    protected DataObject2 createQuake(int id) {
        // Only an id equal to classType, for which getId also gives 1, yields a new instance;
        // every other id yields null.
        if ((getId(id) == 1) && (id == classType)) {
            return new DownloadInfo();
        } else {
            return null;
        }
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "DownloadInfo" : "",
                classType);
    }

    public String getMd5() {
        return md5;
    }

    public String getSafeLink() {
        return safeLink;
    }

    @Override
    protected boolean parseFrom(DataStruct dataStruct) {

        if (dataStruct == null) return true;

        // When the struct's type is above classType, follows getNext until a struct of exactly
        // classType appears; if the chain ends first, parsing fails with false. A null struct
        // returns true and leaves every field as it was.
        if (dataStruct.getClassType() > classType) {
            do {
                dataStruct = dataStruct.getNext();
                if (dataStruct == null) return false;
            }
            while (dataStruct.getClassType() != classType);
        }
        link = dataStruct.getString(1, null);
        size = dataStruct.getLong(2);
        md5 = dataStruct.getString(3, null);
        safeLink = dataStruct.getString(4, null);
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct ds) {
        // Size is written every time, zero included, while each string is left out when null, so
        // parseFrom later reads that tag back as null.
        if (null != link) {
            ds.setString(1, DataObject2.USE_DESCRIPTOR ? "fullLink" : "",
                    link);
        }
        ds.setLong(2, DataObject2.USE_DESCRIPTOR ? "fullSize" : "", size);
        if (null != md5) {
            ds.setString(3,
                    DataObject2.USE_DESCRIPTOR ? "md5" : "", md5);
        }
        if (null != safeLink) {
            ds.setString(4, DataObject2.USE_DESCRIPTOR ? "safeLink" : "", safeLink);
        }
        return true;
    }

    @Override
    public byte version() {
        return 2;
    }
}
