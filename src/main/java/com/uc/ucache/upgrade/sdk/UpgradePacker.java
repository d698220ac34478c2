/*
 * Wraps a request payload in a 16-byte header for the upgrade endpoint, first encrypting it
 * through the bundle loader's crypto callback when the format asks for that.
 */
package com.uc.ucache.upgrade.sdk;

import app.ucache.BundleManagerHolder;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;

import java.util.Arrays;

public class UpgradePacker {

    /*
        加密body数据

        @param format 打包方式
        @param data   发送的数据
     */
    public static byte[] packPayload(int format, byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] encryted = data;
        // Format 31 is encrypted. Formats 11 and 1 produce null, which UpgradeTask reports as an
        // encrypt error. Any other format, such as 0 when encryption is off, passes the bytes
        // through unchanged.
        switch (format) {
            case 31:
                encryted = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).createCryptoCallback().encrypt(data);
                break;
            case 11:
                // m9 is not supported
                encryted = null;
                break;
            case 1:
                // m8 is not supported
                encryted = null;
                break;
        }
        if (encryted == null) return null;
        // The output is the packed payload plus the header, so 100 packed bytes become 116, with
        // the format stored in byte 2.
        byte[] result = new byte[encryted.length + 16];
        byte[] header = new byte[16];
        Arrays.fill(header, (byte) 0);
        // 16字节头部，[2] 为加密方式
        header[0] = 95;
        header[1] = 0;
        header[2] = (byte) format;
        header[3] = -50;
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(encryted, 0, result, 16, encryted.length);
        return result;
    }

}
