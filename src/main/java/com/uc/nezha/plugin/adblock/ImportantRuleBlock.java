/*
 * ADBlock named "adblock_important_rule" that tags its hits "ad_imp" and never enables tracing.
 */
package com.uc.nezha.plugin.adblock;

class ImportantRuleBlock extends ADBlock {
    public ImportantRuleBlock(ADBlockManager manager) {
        super("adblock_important_rule", manager);
    }

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public String getSourceTag() {
        return "ad_imp";
    }
}
