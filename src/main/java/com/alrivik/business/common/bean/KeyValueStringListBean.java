/*
 * Serializes two independent string lists, with keys in repeated field 1 and values in repeated
 * field 2 of one DataStruct. Nothing here ties the lists together; BeanMapSS pairs them by index
 * and relies on this class to read and write them.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

public class KeyValueStringListBean extends DataObjectBase {
    protected static final int classType = generateClassType(1, -180327408, KeyValueStringListBean.class);

    static {
        // Constructs and discards one instance when the class is initialized.
        new KeyValueStringListBean();
    }

    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();

    public ArrayList<String> getKeys() {
        return keys;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    protected DataObject2 createQuake(int sn) {
        if (getId(sn) == 1 && sn == classType) {
            // The factory for this type returns a BeanMapSS, so objects created through
            // createQuake are the map-backed subclass rather than this class.
            return new BeanMapSS();
        }
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct(USE_DESCRIPTOR ? "KeyValueSSList" : "", classType);
    }

    public byte version() {
        return 2;
    }

    protected boolean parseFrom(DataStruct input) {
        if (input == null) {
            return true;
        }
        if (input.getType() > classType) {
            do {
                input = input.getNext();
                if (input == null) {
                    return false;
                }
            } while (input.getType() != classType);
        }
        int i = 0;
        // Each list is sized and filled from its own field count, so the two lists can differ in
        // length; for example, 3 keys and 2 values are kept as they are.
        int size = input.getCount(1);
        // Fresh lists replace the old ones, which is why BeanMapSS calls getKeys and getValues
        // only after this parse.
        keys = new ArrayList<>(size);
        for (i = 0; i < size; i++) {
            keys.add((String) input.getValue(1, i));
        }
        size = input.getCount(2);
        values = new ArrayList<>(size);
        for (i = 0; i < size; i++) {
            values.add((String) input.getValue(2, i));
        }
        return true;
    }

    protected boolean serializeTo(DataStruct output) {
        int i = 0;
        if (keys != null) {
            ArrayList values2 = keys;
            int size = values2.size();
            for (i = 0; i < size; i++) {
                output.addString(1, USE_DESCRIPTOR ? "key" : "", (String) values2.get(i));
            }
        }
        if (values != null) {
            ArrayList values3 = values;
            int size2 = values3.size();
            for (i = 0; i < size2; i++) {
                output.addString(2, USE_DESCRIPTOR ? "value" : "", (String)values3.get(i));
            }
        }
        return true;
    }
}
