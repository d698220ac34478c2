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

    private String toHex(byte[] bArr) {
        StringBuilder stringBuilder = new StringBuilder(bArr.length * 2);
        char[] cArr = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < bArr.length; i++) {
            stringBuilder.append(cArr[(bArr[i] & 240) >>> 4]);
            stringBuilder.append(cArr[bArr[i] & 15]);
        }
        return stringBuilder.toString();
    }

    /**
     * 构造函数
     *
     * @param str 文件名
     * @param str2 下载地址
     * @param str3 文件MD5，为空时不校验
     * @param str4 保存目录
     * @param callback2 回调
     */
    public HttpTaskWrapper(String str, String str2, String str3, String str4, Callback2 callback2) {
        this.url = str2;
        this.md5 = str3;
        this.saveDir = str4;
        this.fileName = str;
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
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(30000);
            inputStream = httpURLConnection.getInputStream();
            File file = new File(this.filePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            MessageDigest instance = !StringUtils.isEmpty(this.md5) ? MessageDigest.getInstance("MD5") : null;
            fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
                if (instance != null) {
                    instance.update(bArr, 0, read);
                }
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            if (instance != null) {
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
            String str = "Download file failed: " + e3.toString();
            if (this.listener != null) {
                if (str != null) {
                    this.listener.onMessage(str);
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
