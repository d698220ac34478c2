/*
 * Computes message digests of strings and files and encodes them as Base64 or lowercase hex. File
 * digests stream the input through a fixed buffer. digestFile is the general reader: it can start
 * at an offset, stop after a byte count and use any algorithm name, and the hex file helpers
 * delegate to it. Failures are reported differently per method: the Base64 file variant and
 * stringMd5Utf8 return an empty string, while the other string variants and digestFile return
 * null.
 */
package app.util5;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.hash.HexDigest;
import app.io2.IoUtils2;

/**
 * 计算md5摘要
 */
public class Md5Utils {

    /**
     * 获取文件Md5摘要
     *
     * @param file
     * @return
     */
    public static String fileMd5Base64(File file) {
        FileInputStream in = null;
        try {
            // A fixed 10240-byte buffer bounds memory for files of any size; each pass feeds only
            // the len bytes actually read into the digest.
            byte buffer[] = new byte[10240];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 10240)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Throwable e) {
            // Any failure, such as a missing or unreadable file, yields an empty string instead of
            // an exception, so callers must check for it.
            return "";
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 计算字符串的md5值
     *
     * @param text 文本
     * @return base64字符串
     */
    public static String stringMd5Base64(String text) {
        if (text == null) {
            return null;
        }
        try {
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on it; stringMd5Utf8 fixes the encoding instead.
            byte[] plainBytes = text.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(plainBytes);
            byte[] byteBuffer = messageDigest.digest();
            // NO_WRAP keeps the 24-character Base64 form of the 16-byte MD5 on one line.
            return Base64.encodeToString(byteBuffer, Base64.NO_WRAP);
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * Takes the raw bytes from the digest and formats them correct.
     * @param bytes
     *            the raw bytes from the digest.
     * @return the hex representation of the digest.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuffer digestBuffer = new StringBuffer(bytes.length * 2);
            String tempStr = null;
            for (int i = 0; i < bytes.length; i++) {
                // The & 0xff turns a signed byte such as -1 into 255. Long.toString drops leading
                // zeros, so values below 0x10 get a '0' prepended: 0x0a gives "0a" and 0xff gives
                // "ff", always two lowercase digits per byte.
                tempStr = (Long.toString((bytes[i] & 0xff), 16));
                if ((bytes[i] & 0xff) < 0x10) {
                    digestBuffer.append ("0");
                }
                digestBuffer.append(tempStr);
            }
            return digestBuffer.toString();
        }
        // A null or empty array gives null, not an empty string.
        return null;
    }

    /**
     * UTF-8编码后计算md5，返回十六进制字符串，失败时返回空串
     * @param string
     * @return
     */
    public static String stringMd5Utf8(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // Encoding as UTF-8 makes the result independent of the platform charset; string must
            // be non-null.
            byte[] hashBytes = digest.digest(string.getBytes("utf-8"));
            return HexDigest.toHexStringFast(hashBytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            return "";
        }
    }

    public static String digestFile(File file, long offset, long length, String algorithm) {
        String digest = null;
        if (file != null) {
            FileInputStream in = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                in = new FileInputStream(file);
                byte[] buffer = new byte['\u2000'];
                int count = 0;
                long total = 0L;
                // Reading begins offset bytes into the file; an offset of 0 or less starts at the
                // beginning.
                if(offset>0) in.skip(offset);
                while(true) {
                    // With a positive length, each read is capped so the total never passes it:
                    // length 10000 reads 8192 and then 1808 bytes. A length of 0 or less reads to
                    // end of file.
                    if(length > 0L) {
                        if(total + (long)buffer.length > length) {
                            count = (int)(length - total);
                        } else {
                            count = buffer.length;
                        }
                    } else {
                        count = buffer.length;
                    }
                    int bufferFillCount = in.read(buffer, 0, count);
                    if(bufferFillCount == -1) {
                        break;
                    }
                    // Once total equals length, the next request asks for 0 bytes and read returns
                    // 0 rather than -1, so this check is what ends the loop.
                    if(length > 0L && total >= length) {
                        break;
                    }
                    total += (long)bufferFillCount;
                    messageDigest.update(buffer, 0, bufferFillCount);
                }

                // If anything above throws, digest stays null and the stream is still closed in
                // finally.
                digest = bytesToHex(messageDigest.digest());
            } catch (Throwable ex) {
            } finally {
                IoUtils2.closeQuietly(in);
            }
        }
        return digest;
    }

    public static String getFileMd5(File file) {
        // Alias of fileMd5Hex.
        return fileMd5Hex(file);
    }

    public static String fileMd5Hex(File file) {
        // Offset 0 and length -1 digest the whole file; a null file or any failure gives null.
        return digestFile(file, 0L, -1L, "MD5");
    }

    /**
     * 计算字符串的md5值
     *
     * @param text 文本
     * @return hex字符串串
     */
    public static String stringMd5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Same default-charset encoding as stringMd5Base64, so both hash identical bytes and
            // differ only in output form.
            byte[] plainBytes = text.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(plainBytes);
            byte[] byteBuffer = messageDigest.digest();
            // Gives 32 lowercase hex digits, or null if anything fails.
            return bytesToHex(byteBuffer);
        } catch (Exception exception) {
        }
        return null;
    }

    /** Hex MD5 of the text, the name some callers use for {@link #stringMd5Hex(String)}. */
    public static String getMD5(String text) {
        return stringMd5Hex(text);
    }
}
