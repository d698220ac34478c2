/*
 * Resolves the target product and the upgrade URL from the delegate's properties, falling back to
 * built-in defaults when the property is null.
 */
package com.uc.pars.upgrade.adapter;

import com.uc.pars.ParsImpl;
import com.uc.pars.upgrade.sdk.UpgradeConfig;

public class UpgradeManagerAdapter {

    /**
     * The delegate is looked up again on each call, so every helper here uses whatever delegate
     * ParsImpl holds at that moment.
     */
    public static ParsEnvDelegate getAdapter() {
        return ParsImpl.getInstance().getParsEnvDelegate();
    }

    private static final String DEFAULT_TARGET_PRODUCT = "pars";

    /**
     * 获取漫游目标产品. 默认返回pars
     */
    public static String getTargetProduct() {
        String targetProduct = getAdapter().getProperty(ParsEnvDelegate.PROPERTY_TARGET_PRODUCT);
        // Only null falls back to the default. An empty string from the delegate is returned as
        // is.
        if (targetProduct == null) {
            targetProduct = DEFAULT_TARGET_PRODUCT;
        }

        return targetProduct;
    }

    private static final String DEFAULT_UPGRATE_URL = "http://upgrade-server.example/upgrade/index.xhtml";
    private static final String DEBUG_UPGRATE_URL = "http://upgrade-server-pre.example/upgrade/index.xhtml?from=pb_query";


    public static String getUpgradeUrl() {
        // The dev-environment flag takes priority over any configured property, so the pre-release
        // URL is used even when upgrade_url is set.
        if (UpgradeConfig.getDevEnv()) {
            return DEBUG_UPGRATE_URL;
        }
        String upgradeUrl = getAdapter().getProperty(ParsEnvDelegate.PROPERTY_UPGRADE_URL);
        if (upgradeUrl == null) {
            upgradeUrl = DEFAULT_UPGRATE_URL;
        }

        return upgradeUrl;
    }
}
