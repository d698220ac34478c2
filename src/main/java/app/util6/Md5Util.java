/*
 * Computes MD5 digests as 32-character lowercase hex, both for strings and for checking a file
 * against an expected value.
 */
package app.util6;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};

    /**
     * Expects at least 16 bytes. Each byte becomes two hex digits, high nibble first, with the 0xF
     * mask undoing sign extension; for example, (byte) 0xA5 gives "a5".
     */
    private static final String toHex(byte[] digestData) {
        char[] hex = new char[32];
        int index = 0;
        for (int j = 0; j < 16; j++) {
            byte data = digestData[j];
            hex[index++] = HEX_DIGITS[(data >>> 4) & 0xF];
            hex[index++] = HEX_DIGITS[data & 0xF];
        }
        return new String(hex);
    }

    public static String md5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and any failure returns an empty string.
            return toHex(md5.digest(text.getBytes()));
        } catch (Throwable e) {
        }
        return "";
    }


    public static boolean verifyFile(final String strCmpMd5, final String strFilePath) {
        // An empty expected value counts as a match without reading the file. Otherwise the
        // expected value is lowercased to match toHex output, and any exception yields false.
        if (TextUtils.isEmpty(strCmpMd5)) {
            return true;
        }
        String strMd5 = strCmpMd5.toLowerCase();
        if (strFilePath == null) {
            return false;
        }
        MessageDigest md5 = null;
        // Reads in 102,400-byte chunks with a 1 ms sleep after each, so a 1,048,576-byte file read
        // in full chunks takes 11 reads (10 full, one of 24,576 bytes) and at least 11 ms of
        // sleep.
        int bufferSize = 1024 * 100;
        FileInputStream in = null;
        try {
            md5 = java.security.MessageDigest.getInstance("MD5");
            in = new FileInputStream(strFilePath);
            FileChannel ch = in.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            int bytesRead = -1;
            while ((bytesRead = ch.read(byteBuffer)) != -1) {

                // Resetting the position to 0 lets the buffer be reused. The Buffer cast keeps the
                // call linking on runtimes where ByteBuffer lacks a covariant position override.
                md5.update(byteBuffer.array(), 0, bytesRead);
                ((Buffer) byteBuffer).position(0);
                Thread.sleep(1);
            }
            return toHex(md5.digest()).equals(strMd5);
        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
