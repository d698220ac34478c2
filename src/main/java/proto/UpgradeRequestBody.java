package proto;

import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle upgrade request: the client's common parameters (field 1) and the bundles asked about
 * (field 2, repeated).
 */
public class UpgradeRequestBody extends Message {
    public UpgradeParams params;

    public ArrayList<UpgradeBundleEntry> bundles = new ArrayList<>();

    public UpgradeParams getParams() {
        return params;
    }

    public void setParams(UpgradeParams params) {
        this.params = params;
    }

    public List<UpgradeBundleEntry> getBundles() {
        return bundles;
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeRequestBody();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, new UpgradeParams());
        s.addField(2, "", 3, new UpgradeBundleEntry());
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        params = (UpgradeParams) structHelper.getQuake(1, new UpgradeParams());
        bundles.clear();
        for (int i = 0, n = structHelper.size(2); i < n; i++) {
            bundles.add((UpgradeBundleEntry) structHelper.getQuake(2, i, new UpgradeBundleEntry()));
        }
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (params != null)
            structHelper.setQuake(1, "", params);
        for (UpgradeBundleEntry b : bundles)
            structHelper.setRepeatedValue(2, b);
        return true;
    }
}
