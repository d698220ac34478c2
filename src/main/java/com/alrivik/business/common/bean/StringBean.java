/*
 * Wraps one optional string, stored as StringData in field 1 of a DataStruct. getString and
 * setString convert between String and StringData, and null stays null in both directions.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataObjectBase;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.StringData;

public class StringBean extends DataObjectBase {
    /**
     * The type id is an instance field computed for each object, unlike the static classType of
     * the key/value beans.
     */
    protected final int typeId = generateType(1, 419844993);
    private StringData value;

    public String getString() {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public void setString(String text) {
        value = text == null ? null : StringData.fromString(text);
    }

    protected DataObject2 createQuake(int sn) {
        if (getId(sn) == 1 && sn == typeId) {
            return new StringBean();
        }
        return null;
    }

    protected DataStruct createStruct() {
        return new DataStruct(USE_DESCRIPTOR ? "StringBean" : "", typeId);
    }

    protected boolean parseFrom(DataStruct input) {
        if (input == null) {
            return true;
        }
        // A higher type walks getNext to the struct with exactly typeId, and an exhausted chain
        // fails the parse.
        if (input.getType() > typeId) {
            do {
                input = input.getNext();
                if (input == null) {
                    return false;
                }
            } while (input.getType() != typeId);
        }
        value = input.getStringData(1);
        return true;
    }

    protected boolean serializeTo(DataStruct output) {
        // A null value writes no field at all.
        if (value != null) {
            output.setField(1, USE_DESCRIPTOR ? "string" : "", 1, 12, value);
        }
        return true;
    }
}
