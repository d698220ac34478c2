/*
 * Watches the ut_bussiness namespace and, when the pushed content maps tpk to a non-null value,
 * stores it in Variables and broadcasts the derived value under tpk_md5.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.Variables;

import java.util.Map;

public class BussinessConfigListener extends BaseConfigListener2 {

    @Override
    public String[] getNamespaces() {
        return new String[] {"ut_bussiness"};
    }

    @Override
    public void onConfigStarted(String namespace) {
    }

    @Override
    public void onConfigChanged(String namespace, Map<String, String> content) {
        if (content.containsKey("tpk")) {
            final String tpk = content.get("tpk");
            // containsKey alone would pass a key mapped to null, so the value is checked as well.
            if (null != tpk) {
                Variables variables = Variables.INSTANCE;
                variables.setTpk(tpk);
                // The broadcast value is what getTpkMd5 returns after setTpk, not the raw tpk.
                ConfigManager2.putAndBroadcast("tpk_md5", variables.getTpkMd5());
            }
        }
    }

}
