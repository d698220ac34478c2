package app.proto.info;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataString;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Protobuf message "PageInfo" with repeated cookie and header pairs in fields 5 and 6.
 */
public class PageInfo extends ProtoMessage {

    private DataString errorMsg;
    private DataString pageId;
    private DataString url;
    private byte[] content;
    /**
     * Lists start empty, never null, so callers may iterate without checks.
     */
    private ArrayList<PageKeyValue> cookies = new ArrayList<>();
    private ArrayList<PageKeyValue> headers = new ArrayList<>();


    public ArrayList<PageKeyValue> getCookies() {
        return cookies;
    }

    public ArrayList<PageKeyValue> getHeaders() {
        return headers;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        return new PageInfo();
    }

    @Override
    protected Struct createStruct() {
        String structName = DataObject2.USE_DESCRIPTOR ? "PageInfo" : "";
        Struct ks = new Struct(structName, 50);
        // The descriptor name "errog_msg" must keep this exact spelling if it has to match the
        // schema.
        ks.addField(1, DataObject2.USE_DESCRIPTOR ? "errog_msg" : "", 1, 12);
        ks.addField(2, DataObject2.USE_DESCRIPTOR ? "id" : "", 2, 12);
        ks.addField(3, DataObject2.USE_DESCRIPTOR ? "url" : "", 2, 12);
        ks.addField(4, DataObject2.USE_DESCRIPTOR ? "content" : "", 1, 13);
        ks.addMessageField(5, DataObject2.USE_DESCRIPTOR ? "cookies" : "", 3, new PageKeyValue());
        ks.addMessageField(6, DataObject2.USE_DESCRIPTOR ? "headers" : "", 3, new PageKeyValue());
        return ks;
    }

    public void setContent(byte[] bArr) {
        this.content = bArr;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = null;
        if (errorMsg != null) {
            this.errorMsg = DataString.fromString(errorMsg);
        }
    }

    public String getUrl() {
        return this.url == null ? null : this.url.toString();
    }

    @Override
    protected boolean parseFrom(Struct iz) {
        this.errorMsg = iz.getDataString(1);
        this.pageId = iz.getDataString(2);
        this.url = iz.getDataString(3);
        // Content stays null when field 4 is absent.
        this.content = iz.getBytes(4, null);
        // Clearing first keeps a second parse from appending to entries from an earlier one.
        this.cookies.clear();
        int cookieCount = iz.getCount(5);
        for (int i = 0; i < cookieCount; i++) {
            this.cookies.add((PageKeyValue) iz.getRepeatedMessage(5, i, new PageKeyValue()));
        }
        this.headers.clear();
        int headerCount = iz.getCount(6);
        for (int headerIndex = 0; headerIndex < headerCount; headerIndex++) {
            this.headers.add((PageKeyValue) iz.getRepeatedMessage(6, headerIndex, new PageKeyValue()));
        }
        return true;
    }

    @Override
    protected boolean serializeTo(Struct iz) {
        if (this.errorMsg != null) {
            iz.setDataString(1, this.errorMsg);
        }
        if (this.pageId != null) {
            iz.setDataString(2, this.pageId);
        }
        if (this.url != null) {
            iz.setDataString(3, this.url);
        }
        if (this.content != null) {
            iz.setBytes(4, this.content);
        }
        // The lists are written in order, one message per entry; empty lists add nothing.
        if (this.cookies != null) {
            Iterator<PageKeyValue> it = this.cookies.iterator();
            while (it.hasNext()) {
                iz.addMessage(5, it.next());
            }
        }
        if (this.headers != null) {
            Iterator<PageKeyValue> it2 = this.headers.iterator();
            while (it2.hasNext()) {
                iz.addMessage(6, it2.next());
            }
        }
        return true;
    }
}
