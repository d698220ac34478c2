/*
 * Opens a document from a deep link. It reads url, docType and reader options from the extra JSON,
 * which is parsed without URL-decoding, and appends the request id's query parameters to the url.
 * It then passes url, type, an entry map and a Bundle of pdf options to OfficeProxy.openDocument.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import com.alrivik.office.OfficeProxy;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

/**
 * 打开 pdf
 */
public class PdfOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            String extraData = deepLink.getExtraJson();
            JSONObject data = new JSONObject(extraData);
            String url = data.optString("url");
            String docType = data.optString("docType");
            // Both flags compare their value to "1" with equalsIgnoreCaseLength. A missing key
            // defaults to "0".
            boolean disableReaderPreferences = StringUtils2.equalsIgnoreCaseLength(data.optString("disable_reader_preferences", "0"), "1");
            boolean directUseUrl = StringUtils2.equalsIgnoreCaseLength(data.optString("direct_use_url", "0"), "1");
            String readerThemeType = data.optString("reader_theme_type");
            // The default entry, replaced by an entry query parameter on the request id when one
            // is present.
            String entry = "cloud_drive";
            Map<String, String> cm = URLUtil.getQueryParams(deepLink.getRequestId());
            if (cm != null) {
                for (Map.Entry<String, String> entryEntry : cm.entrySet()) {
                    String key = entryEntry.getKey();
                    // qk_biz, qk_module and qk_params are skipped and never appended to the url.
                    boolean isContain = StringUtils2.equalsNullSafe(key, "qk_biz") || StringUtils2.equalsNullSafe(key, "qk_module") || StringUtils2.equalsNullSafe(key, "qk_params");
                    if (isContain) {
                        continue;
                    }
                    if ("entry".equals(key)) {
                        entry = entryEntry.getValue();
                    }
                    // Every other parameter, entry included, is appended. For example, a request
                    // id with ?entry=home&x=1 sets entry to home and adds both entry=home and x=1
                    // to url.
                    url = URLUtil.addParam(url, key, entryEntry.getValue(), false);
                }
            }
            // A blank or missing url falls through to false with nothing opened.
            if (StringUtils2.isNotBlank(url)) {
                HashMap<String, Object> params = new HashMap<>(4);
                params.put("entry", entry);

                Bundle officeOptions = new Bundle();
                officeOptions.putBoolean("pdf_disable_reader_preferences", disableReaderPreferences);
                officeOptions.putBoolean("pdf_direct_use_url", directUseUrl);
                // The theme type is put into the Bundle only when it is given; otherwise the key
                // is absent.
                if (StringUtils2.isNotBlank(readerThemeType)) {
                    officeOptions.putString("pdf_reader_theme_type", readerThemeType);
                }
                OfficeProxy.openDocument(AppContextHolder.getContext(), url, docType, params, officeOptions);

                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
