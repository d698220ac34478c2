/*
 * A serializable list of KeyValueItem objects, all stored as repeated entries of field 1 of one
 * DataStruct. Parsing rebuilds the list from the struct, using KeyValueItem's default instance as
 * the prototype for each element. Serializing appends each item in list order.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

public class KeyValueItemList extends DataObjectBase {
    protected static final int classType = generateClassType(1, -1077467600, KeyValueItemList.class);

    static {
        // Constructs and discards one instance when the class is initialized.
        new KeyValueItemList();
    }

    private ArrayList<KeyValueItem> items = new ArrayList<>();

    protected DataObject2 createQuake(int sn) {
        if (getId(sn) == 1 && sn == classType) {
            return new KeyValueItemList();
        }
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct(USE_DESCRIPTOR ? "KeyValueList" : "", classType);
    }

    public byte version() {
        return 2;
    }

    public ArrayList<KeyValueItem> getItems() {
        return items;
    }

    protected boolean parseFrom(DataStruct input) {
        if (input == null) {
            return true;
        }
        // This is the same type search as in KeyValueItem: a higher type walks the getNext chain
        // to the matching struct, and an exhausted chain fails the parse.
        if (input.getType() > classType) {
            do {
                input = input.getNext();
                if (input == null) {
                    return false;
                }
            } while (input.getType() != classType);
        }
        int size = input.getCount(1);
        // A new list replaces the old one, so a list obtained earlier from getItems does not
        // reflect the parsed data.
        items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add((KeyValueItem) input.getObject(1, i, KeyValueItem.getDefaultInstance()));
        }
        return true;
    }

    protected boolean serializeTo(DataStruct output) {
        if (items != null) {
            ArrayList values = items;
            int size = values.size();
            for (int i = 0; i < size; i++) {
                output.addObject(1, USE_DESCRIPTOR ? "items" : "", (KeyValueItem)values.get(i));
            }
        }
        return true;
    }
}
