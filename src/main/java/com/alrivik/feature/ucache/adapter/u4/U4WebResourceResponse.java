/*
 * Makes a web core WebResourceResponse also an IWebResourceResponse, so precacheResources keeps
 * it; the constructor only forwards its arguments.
 */
package com.alrivik.feature.ucache.adapter.u4;

import com.uc.nitro.base.IWebResourceResponse;
import com.uc.webview.export.WebResourceResponse;

import java.io.InputStream;

public class U4WebResourceResponse extends WebResourceResponse implements IWebResourceResponse {

    public U4WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
