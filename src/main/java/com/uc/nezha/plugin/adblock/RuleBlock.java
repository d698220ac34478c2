/*
 * ADBlock named "adblock_rule" that tags its hits "ad_www" and traces whenever the manager reports
 * enabled.
 */
package com.uc.nezha.plugin.adblock;

class RuleBlock extends ADBlock {
    public RuleBlock(ADBlockManager manager) {
        super("adblock_rule", manager);
    }

    @Override
    public boolean isTraceEnabled() {
        return manager.isEnabled();
    }

    @Override
    public String getSourceTag() {
        return "ad_www";
    }
}
