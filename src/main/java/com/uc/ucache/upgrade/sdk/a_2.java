package com.uc.ucache.upgrade.sdk;

import app.ucache.BundleManagerHolder;
import app.ucache.model.UCacheEnvironment;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;

/**
 * Fills a UCache request environment with the client's common parameters, as UpgradeParamsBuilder
 * does for the upgrade request.
 */
public class a_2 {

    public static void b(UCacheEnvironment environment) {
        environment.put("platform", "android");
        environment.put("bid", SoftInfo.getBid());
        if (BundleManagerHolder.getBundleLoader() instanceof UcacheHttpAdapter) {
            UcacheHttpAdapter adapter = (UcacheHttpAdapter) BundleManagerHolder.getBundleLoader();
            environment.put("sn", adapter.getCommonParam("sn"));
            environment.put("ch", adapter.getCommonParam("ch"));
            environment.put("lang", adapter.getCommonParam("lang"));
            environment.put("utdid", adapter.getCommonParam("utdid"));
        }
    }
}
