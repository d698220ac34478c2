/*
 * Supplies the live framework with HTTP clients that run requests through the app's synchronous
 * HttpClientSync. Each newHttpClient call returns a fresh SignedHttpAdapter, and the first one
 * created in the process also starts EncryptModel, whose success callback starts the anti-spam
 * signer. sendHttpRequest adds common, account and signature parameters to the URL. It copies the
 * headers, method, encoding, content type and body onto the request. The reply is mapped back to
 * an EvveVelHttpResponse, or to null.
 */
package app.adapter3;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter;
import com.evvevel.interact.framework.adapter.http.IULiveHttpClientAdapter;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpResponse;

import account.AccountInfo;
import urlsign.UrlSigner;
import urlutil.UrlUtils;
import util.StringUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvvevelHttpClientAdapter implements IULiveHttpClientAdapter {
    @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpClientAdapter
    public IULiveHttpAdapter newHttpClient() {
        return new SignedHttpAdapter();
    }

    static class SignedHttpAdapter implements IULiveHttpAdapter {
        /**
         * Process-wide flag. compareAndSet lets exactly one constructor call EncryptModel.init,
         * even when adapters are created concurrently, and every later adapter skips it.
         */
        private static AtomicBoolean isEncryptInit = new AtomicBoolean(false);
        /**
         * One client per adapter. The timeout and metrics setters below write straight to it, so
         * they apply to every later request sent through this adapter.
         */
        private final HttpClientSync httpClient;

        public SignedHttpAdapter() {
            HttpClientSync httpClientSync = new HttpClientSync();
            this.httpClient = httpClientSync;
            if (isEncryptInit.compareAndSet(false, true)) {
                EncryptModel.getInstance().init(new EncryptInitCallback(this));
            }
        }

        /**
         * Cancelling is not supported: this does nothing and isCanceled always reports false.
         */
        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public void cancel(EvveVelHttpRequest evveVelHttpRequest) {
        }

        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public boolean isCanceled() {
            return false;
        }

        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public EvveVelHttpResponse sendHttpRequest(EvveVelHttpRequest evveVelHttpRequest) {
            // Every request first gets uc_param_str appended with a fixed value, whether or not a
            // user is logged in.
            String appendParam = UrlUtils.appendParam(evveVelHttpRequest.getUrl(), "uc_param_str", "mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc");
            try {
                // The account parameters are built in locals and assigned back only at the end, so
                // they are added all together or not at all. With no account, a blank user id or
                // any throw, the URL keeps only uc_param_str.
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    // One millisecond timestamp feeds both the sign_wg signature and the vcode
                    // parameter, so they refer to the same instant.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String userId = accountInfo.getUserId();
                    if (StringUtils.isNotBlank(userId)) {
                        String sessionId = accountInfo.getSessionId();
                        String serviceTicket = AccountManager.getInstance().getServiceTicket();
                        String signWg = AccountManager.getInstance().getSignWg(timestamp, serviceTicket, userId, sessionId);
                        String kpsWg = AccountManager.getInstance().getKpsWg(serviceTicket, userId, sessionId);
                        String appendParam2 = UrlUtils.appendParam(appendParam, "vcode", timestamp);
                        String appendParam3 = UrlUtils.appendParam(appendParam2, "sign_wg", URLEncoder.encode(signWg, "UTF-8"));
                        appendParam = UrlUtils.appendParam(appendParam3, "kps_wg", URLEncoder.encode(kpsWg, "UTF-8"));
                    }
                }
            } catch (Throwable ignored) {
            }
            // Signing runs on the URL with all the parameters above already in it. are_sign_e is
            // appended afterwards using a fresh timestamp, and it is left out if computing it
            // throws.
            String signedUrl = UrlSigner.sign(appendParam, false, true);
            try {
                signedUrl = UrlUtils.appendParam(signedUrl, "are_sign_e", URLEncoder.encode(CryptoSigner.getInstance().sign(UtdidProvider.getUtdid(), String.valueOf(System.currentTimeMillis()), "uc")));
            } catch (Exception ignored) {
            }
            IRequest request = this.httpClient.getRequest(signedUrl);
            // Headers, encoding, content type and body are copied only when present; otherwise
            // they are left unset on the request.
            if (evveVelHttpRequest.getHeader() != null) {
                for (Map.Entry<String, String> entry : evveVelHttpRequest.getHeader().entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request.setMethod(evveVelHttpRequest.getMethod());
            if (!TextUtils.isEmpty(evveVelHttpRequest.getEncoding())) {
                request.setAcceptEncoding(evveVelHttpRequest.getEncoding());
            }
            if (!TextUtils.isEmpty(evveVelHttpRequest.getContentType())) {
                request.setContentType(evveVelHttpRequest.getContentType());
            }
            if (evveVelHttpRequest.getBody() != null) {
                request.setBodyProvider(evveVelHttpRequest.getBody());
            }
            // The method returns null both when the client gives no response and when it throws an
            // Exception, which is only logged. Errors and other Throwables are rethrown to the
            // caller.
            try {
                IResponse sendRequest = this.httpClient.sendRequest(request);
                if (sendRequest != null) {
                    EvveVelHttpResponse evveVelHttpResponse = new EvveVelHttpResponse();
                    for (Headers.Header header : sendRequest.getAllHeaders()) {
                        evveVelHttpResponse.addHeader(header.getName(), header.getValue());
                    }
                    evveVelHttpResponse.setContentType(sendRequest.getContentType());
                    // A failing content-length lookup is skipped so the rest of the response is
                    // still filled in.
                    try {
                        evveVelHttpResponse.setContentLength(sendRequest.getContentLength());
                    } catch (Exception ignored) {
                    }
                    evveVelHttpResponse.setCode(sendRequest.getStatusCode());
                    evveVelHttpResponse.setMessage(sendRequest.getStatusMessage());
                    // The body stream is passed on unread, so the caller consumes it.
                    evveVelHttpResponse.setInputStream(sendRequest.readResponse());
                    return evveVelHttpResponse;
                }
            } catch (Exception e) {
                Log.w("EvvevelHttpClientAdapter", "sendHttpRequest failed", e);
            } catch (Throwable t) {
                throw t;
            }
            return null;
        }

        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public void setConnectionTimeout(int timeout) {
            this.httpClient.setConnectionTimeout(timeout);
        }

        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public void setMetricsTAG(String metricsTag) {
            this.httpClient.setMetricsTAG(metricsTag);
        }

        @Override // com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter
        public void setSocketTimeout(int timeout) {
            this.httpClient.setSocketTimeout(timeout);
        }
    }
}
