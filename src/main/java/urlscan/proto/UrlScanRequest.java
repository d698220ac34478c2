/*
 * Request message for URL scanning on the DataStruct framework. Setters fill the fields,
 * createStruct declares the schema with field numbers 1 to 6 and 9, serializeTo writes the fields
 * and parseFrom reads them back. String values are held as ByteString, and a null string stays
 * null. Field names go into the schema only when USE_DESCRIPTOR is set.
 */
package urlscan.proto;

import com.uc.base.data.core.ByteString;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoMessage;

import app.statparams.StatParams;

public class UrlScanRequest extends ProtoMessage {
    private StatParams packInfo;
    /**
     * requestId and language have no setter, so they get values only from parseFrom; otherwise
     * requestId is skipped when writing and language is written as 0.
     */
    private ByteString caller, requestId;
    private int requestType, language;
    private ByteString webUrl;
    private boolean miitVersion;
    public void setCaller(String caller) {
        this.caller = caller == null ? null : ByteString.fromString(caller);
    }

    public void setMiitVersion(boolean miitVersion) {
        this.miitVersion = miitVersion;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        // Returns a new empty instance whatever its argument.
        return new UrlScanRequest();
    }

    @Override
    protected DataStruct createStruct() {
        // No fields 7 or 8 are declared, so the numbering jumps from 6 to 9.
        DataStruct structInfo = new DataStruct(DataObject2.USE_DESCRIPTOR ? "UrlScanReq" : "", 50);
        structInfo.addMessageField(1, DataObject2.USE_DESCRIPTOR ? "pack_info" : "", 2, new StatParams());
        structInfo.addField(2, DataObject2.USE_DESCRIPTOR ? "caller" : "", 2, 12);
        structInfo.addField(3, DataObject2.USE_DESCRIPTOR ? "request_id" : "", 1, 12);
        structInfo.addField(4, DataObject2.USE_DESCRIPTOR ? "request_type" : "", 2, 1);
        structInfo.addField(5, DataObject2.USE_DESCRIPTOR ? "language" : "", 1, 1);
        structInfo.addField(6, DataObject2.USE_DESCRIPTOR ? "web_url" : "", 2, 12);
        structInfo.addField(9, DataObject2.USE_DESCRIPTOR ? "miit_version" : "", 2, 11);
        return structInfo;
    }

    public void setPackInfo(StatParams packInfo) {
        this.packInfo = packInfo;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl == null ? null : ByteString.fromString(webUrl);
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        // Absent int and boolean fields read as 0 and false through the given defaults, and
        // parsing always reports success.
        this.packInfo = (StatParams) struct.getMessage(1, new StatParams());
        this.caller = struct.getByteString(2);
        this.requestId = struct.getByteString(3);
        this.requestType = struct.getInt(4, 0);
        this.language = struct.getInt(5, 0);
        this.webUrl = struct.getByteString(6);
        this.miitVersion = struct.getBoolean(9, false);
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        // Null message and byte string fields are left out, while requestType, language and
        // miitVersion are always written, so after a round trip an unset value reads the same as 0
        // or false.
        if (this.packInfo != null) {
            struct.setMessage(1, DataObject2.USE_DESCRIPTOR ? "pack_info" : "", this.packInfo);
        }
        if (this.caller != null) {
            struct.setByteString(2, this.caller);
        }
        if (this.requestId != null) {
            struct.setByteString(3, this.requestId);
        }
        struct.setInt(4, this.requestType);
        struct.setInt(5, this.language);
        if (this.webUrl != null) {
            struct.setByteString(6, this.webUrl);
        }
        struct.setBoolean(9, this.miitVersion);
        return true;
    }
}
