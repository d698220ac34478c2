/*
 * MD5 helpers that return lowercase hex for a byte array, a whole file read in 8 KB chunks, or a
 * string. Failures are swallowed and reported as null rather than thrown.
 */
package codec3;

import app.io2.IoUtils2;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Util {

    /**
     * 获取一个byte数组的16进制值
     *
     * @param digest 字节数组
     * @return 16进制值的字符串
     */
    public static String toHex(byte[] digest) {
        // A null or empty digest gives null, not an empty string.
        if ((digest == null) || (digest.length <= 0)) {
            return null;
        }

        StringBuffer hexBuffer = new StringBuffer(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // Long.toString gives a single digit for values below 16, so a '0' is prepended; for
            // example 0x0A becomes "0a", while 0xAB stays "ab".
            if ((digest[i] & 0xFF) < 16) {
                hexBuffer.append("0");
            }

            hexBuffer.append(Long.toString(digest[i] & 0xFF, 16));
        }

        return hexBuffer.toString();
    }

    /**
     * 计算一个文件的MD5值
     *
     * @param file 文件
     * @return MD5值
     */
    public static String fileMd5(File file) {
        // Any failure, such as a missing file, a read error or no MD5 provider, lands in the
        // Throwable catch and leaves hexDigest null. On every path, the finally block hands the
        // stream to IoUtils2.closeQuietly.
        if (file == null) {
            return null;
        }

        FileInputStream fis = null;
        String hexDigest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(file);

            byte[] buf = new byte[1024 * 8];
            int length;
            while ((length = fis.read(buf)) != -1) {
                md5.update(buf, 0, length);
            }

            byte[] digest = md5.digest();
            hexDigest = toHex(digest);
            try {
                fis.close();
            } catch (IOException closeError) {
            }
        } catch (Throwable error) {
        } finally {
            IoUtils2.closeQuietly(fis);
        }
        return hexDigest;
    }

    /**
     * calculate the md5 value of a string
     *
     * @param input the test string
     * @return the md5 value of the string
     */
    public static String stringMd5(String input) {
        // Null input returns null, and any exception while hashing also returns null.
        if (input == null) {
            return null;
        }

        try {
            // getBytes() uses the platform default charset, unlike Md5Hex.md5Hex, which always
            // uses UTF-8. Non-ASCII text can therefore hash differently where the default is not
            // UTF-8.
            byte[] inputBytes = input.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(inputBytes);
            byte[] digest = md5.digest();
            return toHex(digest);
        } catch (Exception error) {
        }
        return null;
    }
}
