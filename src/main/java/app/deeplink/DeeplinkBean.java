/*
 * One key/link pair, stored as string fields 1 and 2 of a DataStruct. serializeTo writes only the
 * fields that are non-null, and parseFrom reads both back with null as the default, so an unset
 * field survives a round trip as null. The shared default instance is the prototype DeepLinkCache
 * passes when it reads its repeated entries.
 */
package app.deeplink;

import com.uc.base.data.core.BaseDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class DeeplinkBean extends BaseDataObject {

    protected final static int CLASS_TYPE = generateClassType(1, 1333415894, DeeplinkBean.class);
    private String key;
    private String link;
    /**
     * DeepLinkCache.parseFrom passes this to getRepeatedObject for every entry it reads.
     */
    private static DeeplinkBean DEFAULT_INSTANCE = new DeeplinkBean();

    public static DeeplinkBean getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected DataObject2 createQuake(int infoFlag) {
        // Same rule as in DeepLinkCache: the id part must be 1 and the full flag must equal this
        // class's CLASS_TYPE, otherwise null.
        if (getId(infoFlag) == 1) {
            if (infoFlag != CLASS_TYPE) {
                return null;
            }
            return new DeeplinkBean();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "DeeplinkBean" : "", CLASS_TYPE);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }


    @Override
    protected boolean parseFrom(DataStruct struct) {
        DataStruct nStruct;
        if (struct == null) {
            return true;
        }
        // Climbs parent structs until one has this class's type id, and fails with false if none
        // does.
        if (struct.getTypeId() > CLASS_TYPE) {
            do {
                nStruct = struct.getParentStruct();
                if (nStruct == null) {
                    return false;
                }
                struct = nStruct;
            } while (nStruct.getTypeId() != CLASS_TYPE);
        }
         // A tag missing from the struct leaves the field null.
         this.key = struct.getString(1, null);
         this.link = struct.getString(2, null);
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        if (this.key != null) {
            struct.setString(1, DataObject2.USE_DESCRIPTOR ? "key" : "", this.key);
        }
        if (this.link != null) {
            struct.setString(2, DataObject2.USE_DESCRIPTOR ? "link" : "", this.link);
        }
        return true;
    }
    @Override
    public byte version() {
        return 2;
    }
}
