/*
 * A serializable pair of strings held in fields 1 and 2 of a DataStruct, with createQuake building
 * new instances for this class's type.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;

public class KeyValueItem extends DataObjectBase {
    protected static final int classType = generateClassType(1, -1077546843, KeyValueItem.class);
    /**
     * KeyValueItemList passes this shared instance to DataStruct.getObject as the prototype when
     * it reads items.
     */
    private static KeyValueItem defaultInstance = new KeyValueItem();
    private String key;
    private String value;

    public static KeyValueItem getDefaultInstance() {
        return defaultInstance;
    }

    protected DataObject2 createQuake(int sn) {
        // An instance is built only when getId(sn) is 1 and sn is exactly this class's type; any
        // other request gets null.
        if (getId(sn) == 1 && sn == classType) {
            return new KeyValueItem();
        }
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct(USE_DESCRIPTOR ? "KeyValueItem" : "", classType);
    }

    public byte version() {
        return 2;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String newKey) {
        key = newKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        value = newValue;
    }

    protected boolean parseFrom(DataStruct input) {
        if (input == null) {
            return true;
        }
        // When the type is above classType, getNext is followed until a struct with exactly
        // classType appears, and the parse fails if the chain runs out. A lower type is read
        // without walking.
        if (input.getType() > classType) {
            do {
                input = input.getNext();
                if (input == null) {
                    return false;
                }
            } while (input.getType() != classType);
        }
        key = input.getString(1, null);
        value = input.getString(2, null);
        return true;
    }

    protected boolean serializeTo(DataStruct output) {
        // Null fields are skipped, and parsing such a struct yields null from the getString
        // default.
        if (key != null) {
            output.setString(1, USE_DESCRIPTOR ? "key" : "", key);
        }
        if (value != null) {
            output.setString(2, USE_DESCRIPTOR ? "value" : "", value);
        }
        return true;
    }
}
