/*
 * Response message for URL scanning on the same DataStruct framework, with ten numbered fields
 * covering scan result, sub result, display and command types, redirect URL and business id.
 * parseFrom reads every field, with 0 for absent ints. serializeTo writes every int field but only
 * byte string fields that are not null. Getters turn ByteString fields into String or null, and
 * setters exist only for some fields.
 */
package urlscan.proto;

import com.uc.base.data.core.ByteString;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoMessage;

public class UrlScanResponse extends ProtoMessage {
    private int commandType;
    private int displayType;
    private int scanResult, special;
    /**
     * requestId, webUrl and special have neither getter nor setter; they pass through parseFrom
     * and serializeTo and show up only in toString.
     */
    private ByteString businessId;
    private ByteString redirectUrl;
    private ByteString requestId;
    private int scanSubResult;
    private int sendOdps;
    private ByteString webUrl;

    public String getBusinessId() {
        // Returns null when field 10 was absent, otherwise the ByteString's own string form.
        return this.businessId == null ? null : this.businessId.toString();
    }

    public int getCommandType() {
        return this.commandType;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        return new UrlScanResponse();
    }

    @Override
    protected DataStruct createStruct() {
        // Field names enter the schema only when USE_DESCRIPTOR is set; the field numbers 1 to 10
        // must match those used in parseFrom and serializeTo.
        DataStruct structInfo = new DataStruct(DataObject2.USE_DESCRIPTOR ? "UrlScanResp" : "", 50);
        structInfo.addField(1, DataObject2.USE_DESCRIPTOR ? "scan_result" : "", 2, 1);
        structInfo.addField(2, DataObject2.USE_DESCRIPTOR ? "request_id" : "", 2, 12);
        structInfo.addField(3, DataObject2.USE_DESCRIPTOR ? "web_url" : "", 2, 12);
        structInfo.addField(4, DataObject2.USE_DESCRIPTOR ? "special" : "", 1, 1);
        structInfo.addField(5, DataObject2.USE_DESCRIPTOR ? "scan_sub_result" : "", 1, 1);
        structInfo.addField(6, DataObject2.USE_DESCRIPTOR ? "display_type" : "", 1, 1);
        structInfo.addField(7, DataObject2.USE_DESCRIPTOR ? "send_odps" : "", 1, 1);
        structInfo.addField(8, DataObject2.USE_DESCRIPTOR ? "redirect_url" : "", 1, 12);
        structInfo.addField(9, DataObject2.USE_DESCRIPTOR ? "command_type" : "", 1, 1);
        structInfo.addField(10, DataObject2.USE_DESCRIPTOR ? "business_id" : "", 1, 12);
        return structInfo;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public String getRedirectUrl() {
        // Has no matching setter, so a non-null value comes only from parsing field 8.
        return this.redirectUrl == null ? null : this.redirectUrl.toString();
    }

    public int getScanResult() {
        return this.scanResult;
    }

    public int getScanSubResult() {
        return this.scanSubResult;
    }

    public int getSubResult() {
        // Same value as getScanSubResult, read from field 5.
        return getScanSubResult();
    }

    public int getSendOdps() {
        return this.sendOdps;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId == null ? null : ByteString.fromString(businessId);
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setScanSubResult(int scanSubResult) {
        this.scanSubResult = scanSubResult;
    }

    public void setSendOdps(int sendOdps) {
        this.sendOdps = sendOdps;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        // Absent int fields read as 0, so a response without scan_result reports 0 from
        // getScanResult.
        this.scanResult = struct.getInt(1, 0);
        this.requestId = struct.getByteString(2);
        this.webUrl = struct.getByteString(3);
        this.special = struct.getInt(4, 0);
        this.scanSubResult = struct.getInt(5, 0);
        this.displayType = struct.getInt(6, 0);
        this.sendOdps = struct.getInt(7, 0);
        this.redirectUrl = struct.getByteString(8);
        this.commandType = struct.getInt(9, 0);
        this.businessId = struct.getByteString(10);
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        // Int fields are written even when 0, while byte string fields are skipped when null.
        struct.setInt(1, this.scanResult);
        if (this.requestId != null) {
            struct.setByteString(2, this.requestId);
        }
        if (this.webUrl != null) {
            struct.setByteString(3, this.webUrl);
        }
        struct.setInt(4, this.special);
        struct.setInt(5, this.scanSubResult);
        struct.setInt(6, this.displayType);
        struct.setInt(7, this.sendOdps);
        if (this.redirectUrl != null) {
            struct.setByteString(8, this.redirectUrl);
        }
        struct.setInt(9, this.commandType);
        if (this.businessId != null) {
            struct.setByteString(10, this.businessId);
        }
        return true;
    }

    @Override
    public String toString() {
        // ByteString fields are joined through their own toString, and a null one appears as the
        // text null.
        return "UrlScanResp{scan_result=" + this.scanResult + ", request_id=" + this.requestId + ", web_url=" + this.webUrl + ", special=" + this.special + ", scan_sub_result=" + this.scanSubResult + ", display_type=" + this.displayType + ", send_odps=" + this.sendOdps + ", redirect_url=" + this.redirectUrl + ", command_type=" + this.commandType + ", business_id=" + this.businessId + "}";
    }
}
