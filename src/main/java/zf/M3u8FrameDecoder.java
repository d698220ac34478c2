/*
 * Builds a cover image from a cached, encrypted HLS segment directory. It reads the key from the
 * first line of file "k0", then decrypts segment file "0" with AES/CBC/PKCS5Padding, using the
 * same key bytes as both key and IV. The plaintext is written to "0-decrypted" in the same
 * directory and handed to MediaMetadataRetriever for the frame at time 0. Any failure along the
 * way yields null.
 */
package zf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.fileio2.FileUtils2;

/**
 * 功 能：解密缓存m3u8的首个分片并提取首帧作为封面图片
 *
 */
public class M3u8FrameDecoder {

    public static Bitmap extractFrame(String dirPath) {
        Bitmap cover =null;
        String keyStr=null;
        try {
            String[] lines = FileUtils2.readLines(new StringBuilder(dirPath).append(File.separator).append("k0").toString());
            keyStr = lines[0];//文件首行即为密钥
        } catch (IOException e) {

        }
        // An unreadable key file leaves keyStr null, so null is returned before any decryption.
        if (keyStr==null) {
            return cover;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes use the platform default charset; AES needs a 16, 24 or 32 byte
                // key and a 16 byte IV, otherwise init throws and the inner catch leaves cover
                // null.
                SecretKeySpec secretKey = new SecretKeySpec(keyStr.getBytes(), "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyStr.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                byte[] frameData = cipher.doFinal(FileUtils2.readBytesFromPath(new StringBuilder(dirPath).append(File.separator).append("0").toString()));
                String filePath = dirPath + File.separator;
                String name = "0-decrypted";
                if (frameData != null) {
                    try {
                        int len = frameData.length;
                        FileUtils2.writeFileAtomically(filePath, name, null, frameData, 0, len, false);
                    } catch (FileNotFoundException e) {
                        ExceptionReporter.report(e);
                    } catch (IOException e) {
                        ExceptionReporter.report(e);
                    }
                }
                // The retriever reads the decrypted copy from disk; if the write failed, it uses
                // any file already under that name or throws, leaving cover null.
                retriever.setDataSource(new StringBuilder(dirPath).append(File.separator).append(name).toString());
                cover = retriever.getFrameAtTime(0);
            } catch (Exception e) {

            } finally {
                if(retriever!=null) {
                    try {
                        retriever.release();
                    }  catch (IOException e) {
                        Log.e("M3U8DecryptUtils", e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
        }


        return cover;
    }
}
