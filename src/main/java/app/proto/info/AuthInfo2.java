package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "AuthInfo": app_id and scene strings plus the no_audit_check int.
 */
public class AuthInfo2 extends ProtoMessage {

    private DataString appId;
    private DataString scene;
    private int noAuditCheck;

    /**
     * Passing null clears the field so it is left out when serialized.
     */
    public void setAppId(String appId) {
        this.appId = null;
        if (appId != null) {
            this.appId = DataString.fromString(appId);
        }
    }

    public void setScene(String scene) {
        this.scene = null;
        if (scene != null) {
            this.scene = DataString.fromString(scene);
        }
    }


    @Override
    protected DataObject2 createQuake(int i) {
        return new AuthInfo2();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "AuthInfo" : "";
        Struct ks = new Struct(structName, 50);
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "app_id" : "", 1, 12);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "scene" : "", 1, 12);
        // Field 3 always goes out, defaulting to 0 when never set.
        ks.addField(3, DataObject2.USE_DESCRIPTOR ? "no_audit_check" : "", 1, 1);
        return ks;
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        this.appId = iz.getDataString(1);
        this.scene = iz.getDataString(2);
        // A missing field 3 reads back as 0.
        this.noAuditCheck = iz.getInt(3, 0);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        if (this.appId != null) {
            iz.setDataString(1, this.appId);
        }
        if (this.scene != null) {
            iz.setDataString(2, this.scene);
        }
        iz.setInt(3, this.noAuditCheck);
        return true;
    }
}
