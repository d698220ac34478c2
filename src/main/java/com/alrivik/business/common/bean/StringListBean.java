/*
 * A serializable list of StringBean objects stored as repeated entries of field 1 of a DataStruct.
 * Parsing refills the existing list, and serializing appends each element in list order.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

public class StringListBean extends DataObjectBase {
    /**
     * This per-instance type id is checked by createQuake and by the type search in parseFrom.
     */
    protected final int typeId = generateType(1, -1068586817);
    private ArrayList<StringBean> strings = new ArrayList<>();

    public ArrayList<StringBean> getStrings() {
        return strings;
    }

    protected DataObject2 createQuake(int sn) {
        if (getId(sn) == 1 && sn == typeId) {
            return new StringListBean();
        }
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct(USE_DESCRIPTOR ? "StringListBean" : "", typeId);
    }

    protected boolean parseFrom(DataStruct input) {
        if (input == null) {
            return true;
        }
        if (input.getType() > typeId) {
            do {
                input = input.getNext();
                if (input == null) {
                    return false;
                }
            } while (input.getType() != typeId);
        }
        // The list is cleared in place rather than replaced, so a reference taken from getStrings
        // stays current across parses.
        strings.clear();
        int size = input.getCount(1);
        for (int i = 0; i < size; i++) {
            // Each element gets a fresh StringBean as the prototype passed to getObject.
            strings.add((StringBean) input.getObject(1, i, new StringBean()));
        }
        return true;
    }

    protected boolean serializeTo(DataStruct output) {
        if (strings != null) {
            ArrayList values = strings;
            int size = values.size();
            for (int i = 0; i < size; i++) {
                output.addObject(1, USE_DESCRIPTOR ? "strings" : "", (StringBean) values.get(i));
            }
        }
        return true;
    }
}
