package proto;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer for one bundle: where to download it (plain and secure URL), its version,
 * md5 and size, the download state and extra key/values such as "bundle_type".
 */
public class UpgradeComponentResult extends Message {
    public ByteString name;

    public ByteString version;

    public ByteString url;

    public ByteString secUrl;

    public ByteString md5;

    public int size;

    public int downloadState;

    public ArrayList<UpgradeKeyValue> extraInfo = new ArrayList<>();

    public String getName() {
        return name == null ? null : name.toString();
    }

    public String getVersion() {
        return version == null ? null : version.toString();
    }

    public String getUrl() {
        return url == null ? null : url.toString();
    }

    public String getSecUrl() {
        return secUrl == null ? null : secUrl.toString();
    }

    public String getMd5() {
        return md5 == null ? null : md5.toString();
    }

    public int getSize() {
        return size;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public List<UpgradeKeyValue> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeComponentResult();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        s.addField(1, "", 1, 12);
        s.addField(2, "", 1, 12);
        s.addField(3, "", 1, 12);
        s.addField(4, "", 1, 12);
        s.addField(5, "", 1, 12);
        s.addField(6, "", 1, 1);
        s.addField(7, "", 1, 1);
        s.addField(8, "", 3, new UpgradeKeyValue());
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        name = structHelper.getByteString(1);
        version = structHelper.getByteString(2);
        url = structHelper.getByteString(3);
        secUrl = structHelper.getByteString(4);
        md5 = structHelper.getByteString(5);
        size = structHelper.getInt(6);
        downloadState = structHelper.getInt(7);
        extraInfo.clear();
        for (int i = 0, n = structHelper.size(8); i < n; i++) {
            extraInfo.add((UpgradeKeyValue) structHelper.getQuake(8, i, new UpgradeKeyValue()));
        }
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (name != null)
            structHelper.setByteString(1, name);
        if (version != null)
            structHelper.setByteString(2, version);
        if (url != null)
            structHelper.setByteString(3, url);
        if (secUrl != null)
            structHelper.setByteString(4, secUrl);
        if (md5 != null)
            structHelper.setByteString(5, md5);
        structHelper.setInt(6, size);
        structHelper.setInt(7, downloadState);
        for (UpgradeKeyValue kv : extraInfo)
            structHelper.setRepeatedValue(8, kv);
        return true;
    }
}
