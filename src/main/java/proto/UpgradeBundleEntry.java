package proto;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * One bundle a bundle upgrade request asks about: its name, the version held and the request type
 * (1 = fetch when there is no usable version, 2 = check for a newer one).
 */
public class UpgradeBundleEntry extends Message {
    public ByteString name;

    public ByteString version;

    public int type;

    public String getName() {
        return name == null ? null : name.toString();
    }

    public void setName(String name) {
        this.name = name == null ? null : ByteString.copyFromUtf8(name);
    }

    public void setVersion(String version) {
        this.version = version == null ? null : ByteString.copyFromUtf8(version);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeBundleEntry();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, 12);
        s.addField(2, "", 1, 12);
        s.addField(3, "", 1, 1);
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        name = structHelper.getByteString(1);
        version = structHelper.getByteString(2);
        type = structHelper.getInt(3);
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (name != null)
            structHelper.setByteString(1, name);
        if (version != null)
            structHelper.setByteString(2, version);
        structHelper.setInt(3, type);
        return true;
    }
}
