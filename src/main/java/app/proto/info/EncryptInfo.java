package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "EncryptInfo" with field encrypted, a type int and a key string.
 */
public class EncryptInfo extends ProtoMessage {

    private boolean encrypted;
    private int type;
    private DataString key;


    public String getKey() {
        // Null when the key field was absent from the parsed data.
        return key == null ? null : key.toString();
    }

    public boolean isEncrypted() {
        return encrypted;
    }


    @Override
    protected DataObject2 createQuake(int i) {
        return new EncryptInfo();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "EncryptInfo" : "";
        Struct ks = new Struct(structName, 50);
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "encrypted" : "", 2, 11);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "type" : "", 1, 1);
        ks.addField(3, DataObject2.USE_DESCRIPTOR ? "key" : "", 1, 12);
        return ks;
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        this.encrypted = iz.getBoolean(1, false);
        this.type = iz.getInt(2, 0);
        this.key = iz.getDataString(3);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // The encrypted flag and type always go out; key only when present.
        iz.setBoolean(1, this.encrypted);
        iz.setInt(2, this.type);
        if (this.key != null) {
            iz.setDataString(3, this.key);
        }
        return true;
    }
}
