package app.statparams;

import com.uc.base.data.core.ByteString;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoMessage;

/**
 * The common statistics parameters of a request (device, build, channel, screen ...), filled in by
 * CommonParams.fillStatParams. Sent as the "pack_info" message of a request (UrlScanRequest field 1);
 * fields 1..15 in the order below, unset ones left out.
 */
public class StatParams extends ProtoMessage {
    private String utdid;
    private String os;
    private String deviceId;
    private String ip;
    private String bid;
    private String build;
    private String buildTime;
    private String channelName;
    private String language;
    private String btype;
    private String bmode;
    private String version;
    private String ch;
    private String sver;
    private String ubiaId;

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public void setBmode(String bmode) {
        this.bmode = bmode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setSver(String sver) {
        this.sver = sver;
    }

    public void setUbiaId(String ubiaId) {
        this.ubiaId = ubiaId;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        return new StatParams();
    }

    @Override
    protected DataStruct createStruct() {
        DataStruct structInfo = new DataStruct(DataObject2.USE_DESCRIPTOR ? "PackInfo" : "", 50);
        structInfo.addField(1, DataObject2.USE_DESCRIPTOR ? "utdid" : "", 1, 12);
        structInfo.addField(2, DataObject2.USE_DESCRIPTOR ? "os" : "", 1, 12);
        structInfo.addField(3, DataObject2.USE_DESCRIPTOR ? "device_id" : "", 1, 12);
        structInfo.addField(4, DataObject2.USE_DESCRIPTOR ? "ip" : "", 1, 12);
        structInfo.addField(5, DataObject2.USE_DESCRIPTOR ? "bid" : "", 1, 12);
        structInfo.addField(6, DataObject2.USE_DESCRIPTOR ? "build" : "", 1, 12);
        structInfo.addField(7, DataObject2.USE_DESCRIPTOR ? "build_time" : "", 1, 12);
        structInfo.addField(8, DataObject2.USE_DESCRIPTOR ? "channel_name" : "", 1, 12);
        structInfo.addField(9, DataObject2.USE_DESCRIPTOR ? "language" : "", 1, 12);
        structInfo.addField(10, DataObject2.USE_DESCRIPTOR ? "btype" : "", 1, 12);
        structInfo.addField(11, DataObject2.USE_DESCRIPTOR ? "bmode" : "", 1, 12);
        structInfo.addField(12, DataObject2.USE_DESCRIPTOR ? "version" : "", 1, 12);
        structInfo.addField(13, DataObject2.USE_DESCRIPTOR ? "ch" : "", 1, 12);
        structInfo.addField(14, DataObject2.USE_DESCRIPTOR ? "sver" : "", 1, 12);
        structInfo.addField(15, DataObject2.USE_DESCRIPTOR ? "ubia_id" : "", 1, 12);
        return structInfo;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        this.utdid = toText(struct.getByteString(1));
        this.os = toText(struct.getByteString(2));
        this.deviceId = toText(struct.getByteString(3));
        this.ip = toText(struct.getByteString(4));
        this.bid = toText(struct.getByteString(5));
        this.build = toText(struct.getByteString(6));
        this.buildTime = toText(struct.getByteString(7));
        this.channelName = toText(struct.getByteString(8));
        this.language = toText(struct.getByteString(9));
        this.btype = toText(struct.getByteString(10));
        this.bmode = toText(struct.getByteString(11));
        this.version = toText(struct.getByteString(12));
        this.ch = toText(struct.getByteString(13));
        this.sver = toText(struct.getByteString(14));
        this.ubiaId = toText(struct.getByteString(15));
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        if (this.utdid != null) {
            struct.setByteString(1, ByteString.fromString(this.utdid));
        }
        if (this.os != null) {
            struct.setByteString(2, ByteString.fromString(this.os));
        }
        if (this.deviceId != null) {
            struct.setByteString(3, ByteString.fromString(this.deviceId));
        }
        if (this.ip != null) {
            struct.setByteString(4, ByteString.fromString(this.ip));
        }
        if (this.bid != null) {
            struct.setByteString(5, ByteString.fromString(this.bid));
        }
        if (this.build != null) {
            struct.setByteString(6, ByteString.fromString(this.build));
        }
        if (this.buildTime != null) {
            struct.setByteString(7, ByteString.fromString(this.buildTime));
        }
        if (this.channelName != null) {
            struct.setByteString(8, ByteString.fromString(this.channelName));
        }
        if (this.language != null) {
            struct.setByteString(9, ByteString.fromString(this.language));
        }
        if (this.btype != null) {
            struct.setByteString(10, ByteString.fromString(this.btype));
        }
        if (this.bmode != null) {
            struct.setByteString(11, ByteString.fromString(this.bmode));
        }
        if (this.version != null) {
            struct.setByteString(12, ByteString.fromString(this.version));
        }
        if (this.ch != null) {
            struct.setByteString(13, ByteString.fromString(this.ch));
        }
        if (this.sver != null) {
            struct.setByteString(14, ByteString.fromString(this.sver));
        }
        if (this.ubiaId != null) {
            struct.setByteString(15, ByteString.fromString(this.ubiaId));
        }
        return true;
    }

    private static String toText(ByteString value) {
        return value == null ? null : value.toString();
    }
}
