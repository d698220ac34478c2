/*
 * Builds the string map of statistics parameters for a result page, mixing fixed tab, mode and
 * type values with the entry and query source taken from the builder's config and the origin URL
 * from the view model.
 */
package com.alrivik.feature.study.main.universal.result;

import java.util.HashMap;

import com.alrivik.feature.study.result.CameraResultBuilder;
import renneto.RenneToKeys;

public class ResultParamsBuilder {

    public static HashMap<String, String> buildStatParams(CameraResultBuilder.QrResultBuilder builder, UniversalResultViewModel viewModel) {
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put("tab_type", "common");
        statMap.put("sub_tab", "common");
        // The second arguments, "default" here and "shoot" below, are the fallbacks passed to
        // getConfig.
        statMap.put("entry", builder.getConfig(RenneToKeys.ENTRY, "default"));
        statMap.put("query_from", builder.getConfig(RenneToKeys.QUERY_FROM, "shoot"));
        statMap.put("qc_mode", "normal");
        statMap.put("qc_type", "native");
        statMap.put("ev_ct", "visual");
        // A null origin URL is stored as an empty string, so the origin_url key is present in
        // every returned map.
        if (viewModel.getOriginUrl() != null) {
            statMap.put("origin_url", viewModel.getOriginUrl());
        } else {
            statMap.put("origin_url", "");
        }
        return statMap;
    }
}
