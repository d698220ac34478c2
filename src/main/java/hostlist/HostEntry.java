package hostlist;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * One host of a host list delivered by the update service, for example "*.example.com".
 */
public class HostEntry extends Message {

    /** UTF-8 host text; null when absent. */
    public ByteString host;

    public String getHost() {
        return host == null ? null : host.toString();
    }

    public String getValue() {
        return getHost();
    }

    public void setHost(String host) {
        this.host = host == null ? null : ByteString.copyFromUtf8(host);
    }

    @Override
    public Quake createQuake(int opt) {
        return new HostEntry();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, 12);
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        host = (ByteString) structHelper.getByteString(1);
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (host != null) {
            structHelper.setByteString(1, host);
        }
        return true;
    }
}
