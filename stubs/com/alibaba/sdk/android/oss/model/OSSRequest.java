// Stand-in for the maker's object-storage SDK (not taken from any registry): base of upload/download requests,
// carrying the CRC64 check setting (b/e are the shrunk getter/setter) and an attached record (d).
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
    public enum CRC64Config {
        NULL,
        YES,
        NO
    }

    private CRC64Config crc64 = CRC64Config.NULL;
    protected Object record;

    /** The CRC64 check setting. */
    public CRC64Config b() {
        return crc64;
    }

    /** Sets the CRC64 check setting. */
    public void e(CRC64Config crc64) {
        this.crc64 = crc64;
    }

    /** The record attached to this request. */
    public Object d() {
        return record;
    }
}
