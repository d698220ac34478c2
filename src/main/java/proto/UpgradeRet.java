package proto;

import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle upgrade response: the result code and one entry per bundle that has an update.
 */
public class UpgradeRet extends Message {
    public int result;

    public ArrayList<UpgradeComponentResult> compnentRets = new ArrayList<>();

    /** Decodes a response body; false when it is not a valid message. */
    public boolean parse(byte[] data) {
        return data != null && parseFrom(data);
    }

    public List<UpgradeComponentResult> getCompnentRets() {
        return compnentRets;
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeRet();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, 1);
        s.addField(2, "", 3, new UpgradeComponentResult());
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        result = structHelper.getInt(1);
        compnentRets.clear();
        for (int i = 0, n = structHelper.size(2); i < n; i++) {
            compnentRets.add((UpgradeComponentResult) structHelper.getQuake(2, i, new UpgradeComponentResult()));
        }
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        structHelper.setInt(1, result);
        for (UpgradeComponentResult ret : compnentRets)
            structHelper.setRepeatedValue(2, ret);
        return true;
    }
}
