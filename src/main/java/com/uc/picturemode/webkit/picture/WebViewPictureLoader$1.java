/*
 * Turns the response of a page request into picture entries. The bytes are read as JSON text and
 * parsed into a list of image URLs by the owning loader. Each URL is then queued as a PictureInfo
 * with a staggered delay. When parsing yields no list, or an empty one, the loader leaves its
 * optimized mode and loads the page URL directly instead.
 */
package com.uc.picturemode.webkit.picture;

import android.webkit.ValueCallback;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webkit.PictureViewManager;

import java.util.ArrayList;

class WebViewPictureLoader$1 implements ValueCallback<byte[]> {
    final WebViewPictureLoader loader;
    final String href;

    WebViewPictureLoader$1(WebViewPictureLoader loader, String href) {
        this.loader = loader;
        this.href = href;
    }

    @Override
    public void onReceiveValue(byte[] value) {
        int i;
        if(value == null) {
            return;
        } else {
            long curTime = System.currentTimeMillis();
            String src_href_a = "";
            // new String(byte[]) decodes with the platform default charset.
            String text = new String(value);
            ArrayList list = WebViewPictureLoader.callParsePictureList(this.loader, text);
            if(list != null) {
                for (i = 0; i < list.size(); ++i)
                {
                    if (i > 0)
                    {
                        // Each entry records the URL before it as its previous link, while the
                        // first entry keeps the empty string. For a list [a, b, c], b gets a and c
                        // gets b.
                        src_href_a = (String)list.get(i - 1);
                    }

                    PictureInfo info = new PictureInfo("", (String)list.get(i), src_href_a, this.href);
                    info.setFromPictureList(true);
                    info.setCreateTime(curTime);
                    // The delay grows with the index, so the first picture is added at once and
                    // later ones follow in order.
                    int delay = WebViewPictureLoader.getAddDelay(this.loader, i);
                    WebViewPictureLoader.addPictureDelayed(this.loader, info, delay);
                }
            }

            // Nothing usable in the list: fall back to loading the page itself.
            if(list == null || list.size() == 0) {
                WebViewPictureLoader.setOptimizationEnabled(this.loader, false);
                WebViewPictureLoader.setPageUrl(this.loader, this.href);
                PictureViewManager m = WebViewPictureLoader.getViewManager(this.loader);
                m.loadUrl(this.href);
            }

        }
    }
}
