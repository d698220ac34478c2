package proto;

import com.uc.pars.upgrade.pb.quake.ByteString;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * The client's common parameters in a bundle upgrade request (serial, platform, build id, channel,
 * product, language, protocol and SDK versions, device id ...), fields 1..14 in the order below;
 * unset fields are left out.
 */
public class UpgradeParams extends Message {
    public ByteString sn;

    public ByteString platform;

    public ByteString clientIp;

    public ByteString bid;

    public ByteString appId;

    public ByteString bseq;

    public ByteString channel;

    public ByteString product;

    public ByteString lang;

    public ByteString btype;

    public ByteString bmode;

    public ByteString pver;

    public ByteString sver;

    public ByteString utdid;

    public void setSn(String sn) {
        this.sn = sn == null ? null : ByteString.copyFromUtf8(sn);
    }

    public void setPlatform(String platform) {
        this.platform = platform == null ? null : ByteString.copyFromUtf8(platform);
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp == null ? null : ByteString.copyFromUtf8(clientIp);
    }

    public void setBid(String bid) {
        this.bid = bid == null ? null : ByteString.copyFromUtf8(bid);
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? null : ByteString.copyFromUtf8(appId);
    }

    public void setBseq(String bseq) {
        this.bseq = bseq == null ? null : ByteString.copyFromUtf8(bseq);
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? null : ByteString.copyFromUtf8(channel);
    }

    public void setProduct(String product) {
        this.product = product == null ? null : ByteString.copyFromUtf8(product);
    }

    public void setLang(String lang) {
        this.lang = lang == null ? null : ByteString.copyFromUtf8(lang);
    }

    public void setBtype(String btype) {
        this.btype = btype == null ? null : ByteString.copyFromUtf8(btype);
    }

    public void setBmode(String bmode) {
        this.bmode = bmode == null ? null : ByteString.copyFromUtf8(bmode);
    }

    public void setPver(String pver) {
        this.pver = pver == null ? null : ByteString.copyFromUtf8(pver);
    }

    public void setSver(String sver) {
        this.sver = sver == null ? null : ByteString.copyFromUtf8(sver);
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid == null ? null : ByteString.copyFromUtf8(utdid);
    }

    @Override
    public Quake createQuake(int opt) {
        return new UpgradeParams();
    }

    @Override
    public Struct createStruct() {
        Struct s = new Struct("", 50);
        for (int id = 1; id <= 14; id++) {
            s.addField(id, "", 1, 12);
        }
        return s;
    }

    @Override
    public boolean parseStruct(Struct structHelper) {
        sn = structHelper.getByteString(1);
        platform = structHelper.getByteString(2);
        clientIp = structHelper.getByteString(3);
        bid = structHelper.getByteString(4);
        appId = structHelper.getByteString(5);
        bseq = structHelper.getByteString(6);
        channel = structHelper.getByteString(7);
        product = structHelper.getByteString(8);
        lang = structHelper.getByteString(9);
        btype = structHelper.getByteString(10);
        bmode = structHelper.getByteString(11);
        pver = structHelper.getByteString(12);
        sver = structHelper.getByteString(13);
        utdid = structHelper.getByteString(14);
        return true;
    }

    @Override
    public boolean fillStruct(Struct structHelper) {
        if (sn != null)
            structHelper.setByteString(1, sn);
        if (platform != null)
            structHelper.setByteString(2, platform);
        if (clientIp != null)
            structHelper.setByteString(3, clientIp);
        if (bid != null)
            structHelper.setByteString(4, bid);
        if (appId != null)
            structHelper.setByteString(5, appId);
        if (bseq != null)
            structHelper.setByteString(6, bseq);
        if (channel != null)
            structHelper.setByteString(7, channel);
        if (product != null)
            structHelper.setByteString(8, product);
        if (lang != null)
            structHelper.setByteString(9, lang);
        if (btype != null)
            structHelper.setByteString(10, btype);
        if (bmode != null)
            structHelper.setByteString(11, bmode);
        if (pver != null)
            structHelper.setByteString(12, pver);
        if (sver != null)
            structHelper.setByteString(13, sver);
        if (utdid != null)
            structHelper.setByteString(14, utdid);
        return true;
    }
}
