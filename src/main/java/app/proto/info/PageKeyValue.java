package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Key and value pair used for the cookies and headers of PageInfo.
 */
public class PageKeyValue extends ProtoMessage {

    private DataString key;
    private DataString value;


    public String getKey() {
        // Both getters return null when their field was not parsed.
        return key == null ? null : key.toString();
    }

    public String getValue() {
        return value == null ? null : value.toString();
    }

    @Override
    protected DataObject2 createQuake(int i) {
        return new PageKeyValue();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "PageKeyValue" : "";
        Struct ks = new Struct(structName, 50);
        // Both fields are registered with kind 2, unlike optional kind 1 fields elsewhere.
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "key" : "", 2, 12);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "value" : "", 2, 12);
        return ks;
    }

    /**
     * Null clears the key, which then is left out when serialized.
     */
    public void setKey(String key) {
        this.key = null;
        if (key != null) {
            this.key = DataString.fromString(key);
        }
    }

    public void setValue(String value) {
        this.value = null;
        if (value != null) {
            this.value = DataString.fromString(value);
        }
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        this.key = iz.getDataString(1);
        this.value = iz.getDataString(2);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // Only set fields are written, so a cleared pair serializes empty.
        if (this.key != null) {
            iz.setDataString(1, this.key);
        }
        if (this.value != null) {
            iz.setDataString(2, this.value);
        }
        return true;
    }

}
