/*
 * Holds a list of followed accounts and serializes it through the AbstractDataObject framework.
 * serializeTo writes each item as array field 1 of a DataStruct built by createStruct. parseFrom
 * reads the same field back into a fresh list. The type id in classType ties these methods
 * together, and createQuake only recreates objects whose id matches it.
 */
package app.follow;

import com.uc.base.data.core.AbstractDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

public class MyFollowData extends AbstractDataObject {
    /**
     * Fixed type id generated from the class, used to tag and recognise this object's structs.
     */
    protected static final int classType = AbstractDataObject.generateClassType(1, -1367378457, MyFollowData.class);
    private ArrayList<app.net.model.AccountItemBean> items = new ArrayList<>();

    static {
        // Constructs one instance when the class is first loaded.
        new MyFollowData();
    }

    public ArrayList<app.net.model.AccountItemBean> getItems() {
        return items;
    }

    @Override // com.uc.base.data.core.AbstractDataObject
    public byte version() {
        return (byte) 2;
    }

    @Override // com.uc.base.data.core.AbstractDataObject
    protected DataObject2 createQuake(int i) {
        // Returns null unless the requested id equals classType and getId reports 1 for it.
        if (getId(i) != 1 || i != classType) {
            return null;
        }
        return new MyFollowData();
    }

    @Override // com.uc.base.data.core.AbstractDataObject
    protected boolean serializeTo(DataStruct struct) {
        // A null list serializes as an empty struct and still reports success.
        if (this.items == null) {
            return true;
        }
        for (app.net.model.AccountItemBean accountItemBean : items) {
            // The field name "accountItemBeanList" is written only when descriptors are enabled;
            // otherwise an empty name is used.
            struct.addArrayItem(1, DataObject2.USE_DESCRIPTOR ? "accountItemBeanList" : "", accountItemBean);
        }
        return true;
    }

    @Override // com.uc.base.data.core.AbstractDataObject
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "MyFollowData" : "", classType);
    }

    @Override // com.uc.base.data.core.AbstractDataObject
    protected boolean parseFrom(DataStruct struct) {
        // A null struct leaves the current items untouched and counts as success.
        if (struct == null) {
            return true;
        }
        // A struct with a higher type id is skipped by following getNext until one with exactly
        // classType appears; false means the chain ran out. A struct with a lower id is read as
        // is.
        if (struct.getTypeId() > classType) {
            while (true) {
                struct = struct.getNext();
                if (struct == null) {
                    return false;
                }
                if (struct.getTypeId() == classType) {
                    break;
                }
            }
        }
        int count = struct.getArraySize(1);
        // Replaces, rather than appends to, any existing items.
        this.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.items.add((app.net.model.AccountItemBean) struct.getArrayItem(1, i, app.net.model.AccountItemBean.getInstance()));
        }
        return true;
    }
}
