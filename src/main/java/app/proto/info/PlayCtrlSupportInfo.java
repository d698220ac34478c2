package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "PlayCtrlSupportInfo" with four int fields, all written on every serialization.
 */
public class PlayCtrlSupportInfo extends ProtoMessage {

    private int bufCtrlSupport;
    private int speedCtrlSupport;
    private int start;
    private int end;


    public PlayCtrlSupportInfo() {
    }


    @Override
    protected DataObject2 createQuake(int i) {
        return new PlayCtrlSupportInfo();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "PlayCtrlSupportInfo" : "";
        Struct ks = new Struct(structName, 50);
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "buf_ctrl_support" : "", 1, 1);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "speed_ctrl_support" : "", 1, 1);
        ks.addField(3, DataObject2.USE_DESCRIPTOR ? "start" : "", 1, 1);
        ks.addField(4, DataObject2.USE_DESCRIPTOR ? "end" : "", 1, 1);
        return ks;
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        // Absent fields read back as 0, so a missing value and an explicit 0 look the same.
        this.bufCtrlSupport = iz.getInt(1, 0);
        this.speedCtrlSupport = iz.getInt(2, 0);
        this.start = iz.getInt(3, 0);
        this.end = iz.getInt(4, 0);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // All four ints are written even when they are still 0.
        iz.setInt(1, this.bufCtrlSupport);
        iz.setInt(2, this.speedCtrlSupport);
        iz.setInt(3, this.start);
        iz.setInt(4, this.end);
        return true;
    }
}
