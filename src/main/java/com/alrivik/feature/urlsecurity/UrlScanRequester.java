/*
 * Checks one page URL against a remote scan service. request serializes a UrlScanRequest with the
 * common stat parameters, encrypts it, prepends the header and POSTs it asynchronously with the
 * user agent captured by the constructor. In onBodyReceived the header is checked, the payload is
 * optionally decrypted and gunzipped, then parsed, and the result goes to Callback.onResult.
 * Failures before a parse either report result 10 with no response object or are only logged.
 */
package com.alrivik.feature.urlsecurity;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.feature.useragent.UserAgentManager;
import cms.PelreTo;
import compression.GzipUtils;
import app.region.BuildFlavor;
import app.net.params.CommonParams;
import app.statparams.StatParams;
import urlscan.proto.UrlScanRequest;
import urlscan.proto.UrlScanResponse;

/**
 * Sends one URL to the scan service and hands the decoded verdict to a
 * UrlScanRequester.Callback. Requests and responses share a 16-byte header in front of the
 * payload.
 */
public class UrlScanRequester {
    /**
     * Fixed per build flavor. At request time a CMS value under cms_url_security_api_config takes
     * precedence, with this as the fallback.
     */
    private static final String SCAN_URL = BuildFlavor.isPrimary() ? "https://security.primary.example/security/urlsafe/scan" : "https://security.secondary.example/security/urlsafe/scan";
    private String userAgent = "";

    public interface Callback {
        void onResult(String url, int result, UrlScanResponse response);
    }

    public UrlScanRequester() {
        // The user agent is read once here, so an instance keeps sending the agent of the type
        // that was current at construction.
        userAgent = UserAgentManager.getInstance().getUserAgent(UserAgentManager.getInstance().getCurrentType());
    }

    public void request(final String url, final Callback callback) {
        final HttpClientAsync httpClientAsync = new HttpClientAsync(new IHttpEventListener() {
            @Override
            public void onError(int errorCode, String message) {
                // A transport error never calls back. It writes a log line, and only when a
                // callback was supplied.
                if (callback != null) {
                    UrlScanLog.log("requestUrlScanResult: response onUrlScanResultFail: " + url);
                }
            }

            @Override
            public void onStatusMessage(String status, int code, String message) {
            }

            @Override
            public void onRequestCancel() {
            }

            @Override
            public boolean onRedirect(String location) {
                return false;
            }

            @Override
            public void onHeaderReceived(Headers headers) {
            }

            @Override
            public void onBodyReceived(byte[] data, int size) {
                // A throw from the callback or the decoding happens
                // inside the try and is only logged. Every throwable is swallowed, so no
                // result reaches the callback in that case.
                if (data != null && data.length != 0 && callback != null) {
                    try {
                        int defaultResult = 10;
                        byte[] decoded = null;
                        // The header alone is 16 bytes, so a body of 16 bytes or fewer has no
                        // payload and is reported as result 10 with a null response.
                        if (data.length <= 16) {
                            callback.onResult(url, 10, null);
                            return;
                        }
                        // The mask reads the signed byte as 0 to 255, so a first byte of -115
                        // compares as 141.
                        if ((data[0] & 255) != 141) {
                            callback.onResult(url, 10, null);
                            return;
                        }
                        byte[] content = new byte[(data.length - 16)];
                        System.arraycopy(data, 16, content, 0, content.length);
                        // Byte 1 equal to 1 flags gzip. Byte 2 picks the decryption: 0 is none, 1
                        // or 11 is M9, 31 is the default decrypt, and any other value leaves the
                        // bytes untouched. For example, type 5 with byte 1 set goes straight to
                        // decompression.
                        boolean compressed = data[1] == 1;
                        byte encryptType = data[2];
                        if (content.length != 0) {
                            if (encryptType != 0) {
                                if (encryptType != 1 && encryptType != 11) {
                                    if (encryptType == 31) {
                                        content = EncryptHelper.decrypt(content);
                                    }
                                } else {
                                    content = EncryptHelper.decrypt(content, EncryptMethod.M9);
                                }
                                // A failed decryption leaves decoded null, and that null is still
                                // handed to parseFrom below.
                                if (content == null) {
                                    decoded = content;
                                } else if (compressed) {
                                    decoded = GzipUtils.decompress(content);
                                } else {
                                    decoded = content;
                                }
                            } else if (compressed) {
                                decoded = GzipUtils.decompress(content);
                            } else {
                                decoded = content;
                            }
                        }
                        UrlScanResponse response = new UrlScanResponse();
                        // When parsing fails the result falls back to 10, but the unparsed
                        // response object is still passed on.
                        int result = response.parseFrom(decoded) ? response.getScanResult() : defaultResult;
                        callback.onResult(url, result, response);
                    } catch (Throwable e) {
                        UrlScanLog.log("requestUrlScanResult: response handling failed: " + url + " " + e);
                    }
                }
            }

            @Override
            public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics) {
            }
        });
        // Five seconds to establish a connection.
        httpClientAsync.setConnectionTimeout(5000);
        IRequest requestObject = httpClientAsync.getRequest(PelreTo.getString("cms_url_security_api_config", SCAN_URL));
        requestObject.addHeader("User-Agent", this.userAgent);
        requestObject.setMethod("POST");
        UrlScanRequest urlScanRequest = new UrlScanRequest();
        StatParams statParams = new StatParams();
        CommonParams.fillStatParams(statParams);
        urlScanRequest.setPackInfo(statParams);
        urlScanRequest.setCaller("browser-android");
        urlScanRequest.setRequestType(0);
        urlScanRequest.setWebUrl(url);
        urlScanRequest.setMiitVersion(true);
        byte[] byteArray = urlScanRequest.toByteArray();
        byte[] body = null;
        // If serialization or encryption yields null, body stays null and the request is still
        // sent with it.
        if (!(byteArray == null || (byteArray = EncryptHelper.encrypt(byteArray)) == null)) {
            // First byte -116 is 140 unsigned, one less than the 141 checked on responses. Byte 2
            // is 31, the same code the response side decrypts with the default method, and every
            // other byte, including the compression flag, is 0. A 100-byte encrypted payload
            // becomes a 116-byte packet.
            byte[] header = new byte[16];
            header[0] = -116;
            header[2] = 31;
            byte[] packet = new byte[(header.length + byteArray.length)];
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(byteArray, 0, packet, header.length, byteArray.length);
            body = packet;
        }
        requestObject.setBodyProvider(body);
        httpClientAsync.sendRequest(requestObject);
    }
}
