package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "PreloadInfo" holding a preload flag and a preload type.
 */
public class PreloadInfo extends ProtoMessage {

    private boolean preload;
    private int preloadType;


    @Override
    protected DataObject2 createQuake(int i) {
        return new PreloadInfo();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "PreloadInfo" : "";
        Struct ks = new Struct(structName, 50);
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "preload" : "", 2, 11);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "preload_type" : "", 1, 1);
        return ks;
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        // Missing fields read back as false and 0.
        this.preload = iz.getBoolean(1, false);
        this.preloadType = iz.getInt(2, 0);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // Both values are always written, defaulting to false and 0.
        iz.setBoolean(1, this.preload);
        iz.setInt(2, this.preloadType);
        return true;
    }
}
