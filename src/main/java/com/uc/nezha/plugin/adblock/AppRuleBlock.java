/*
 * ADBlock named "adblock_app_rule" that tags its hits "ad_wap" and traces whenever the manager
 * reports enabled.
 */
package com.uc.nezha.plugin.adblock;

class AppRuleBlock extends ADBlock {
    public AppRuleBlock(ADBlockManager manager) {
        super("adblock_app_rule", manager);
    }

    @Override
    public boolean isTraceEnabled() {
        return manager.isEnabled();
    }

    @Override
    public String getSourceTag() {
        return "ad_wap";
    }
}
