package proto;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * One key/value pair of the bundle upgrade protocol (field 1 key, field 2 value).
 */
public class UpgradeKeyValue extends Message {
    public ByteString key;

    public ByteString value;

    public String getKey() {
        return key == null ? null : key.toString();
    }

    public String getValue() {
        return value == null ? null : value.toString();
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeKeyValue();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, 12);
        s.addField(2, "", 1, 12);
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        key = structHelper.getByteString(1);
        value = structHelper.getByteString(2);
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (key != null)
            structHelper.setByteString(1, key);
        if (value != null)
            structHelper.setByteString(2, value);
        return true;
    }
}
