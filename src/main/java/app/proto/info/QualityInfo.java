package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * Protobuf message "QualityInfo" with the alg_score and alg_resolution strings.
 */
public class QualityInfo extends ProtoMessage {

    private DataString algScore;
    private DataString algResolution;

    @Override
    protected DataObject2 createQuake(int i) {
        return new QualityInfo();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "QualityInfo" : "";
        Struct ks = new Struct(structName, 50);
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "alg_score" : "", 1, 12);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "alg_resolution" : "", 1, 12);
        return ks;
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        // Fields absent from the data become null here.
        this.algScore = iz.getDataString(1);
        this.algResolution = iz.getDataString(2);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        // Null fields are left out, so an empty message serializes with no fields.
        if (this.algScore != null) {
            iz.setDataString(1, this.algScore);
        }
        if (this.algResolution != null) {
            iz.setDataString(2, this.algResolution);
        }
        return true;
    }
}
