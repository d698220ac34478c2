// Stand-in for the maker's on-device model runtime resource downloader (com.taobao.mrt, not served by any
// registry): fetches a resource's furl into its root directory, through the host's downloader when one is
// installed in MrtContext, otherwise with HttpURLConnection on a background thread.
package com.taobao.mrt.task;

import com.taobao.mrt.MrtContext;
import com.taobao.mrt.task.desc.MRTResourceDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.Downloader;
import download.ResourceDownloader;

public class MRTResourceDownloader {

    private static final MRTResourceDownloader INSTANCE = new MRTResourceDownloader();

    public static MRTResourceDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final MRTResourceDescription resource, final Downloader.Callback callback) {
        final String fileName = resource.resourceName + ".download";
        ResourceDownloader host = MrtContext.getInstance().resourceDownloader;
        if (host != null) {
            host.download(resource.furl, fileName, new ResourceDownloader.DownloadCallback() {
                @Override
                public void onFinished(boolean ret, Exception exception, String path) {
                    callback.onFinish(ret && exception == null, exception, path);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(resource.resourceRootDirectory, fileName);
                HttpURLConnection conn = null;
                try {
                    target.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(resource.furl).openConnection();
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + resource.furl);
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    callback.onFinish(true, null, target.getAbsolutePath());
                } catch (Exception e) {
                    target.delete();
                    callback.onFinish(false, e, null);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "mrt-resource-download").start();
    }
}
