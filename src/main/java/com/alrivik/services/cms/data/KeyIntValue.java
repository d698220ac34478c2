/*
 * One string key and one int value, which CmsPbData uses to store each entry of the int key-value
 * map as a record in field 12. A class type id taken from BaseDataObject.generateClassType is used
 * both to build its struct and to find its own struct when parsing. The key is field 1 and the
 * value is field 2.
 */
package com.alrivik.services.cms.data;

import com.uc.base.data.core.BaseDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

public class KeyIntValue extends BaseDataObject {

    protected static final int CLASS_TYPE = BaseDataObject.generateClassType(1, 961643041, KeyIntValue.class);

    private String key;

    private int value;

    static {
        new KeyIntValue();
    }

    public KeyIntValue() {
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a new instance only when getId gives 1 for the id and the id equals CLASS_TYPE
     * exactly; any other id yields null.
     */
    protected DataObject2 createQuake(int mStructInfoId) {
        DataObject2 dataObject = null;
        if (getId(mStructInfoId) == 1) {
            if (mStructInfoId == CLASS_TYPE) {
                dataObject = new KeyIntValue();
            }
        }
        return dataObject;
    }
    protected DataStruct createStruct() {
        return new DataStruct(
                DataObject2.USE_DESCRIPTOR ? "KeyIntValue" : "",
                CLASS_TYPE);
    }
    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
    /**
     * A null struct counts as success and leaves key and value unchanged. When the struct's type
     * id is above CLASS_TYPE, the method walks getNext until it reaches a struct of exactly
     * CLASS_TYPE, and it fails if the chain ends first. A type id at or below CLASS_TYPE is read
     * as it is. Missing fields give a null key and a value of 0.
     */
    protected boolean parseFrom(DataStruct dataStruct) {
        if (dataStruct == null) {
            return true;
        }
        // 跳到与当前类类型匹配的结构
        if (dataStruct.getTypeId() > CLASS_TYPE) {
            do {
                dataStruct = dataStruct.getNext();
                if (dataStruct == null) {
                    return false;
                }
            } while (dataStruct.getTypeId() != CLASS_TYPE);
        }

        this.key = dataStruct.getString(1, null);
        this.value = dataStruct.getInt(2,  0);
        return true;
    }

    /**
     * A null key is left out, but the value is always written, so a record can carry a value with
     * no key. version() reports 2 for this layout.
     */
    protected boolean serializeTo(DataStruct dataStruct) {
        String key = this.key;
        if (key != null) {
            dataStruct.setString(1, DataObject2.USE_DESCRIPTOR ? "key" : "",  key);
        }
        dataStruct.setInt(2, DataObject2.USE_DESCRIPTOR ? "value" : "", value);
        return true;
    }

    public byte version() {
        return 2;
    }
}
