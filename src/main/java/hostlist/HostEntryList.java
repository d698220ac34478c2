package hostlist;

import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;

/**
 * A host list delivered by the update service (black and white lists of hosts), parsed from its
 * bytes with {@link #parseFrom(byte[])}.
 */
public class HostEntryList extends Message {

    private final ArrayList<HostEntry> entries = new ArrayList<>();

    public ArrayList<HostEntry> getEntries() {
        return entries;
    }

    @Override
    public Quake createQuake(int opt) {
        return new HostEntryList();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 3, new HostEntry());
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        entries.clear();
        for (int i = 0, n = structHelper.size(1); i < n; i++) {
            entries.add((HostEntry) structHelper.getQuake(1, i, new HostEntry()));
        }
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        for (HostEntry entry : entries) {
            structHelper.setRepeatedValue(1, entry);
        }
        return true;
    }
}
