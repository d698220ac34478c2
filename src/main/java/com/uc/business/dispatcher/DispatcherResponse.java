/*
 * Parses a dispatcher server response into a string map with lowercase keys. deserialize first
 * checks a header: a two-byte big-endian length that must equal 4, a tag that must read "data" in
 * any case, then a nonzero two-byte content length. It hands the rest of the buffer to a codec
 * from DataFacade, then reads the decoded bytes as repeated length-prefixed key and value pairs.
 * The pairs are merged into mFields only after the whole payload parses, so a failed call leaves
 * earlier fields untouched.
 */
package com.uc.business.dispatcher;

import android.text.TextUtils;
import android.util.Log;

import com.uc.business.IBusinessResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;

import app.data.DataFacade;

import packetcodec.ObjectProduct;

public class DispatcherResponse implements IBusinessResponse {

    private static final String LOG_TAG = "DispatcherResponse";
    /**
     * Fields accumulate across calls: putAll replaces the value of a repeated key and never
     * removes one.
     */
    private HashMap<String, String> mFields = new HashMap<String, String>();

    // 基本字段
    public static final String DISPATCHER_RESP_FIELD_KEY_US_SRV = "us_srv_url";
    public static final String DISPATCHER_RESP_FIELD_KEY_US_SRV_HTTPS = "us_srv_url_https";
    public static final String DISPATCHER_RESP_FIELD_KEY_UPD_SRV = "upd_svr_url";
    public static final String DISPATCHER_RESP_FIELD_KEY_UPLOAD_SRV = "upload_srv_url";
    public static final String DISPATCHER_RESP_FIELD_KEY_PROXY = "ucproxy_addr";
    public static final String DISPATCHER_RESP_FIELD_KEY_UPD_INTERVAL = "upd_interval";
    public static final String DISPATCHER_RESP_FIELD_KEY_ENABLE_TZIP = "enable_tzip";
    public static final String DISPATCHER_RESP_FIELD_KEY_CD_RECYCLE = "cd_recycle";

    public static final String DISPATCHER_RESP_FIELD_KEY_USE_FOXY = "use_foxy_server";
    public static final String DISPATCHER_RESP_FIELD_KEY_FOXY = "assign";

    public static final String DISPATCHER_RESP_FIELD_KEY_UPLOAD_RTT = "UPLOAD_RTT";

    @Override
    public boolean deserialize(byte[] responseBuffer) {
        final int tagLength = 4;
        final int lengthLength = 2;
        // Eight bytes is the smallest possible header: two for the tag length, four for the tag
        // and two for the content length. Shorter buffers are rejected before any index is read.
        if (responseBuffer.length < (lengthLength + tagLength + lengthLength)) {
            return false;
        }

        // parse tag.
        int offset = 0;
        // Reads an unsigned big-endian 16-bit value. The masks undo sign extension, so bytes 0x00
        // 0x04 give (0<<8)|4 = 4, the only accepted tag length.
        int length = ((responseBuffer[offset] << 8) & 0xFF00) | (responseBuffer[offset + 1] & 0xFF);
        if (length != tagLength) {
            return false;
        }
        // The tag bytes are decoded with the platform default charset and then lowercased, so DATA
        // or Data also pass.
        String tagName = new String(responseBuffer, offset + 2, tagLength).toLowerCase();
        if (!"data".equals(tagName)) {
            return false;
        }

        // get dispatcher field content length.
        offset += 2 + tagLength;
        // The offset is now 6, so bytes 6 and 7 hold the content length. Because of the masks the
        // value is 0 to 65535, so this check only rejects zero.
        length = ((responseBuffer[offset] << 8) & 0xFF00) | (responseBuffer[offset + 1] & 0xFF);
        if (length <= 0) {
            return false;
        }

        ObjectProduct op = DataFacade.create((byte) 1, (byte) 1);
        if (null == op) {
            return false;
        }

        // Decoding starts just after the content length field, at offset 8.
        byte[] data = op.decode(responseBuffer, offset + 2);
        if (null == data) {
            return false;
        }

        DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
        HashMap<String, String> fields = new HashMap<String, String>();
        try {
            // Reads pairs until the stream is empty. Each string is a signed big-endian short
            // length followed by that many bytes, read as ISO-8859-1, so 00 03 61 62 63 gives
            // "abc".
            while (inputStream.available() > 0) {
                // Read key.
                short keyLen = inputStream.readShort();
                // A length above 32767 reads back as negative and throws
                // NegativeArraySizeException. A length that runs past the end throws EOFException.
                // Both are caught below.
                byte[] keyData = new byte[keyLen];
                inputStream.readFully(keyData);
                String key = new String(keyData, "ISO-8859-1");

                // read value.
                short valueLen = inputStream.readShort();
                byte[] valueData = new byte[valueLen];
                inputStream.readFully(valueData);
                String value = new String(valueData, "ISO-8859-1");

                // Put it to map.
                if (!TextUtils.isEmpty(key)) {
                    fields.put(key.toLowerCase(), value);
                }
            }
        } catch (EOFException ex) {
            // Any decode failure returns false and throws away the partially filled map.
            Log.e(LOG_TAG, "decode error", ex);
            return false;
        } catch (IOException ex) {
            Log.e(LOG_TAG, "decode error", ex);
            return false;
        } catch (NegativeArraySizeException e) {
            Log.e(LOG_TAG, "decode error", e);
            return false;
        }

        // Put these fields to my container.
        mFields.putAll(fields);
        return true;
    }

    /**
     * Returns the internal map itself, so changes a caller makes show up in later reads, and later
     * successful parses show up in the caller's reference.
     */
    public HashMap<String, String> getResponseField() {
        return mFields;
    }

}
