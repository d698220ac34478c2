/*
 * Chooses the base URL for a study request and ignores its input string. It uses the caller's
 * preUrl when one is set; otherwise it reads a remotely configured value whose fallback is the
 * built-in host with a fixed query string.
 */
package com.alrivik.feature.study.main.request;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import io.reactivex.functions.Function;

final public class PreUrlFunction implements Function<String, String> {
public final StudyNativeRequestHepler.RequestParam params;

    public PreUrlFunction(StudyNativeRequestHepler.RequestParam params) {
        this.params = params;
    }

    @Override
    public String apply(String s) {
        final String preUrl;
        // TextUtils.isEmpty treats both null and "" as unset, so an empty preUrl also falls back
        // to the configured default.
        if (TextUtils.isEmpty(params.preUrl)) {
            String default_host = "https://search-service.example/api/rest";
            String url_pattern = "%s?format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi&fr=android";
            String requestUrl = CMSService.getInstance().
                    getParamConfig("cd_study_request_default_pre_url", String.format(url_pattern, default_host));
            preUrl = requestUrl;
        } else {
            preUrl = params.preUrl;
        }
        return preUrl;
    }
}
