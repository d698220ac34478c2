/*
 * Grows the base URL into the final request URL and returns it together with the extra headers the
 * request must carry. It appends every request parameter, a fresh chid, config-driven flags, an
 * optional encrypted anti-crawl token and, when signing is enabled, an is_security flag plus
 * security headers. It also fills the shared paramMap, which the chain hands to the response
 * handler and the error consumer. Log entries go to the result log three times as the URL grows.
 */
package com.alrivik.feature.study.main.request;

import android.text.TextUtils;
import android.util.Pair;

import cms.PelreTo;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.ucweb.common.util.network.URLUtil;
import app.context2.Logger2;
import resultlog.ResultLogReporter;
import io.reactivex.functions.Function;
import photo.upload.SecuritySigner;
import photo.upload.ServerTimeSync;
import urlutil.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final public class RequestUrlFunction implements Function<String, Pair<String, HashMap>> {
public final StudyNativeRequestHepler.RequestParam params;
/**
 * This map is shared with ResponseHandlerFunction and ErrorConsumer in the same chain, and it is
 * written here so that later stages see the chid and query fields.
 */
public final HashMap paramMap;

    public RequestUrlFunction(StudyNativeRequestHepler.RequestParam params, HashMap paramMap, StudyNativeRequestHepler.ImageProcessParam imageParam) {
        this.params = params;
        this.paramMap = paramMap;
    }

    @Override
    public Pair<String, HashMap> apply(String sRequestUrl) throws UnsupportedEncodingException {
        String requestUrl;
        HashMap<String, String> requestParamMap = params.buildParamMap();
        // A session_id from extendsMap is taken out of the URL parameters and, if non-empty, sent
        // instead as the trace_id header.
        final String sessionId = requestParamMap.remove("session_id");
        paramMap.put("query_source", params.querySource);
        paramMap.put("query_from", params.queryFrom);
        paramMap.put("entry", params.entry);
        paramMap.put("tab_type", params.tabType);
        paramMap.put("sub_tab", params.subTab);
        paramMap.put("qc_mode", params.qcMode);
        // Rotations 0 and 180 give portrait, while 90 and 270 give landscape: for example, 270 %
        // 180 = 90, which is not 0, so the result is landscape.
        String screenDirection = params.captureRotation % 180 == 0 ? "portrait" : "landscape";
        paramMap.put("screen_orientation", screenDirection);
        requestParamMap.put("app_version", "10.0.0.141");
        requestParamMap.put("sver", "release");
        // HashMap iteration order is unspecified, so the order of these parameters in the URL is
        // not fixed.
        for (Map.Entry<String, String> entry : requestParamMap.entrySet()) {
            sRequestUrl = UrlUtils.addParam(sRequestUrl, entry.getKey(), entry.getValue());
        }
        // One chid per request goes into the URL, into paramMap (where ErrorConsumer compares it
        // with the current chid) and into the signature.
        String chid = StudyNativeRequestHepler.createRequestId();
        sRequestUrl = UrlUtils.addParam(sRequestUrl, "chid", chid);
        sRequestUrl = UrlUtils.addParam(sRequestUrl, "aged_verfiy", CMSService.getInstance().getParamConfig("camera_result_aged_verfiy", "0"));
        if (PelreTo.getBoolean("cms_question_search_cms_bucket_key_switch", false)) {
            final String dataIds = ABTestHelper.getInstance().getDataIds();
            if (dataIds != null) {
                sRequestUrl = UrlUtils.addParam(sRequestUrl, "cms_bucket", URLEncoder.encode(dataIds, "utf-8"));
            }
        }
        paramMap.put("chid", chid);
        HashMap<String, String> logMap = new HashMap<>();
        logMap.putAll(paramMap);
        // logMap is reused and grows between reports: first the query fields, then request_url,
        // then ext_head.
        ResultLogReporter.report(logMap);

        String antiCrawlToken;
        try {
            if (TextUtils.equals(CMSService.getInstance().getParamConfig("cd_study_enable_anti_crawl", "1"), "1")) {
                String random_uuid = UUID.randomUUID().toString();
                if (!TextUtils.isEmpty(random_uuid)) {
                    String utdid = UtdidProvider.getUtdid();
                    String timeString = String.valueOf(System.currentTimeMillis());
                    // The plaintext is uuid_utdid_seconds, where the first 10 digits of the
                    // 13-digit millisecond clock give whole seconds.
                    String encrypt = EncryptHelper.encrypt(String.format("%s_%s_%s", random_uuid, utdid,
                            timeString.substring(0, Math.min(timeString.length(), 10))));
                    antiCrawlToken = URLEncoder.encode(encrypt, "UTF-8");
                } else {
                    antiCrawlToken = null;
                }
            } else {
                antiCrawlToken = null;
            }

        } catch (Exception e) {
            Logger2.fail();
            antiCrawlToken = null;
        }
        if (!TextUtils.isEmpty(antiCrawlToken)) {
            sRequestUrl = UrlUtils.addParam(sRequestUrl, "token", antiCrawlToken);
        }

        requestUrl = sRequestUrl;
        logMap.put("request_url", requestUrl);
        ResultLogReporter.report(logMap);

        final HashMap extHeader = new HashMap();
        if (!TextUtils.isEmpty(sessionId)) {
            extHeader.put("trace_id", sessionId);
        }
        boolean enableWuaSigner = "1".equals(CMSService.getInstance().getParamConfig("camera_enable_paiti_baxia", "1"));
        if (enableWuaSigner) {
            // 签名使用未附加 is_security 的地址
            String url2 = URLUtil.normalizeUrl(requestUrl);
            requestUrl = UrlUtils.addParam(requestUrl, "is_security", "true");
            // Server time is local milliseconds plus the sync offset, cut to whole seconds:
            // 1000500 ms plus a 2000 ms offset gives 1002. The same timestamp is both signed and
            // sent as x-t.
            long svrTime = System.currentTimeMillis() + ServerTimeSync.getInstance().getServerOffset();
            svrTime /= 1000;
            final String requestTs = String.valueOf(svrTime);
            HashMap<String, String> authHeader = new HashMap<>();
            try {
                authHeader = SecuritySigner.sign(chid, url2, requestTs);
            } catch (Exception ignored) {
            }
            if (authHeader != null && authHeader.size() > 0) {
                // All raw signer values are copied first; the entries below then replace some of
                // them with URL-encoded forms.
                extHeader.putAll(authHeader);
                // 签名值 URL 编码后放入扩展请求头
                try {
                    // These three keys must be present: if one is missing, encode throws a
                    // NullPointerException, which is not caught here and fails this stage.
                    final String encodedXSign = URLEncoder.encode(authHeader.get("x-sign"), "UTF-8");
                    final String encodedXMiniWua = URLEncoder.encode(authHeader.get("x-mini-wua"), "UTF-8");
                    final String encodedXSgext = URLEncoder.encode(authHeader.get("x-sgext"), "UTF-8");
                    extHeader.put("x-sign", encodedXSign);
                    extHeader.put("x-mini-wua", encodedXMiniWua);
                    extHeader.put("x-sgext", encodedXSgext);
                    if (authHeader.containsKey("wua")) {
                        extHeader.put("wua", URLEncoder.encode(authHeader.get("wua"), "UTF-8"));
                    }
                    if (authHeader.containsKey("x-umt")) {
                        extHeader.put("x-umt", URLEncoder.encode(authHeader.get("x-umt"), "UTF-8"));
                    }
                    extHeader.put("x-pv", "6.3");
                    extHeader.put("x-t", requestTs);
                    extHeader.put("x-appkey", "YOUR_APP_KEY");
                    extHeader.put("x-bx-version", authHeader.get("x-bx-version"));
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure drops every header, including a trace_id set earlier.
                    extHeader.clear();
                }
            }
        }
        logMap.put("ext_head", extHeader.toString());
        ResultLogReporter.report(logMap);
        return new Pair<>(requestUrl, extHeader);
    }
}
