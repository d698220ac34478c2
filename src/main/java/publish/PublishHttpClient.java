/*
 * Performs one blocking HTTP call for a PublishHttpRequest and converts the reply into a
 * QKPublishHttpResponse. execute first appends fixed and per-request query parameters, adds
 * account signature parameters when a user id is available, signs the finished URL, then copies
 * headers, method, content type and body onto the request before sending. It returns null when no
 * response arrives or sending throws, so callers must treat null as failure.
 */
package publish;

import android.text.TextUtils;

import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import codec.UrlCodec;
import account.AccountInfo;
import urlsign.UrlSigner;
import urlutil.UrlUtils;
import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class PublishHttpClient {

    public QKPublishHttpResponse execute(PublishHttpRequest request) {
        HttpClientSync httpClient = new HttpClientSync();
        // Non-Wi-Fi connections get 15 s connection and socket timeouts instead of 10 s.
        if(NetworkUtil.isWifiNetwork()) {
            httpClient.setConnectionTimeout(10000);
            httpClient.setSocketTimeout(10000);
        } else {
            httpClient.setConnectionTimeout(15000);
            httpClient.setSocketTimeout(15000);
        }
        String requestUrl = request.url;
        requestUrl = UrlUtils.addParam(requestUrl, "uc_param_str", "dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpdsxs");
        // req_id is a fresh UUID for each call.
        requestUrl = URLUtil.appendParam(requestUrl, "req_id", UrlCodec.encode(UUID.randomUUID().toString()), true);
        requestUrl = URLUtil.appendParam(requestUrl, "biz_id", UrlCodec.encode("quark_planets"), true);
        // Any throwable here is swallowed and the request is still sent, with whichever account
        // parameters were added before it; without an account or valid uid none are added.
        try {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if(accountInfo != null) {
                // The same timestamp is sent as vcode and fed into the signature, so both must
                // come from this one value.
                String vcode = String.valueOf(System.currentTimeMillis());
                String uid = accountInfo.getUid();
                if(StringUtils2.isValid(uid)) {
                    String uc_huid = accountInfo.getUcHuid();
                    String serviceTicket = AccountManager.getInstance().getServiceTicket();
                    String signWg = AccountManager.getInstance().getSignWg(vcode, serviceTicket, uid, uc_huid);
                    String kpsWg = AccountManager.getInstance().getKpsWg(serviceTicket, uid, uc_huid);
                    requestUrl = UrlUtils.addParam(requestUrl, "vcode", vcode);
                    requestUrl = UrlUtils.addParam(requestUrl, "sign_wg", URLEncoder.encode(signWg, "UTF-8"));
                    requestUrl = UrlUtils.addParam(requestUrl, "kps_wg", URLEncoder.encode(kpsWg, "UTF-8"));
                }
            }
        } catch (Throwable e) {

        }
        // Signing is the last change to the URL, after every parameter is appended; the signed
        // string is what gets sent.
        requestUrl = UrlSigner.sign(requestUrl, false, true);
        IRequest httpRequest = httpClient.getRequest(requestUrl);
        if(request.headers != null) {
            for(Map.Entry<String, String> entry : request.headers.entrySet()) {
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }
        httpRequest.setMethod(request.method);
        if(!TextUtils.isEmpty(null)) {
            httpRequest.setAcceptEncoding(null);
        }
        if(!TextUtils.isEmpty(request.contentType)) {
            httpRequest.setContentType(request.contentType);
        }
        if(request.body != null) {
            httpRequest.setBodyProvider(request.body);
        }
        try {
            IResponse httpResponse = httpClient.sendRequest(httpRequest);
            if(httpResponse != null) {
                QKPublishHttpResponse response = new QKPublishHttpResponse();
                Headers.Header[] headers = httpResponse.getAllHeaders();
                for(int i = 0; i < headers.length; i++) {
                    Headers.Header header = headers[i];
                    response.addHeader(header.getName(), header.getValue());
                }
                response.setContentType(httpResponse.getContentType());
                // Content length is read in its own try so a failure there does not discard the
                // rest of the response.
                try {
                    response.setContentLength(httpResponse.getContentLength());
                } catch (Exception e) {

                }
                response.setCode(httpResponse.getStatusCode());
                response.setMessage(httpResponse.getStatusMessage());
                // The body stream is passed on unread, so whoever receives the response consumes
                // it.
                response.setInputStream(httpResponse.readResponse());
                return response;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
