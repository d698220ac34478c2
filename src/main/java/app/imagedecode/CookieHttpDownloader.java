/*
 * Image downloader that fetches cloud-drive images with the drive's cookie and referer headers and
 * sends every other URL to the library's normal network download. A request goes through the
 * cookie path when its host equals the referer host or is one of its subdomains. A failed
 * response, or one without a body, also falls back to the normal download.
 */
package app.imagedecode;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;

import app.fileio.FileUtils2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CookieHttpDownloader extends BaseImageDownloader {

    //用于区分是否为 cookie方案 加载
    private int requestMode = 1;
    //表示当前使用的方案
    private int currentMode = requestMode;

    public CookieHttpDownloader(Context context) {
        super(context);
    }

    /******************* 处理云盘 cookie http下载方案 逻辑：*************************/
    private InputStream openHttpStream(String url, Object extra) throws IOException {
        String host = Uri.parse(url).getHost();
        String cookieHost = Uri.parse(CloudDriveCookieModel.getReferer()).getHost();
        // The leading dot in the suffix test means only true subdomains match. A host that merely
        // ends in the same letters, with no dot before them, goes to the normal download.
        if (host == null || cookieHost == null
                || !(host.equalsIgnoreCase(cookieHost) || host.toLowerCase().endsWith("." + cookieHost.toLowerCase()))) {
            return super.getStreamFromNetwork(url, extra);
        }
        // Percent-encodes characters outside the allowed set while keeping URL structure
        // characters and existing % escapes, so an already encoded URL is not encoded twice.
        String requestUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%;[]$");
        HttpResponse resp =
                Http.get(requestUrl)
                        .disableHttp2(true)
                        .addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(String.valueOf(FileUtils2.currentTimeSeconds()), false))
                        .addHeader("Referer", CloudDriveCookieModel.getReferer())
                        .execute();

        if (resp.isSuccessful() && resp.responseBody() != null) {
            if (extra instanceof HashMap) {
                long len = 0;
                try {
                    String tmp = resp.getHeaderValue("Content-Length");
                    if (tmp != null) {
                        len = Long.parseLong(tmp);
                    }
                } catch (Exception ignore) {
                }
                // A missing or unparsable Content-Length leaves len at 0. The value is stored
                // under "length" in the caller's extra map.
                Integer length = new Long(len).intValue();
                ((HashMap) extra).put("length", length);
            }
            // Wraps the response's synchronous body stream in an 8 KB buffer.
            return new BufferedInputStream(resp.responseBody().syncBodyStream(), 8 * 1024);
        }
        return super.getStreamFromNetwork(url, extra);
    }

    @Override
    protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
        try {
            //选中了cookie加载逻辑
            if (currentMode == requestMode) {
                return openHttpStream(uri, extra);
            } else {
                return super.getStreamFromNetwork(uri, extra);
            }
        } catch (IOException e) {
            throw e;
        }
    }
}
