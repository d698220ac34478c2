/*
 * Loads Android asset files as streams or byte arrays, writes byte arrays to files, and computes
 * MD5 hex strings. loadAssetData opens the asset and hands the stream to readStream, which reads
 * it fully and closes it. A null context is the argument error that throws. An empty path or an
 * asset that cannot be opened gives null.
 */
package com.uc.pars.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ParsFileUtils {

    /**
     *  加载 assets 资源（没有读取权限不会报错）
     *
     * @param filePath
     * @return
     * */
    public static InputStream loadAssetStream(String filePath, Context context) throws Exception {
        return loadAssetStream(filePath, 2, context);
    }

    /**
     *  加载 assets 资源 （没有读取权限不会报错）
     * @param filePath
     * @param mode
     * @return
     * */
    public static InputStream loadAssetStream(String filePath, int mode, Context context) throws Exception {
        // A null context throws, while an empty path returns null. When both hold, the throw takes
        // precedence.
        if (null == context || TextUtils.isEmpty(filePath)) {

            if (null == context) {
                throw new Exception("open assets file, context is null.");
            }

            return null;
        }

        InputStream stream = null;
        try {
            AssetManager assetManager = context.getAssets();
            // An IOException from open is swallowed, and null is returned. On success the caller
            // owns the stream and must close it.
            stream = assetManager.open(filePath);
            if (null == stream) {
                throw new Exception("open assets file, inputStream is null.");
            }
        } catch (IOException e) {
        }

        return stream;
    }

    /**
     *  加载 assets 资源（没有读取权限不会报错）
     *
     * @param filePath
     * @return
     * */
    public static byte[] loadAssetData(String filePath, Context context) throws Exception {
        // Same argument rules as loadAssetStream, and a missing or unreadable asset returns null
        // as there. The stream is then read fully and closed by readStream.
        if (null == context || TextUtils.isEmpty(filePath)) {

            if (null == context) {
                throw new Exception("open assets file, context is null.");
            }
            return null;
        }

        InputStream stream = null;
        try {
            AssetManager assetManager = context.getAssets();
            stream = assetManager.open(filePath);
            if (null == stream) {
                throw new Exception("open assets file, inputStream is null.");
            }
        } catch (IOException e) {
            return null;
        }

        return readStream(stream);
    }

    /**
     * Reads in 4 KB chunks and, in the finally block, closes both the buffer and the input stream
     * on every path. An empty stream throws, with len holding the last read result. IOExceptions
     * are logged and rethrown.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = null;
        byte[] result = null;
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            buffer = new byte[4 * 1024];
            while ((len = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }

            if (bos.size() <= 0) {
                throw new Exception("open assets file len is " + len);
            }

            result = bos.toByteArray();
            return result;
        } catch (IOException e) {
            ParsLogUtils.e("", "Exception");
            throw e;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                ParsLogUtils.e("WXFileUtils loadAsset: ", "Exception");
            }

            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ParsLogUtils.e("WXFileUtils loadAsset: ", "Exception");
                }
            }
        }
    }

    /**
     * Writes data to filePath, replacing any existing content, and returns true only when the
     * write succeeds. Unlike IoUtils.saveFile, it does not create parent directories, so a missing
     * directory gives false.
     */
    public static boolean saveFile(String filePath,byte[] data, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (data == null) {
            return false;
        }

        if (context == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream fStream = null;
        try {
            fStream = new FileOutputStream(filePath);
            fStream.write(data);
            result = true;
        } catch (Exception e) {
            ParsLogUtils.e("WXFileUtils saveFile: error", "");
        } finally {
            if (null != fStream) {
                try {
                    fStream.close();
                } catch (IOException ioe) {
                    // ignore
                }
            }
        }
        return result;
    }


    /**
     * 计算 bytes 的 MD5 值  *
     * 返回 16 进制的字符串
     * @param bytes
     * @return
     */
    public static String md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);

            // Signum 1 keeps the digest positive. The hex output is lowercase and padded with
            // leading zeros to 32 characters.
            BigInteger bi = new BigInteger(1, digest.digest());
            return String.format("%032x", bi);
        } catch (NoSuchAlgorithmException e) {

        }

        // Reached only when the MD5 algorithm is unavailable, in which case the result is an empty
        // string.
        return "";
    }

    /**
     * 计算字符串的 MD5 值
     * @param str
     * @return
     */
    public static String md5(String str) {
        // The text is hashed as UTF-8 bytes. A null string, like an encoding failure, gives the
        // empty string.
        String result = "";
        if (null != str) {
            try {
                byte[] bytes = str.getBytes("UTF-8");
                result = md5(bytes);
            } catch (UnsupportedEncodingException ex) {

            }
        }
        return result;
    }

}
