/*
 * Downloads one URL into a file and reports the outcome through a Callback2 listener. run streams
 * the response to disk in 4 KB chunks and feeds an MD5 digest in the same loop when an expected
 * hash was given. It then compares the hex digest and calls onEvent with directory and file name
 * on success, or onMessage on a mismatch or any exception. Streams and the connection are released
 * in finally.
 */
package com.ali.money.shield.sdk.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;

import callback4.Callback2;

import util.StringUtils;

public class HttpTaskWrapper implements Runnable {
    private String fileName;
    private String url;
    private String saveDir;
    private String filePath;
    private String md5;
    private Callback2 listener;

    /**
     * Turns each byte into two lowercase hex digits, high nibble first; for example byte 0x3F
     * gives '3' then 'f', and byte -1 masks to 15 and 15, giving "ff".
     */
    private String toHex(byte[] digestBytes) {
        StringBuilder stringBuilder = new StringBuilder(digestBytes.length * 2);
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < digestBytes.length; i++) {
            stringBuilder.append(hexDigits[(digestBytes[i] & 240) >>> 4]);
            stringBuilder.append(hexDigits[digestBytes[i] & 15]);
        }
        return stringBuilder.toString();
    }

    /**
     * 构造函数
     *
     * @param targetName 文件名
     * @param downloadUrl 下载地址
     * @param expectedMd5 文件MD5，为空时不校验
     * @param targetDir 保存目录
     * @param callback2 回调
     */
    public HttpTaskWrapper(String targetName, String downloadUrl, String expectedMd5, String targetDir, Callback2 callback2) {
        this.url = downloadUrl;
        this.md5 = expectedMd5;
        this.saveDir = targetDir;
        this.fileName = targetName;
        // For example a directory of /files and a name of a.zip give /files/a.zip; a null part
        // becomes the text null.
        this.filePath = this.saveDir + File.separator + this.fileName;
        this.listener = callback2;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            URL url = new URL(this.url);
            if (this.url.startsWith("https://")) {
                httpURLConnection = (HttpsURLConnection) url.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
            // Allows 15 s to connect and 30 s between reads; a timeout throws and ends up in the
            // catch as a failure message.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(30000);
            inputStream = httpURLConnection.getInputStream();
            File file = new File(this.filePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            // Hashing runs only when an expected MD5 is non-empty; otherwise any completed
            // download counts as success.
            MessageDigest instance = !StringUtils.isEmpty(this.md5) ? MessageDigest.getInstance("MD5") : null;
            fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                // read returns -1 at end of stream, which ends the loop.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
                if (instance != null) {
                    instance.update(bArr, 0, read);
                }
            }

            fileOutputStream.flush();
            // Closed before the check so the file is complete on disk before the listener sees it;
            // the repeat close in finally has no further effect, and its IOException is ignored.
            fileOutputStream.close();
            if (instance != null) {
                // Only the computed digest is lowercased, so the expected MD5 must be lowercase
                // hex to match; on a mismatch the file is deleted before the error key is
                // reported.
                if (this.md5.equals(toHex(instance.digest()).toLowerCase())) {
                    if (this.listener != null) {
                        this.listener.onEvent(this.saveDir, this.fileName);
                    }
                } else {
                    file.delete();
                    if (this.listener != null) {
                        this.listener.onMessage("string.plugin_md5_error");
                    }
                }
            } else if (this.listener != null) {
                this.listener.onEvent(this.saveDir, this.fileName);
            }
        } catch (Exception e3) {
            // Appends the exception's toString, its class name and message, so the listener learns
            // the cause.
            String failMessage = "Download file failed: " + e3.toString();
            if (this.listener != null) {
                if (failMessage != null) {
                    this.listener.onMessage(failMessage);
                } else {
                    this.listener.onMessage(null);
                }
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

}
