/*
 * Fetches an image with an HTTP GET and decodes it into a Bitmap, blocking the calling thread. An
 * empty URL, a connection that is not HTTP or a response other than 200 gives null. URL, network
 * and stream errors propagate to the caller as exceptions.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader {
    public static Bitmap downloadBitmap(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL _url = new URL(url);
        URLConnection urlConnection = _url.openConnection();
        if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
            try {
                httpUrlConnection.setAllowUserInteraction(false);
                httpUrlConnection.setInstanceFollowRedirects(true);
                // Timeouts are in milliseconds: 20 seconds to connect and 60 seconds to read.
                int i = 20000;
                httpUrlConnection.setConnectTimeout(i);
                i = 60000;
                httpUrlConnection.setReadTimeout(i);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.connect();
                int responseCode = httpUrlConnection.getResponseCode();
                InputStream inputStream = null;
                // Only status 200 is read. Any other code, including other 2xx codes, returns null
                // without reading the body.
                if (responseCode == 200)  inputStream = httpUrlConnection.getInputStream();
    
                if (inputStream != null) {
                    try {
                        // decodeStream returns null for data it cannot decode. The inner finally
                        // closes the stream before the outer finally disconnects.
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
            } finally {
                httpUrlConnection.disconnect();
            }
        }
        return null;
    }
}
