package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "UserInfo" with four string fields, all registered with kind 2.
 */
public class UserInfo2 extends ProtoMessage {

    private DataString type;
    private DataString kpsWg;
    private DataString signWg;
    private DataString vcode;

    /**
     * Each setter replaces the field, with null clearing it so it is not written.
     */
    public void setKpsWg(String str) {
        this.kpsWg = null;
        if (str != null) {
            this.kpsWg = DataString.fromString(str);
        }
    }

    public void setSignWg(String str) {
        this.signWg = null;
        if (str != null) {
            this.signWg = DataString.fromString(str);
        }
    }

    @Override
    protected DataObject2 createQuake(int i) {
        return new UserInfo2();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "UserInfo" : "";
        Struct ks = new Struct(structName, 50);
        // Field numbers 1 to 4 must match the order read in parseFrom and written in serializeTo.
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "type" : "", 2, 12);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "kps_wg" : "", 2, 12);
        ks.addField(3, DataObject2.USE_DESCRIPTOR ? "sign_wg" : "", 2, 12);
        ks.addField(4, DataObject2.USE_DESCRIPTOR ? "vcode" : "", 2, 12);
        return ks;
    }

    public void setType(String str) {
        this.type = null;
        if (str != null) {
            this.type = DataString.fromString(str);
        }

    }

    public void setVcode(String str) {
        this.vcode = null;
        if (str != null) {
            this.vcode = DataString.fromString(str);
        }
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        // Any field missing from the data becomes null.
        this.type = iz.getDataString(1);
        this.kpsWg = iz.getDataString(2);
        this.signWg = iz.getDataString(3);
        this.vcode = iz.getDataString(4);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // Unset fields are left out of the output rather than written empty.
        if (this.type != null) {
            iz.setDataString(1, this.type);
        }
        if (this.kpsWg != null) {
            iz.setDataString(2, this.kpsWg);
        }
        if (this.signWg != null) {
            iz.setDataString(3, this.signWg);
        }
        if (this.vcode != null) {
            iz.setDataString(4, this.vcode);
        }
        return true;
    }
}
