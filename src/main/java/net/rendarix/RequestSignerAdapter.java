/*
 * Adapts an HttpRequest.Builder to the SignatureRequest interface, so UrlSignatureHelper can check
 * for and add signing headers.
 */
package net.rendarix;

import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;

public class RequestSignerAdapter implements UrlSignatureHelper.SignatureRequest{
    private HttpRequest.Builder builder;
    public RequestSignerAdapter(HttpRequest.Builder builder) {
        this.builder = builder;
    }
    @Override
    public boolean hasSignHeader() {
        // With no builder, the request counts as unsigned and setHeader does nothing.
        if (builder == null) {
            return false;
        }
        HttpHeaders headers = builder.getHeaders();
        return headers != null && headers.find("clt-acs-sign") != null;
    }

    @Override
    public void setHeader(String key, String value) {
        if (builder != null) {
            builder.addHeader(key, value);
        }
    }
}
