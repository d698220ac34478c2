/*
 * Holds a list of DeeplinkBean entries and converts it to and from a DataStruct. serializeTo
 * writes each entry under repeated field 1, and parseFrom rebuilds the list from that same field,
 * using DeeplinkBean's default instance as the element prototype, so both sides must agree on tag
 * 1.
 */
package app.deeplink;

import com.uc.base.data.core.BaseDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

/**
 * 缓存 deeplink字段
 */
public class DeepLinkCache extends BaseDataObject {
    protected final static int CLASS_TYPE = generateClassType(1, 390993916, DeepLinkCache.class);
    /**
     * Starts empty. ShortcutTable.fillDefaultLinks fills it only while it is empty, and parseFrom
     * replaces this list rather than appending to it.
     */
    private ArrayList<DeeplinkBean> items = new ArrayList<>();

    static {
        new DeepLinkCache();
    }

    public ArrayList<DeeplinkBean> getItems() {
        return items;
    }


    @Override
    protected DataObject2 createQuake(int infoFlag) {
        // A new instance comes back only when the id part is 1 and the whole flag equals
        // CLASS_TYPE; any other flag yields null.
        if (getId(infoFlag) == 1) {
            if (infoFlag != CLASS_TYPE) {
                return null;
            }
            return new DeepLinkCache();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "DeepLinkCache" : "", CLASS_TYPE);
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        DataStruct nStruct;
        // A null struct counts as success and leaves the current list as it was.
        if (struct == null) {
            return true;
        }
        // A struct whose type id is above CLASS_TYPE is walked up its parents until one carries
        // CLASS_TYPE; if the chain runs out first, parsing returns false.
        if (struct.getTypeId() > CLASS_TYPE) {
            do {
                nStruct = struct.getParentStruct();
                if (nStruct == null) {
                    return false;
                }
                struct = nStruct;
            } while (nStruct.getTypeId() != CLASS_TYPE);
        }
        int count1 = struct.getRepeatedCount(1);
        this.items = new ArrayList<>(count1);
        for (int i = 0; i < count1; i++) {
            this.items.add((DeeplinkBean) struct.getRepeatedObject(1, i, DeeplinkBean.getDefaultInstance()));
        }
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        ArrayList<DeeplinkBean> arrayList = this.items;

        // A null list writes no entries, so it parses back as an empty list.
        if (arrayList != null) {
            for (DeeplinkBean next : arrayList) {
                struct.addRepeatedObject(1, DataObject2.USE_DESCRIPTOR ? "deeplinkBeanList" : "", next);
            }
        }
        return true;
    }

    @Override
    public byte version() {
        return 2;
    }
}
