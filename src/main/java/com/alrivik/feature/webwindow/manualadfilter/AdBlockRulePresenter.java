/*
 * Links the rule list screen to AdBlockRuleModel. loadRules asks the model for all rules, sorts
 * them with the newest update first, and either feeds them to a lazily made editable adapter or
 * shows the empty view. deleteRule logs stats, removes the rule from the in-memory list and the
 * adapter, and hands a SyncRecord to MarkAdDataSourceManager. rules stays null until a load
 * returns at least one rule, and deleteRule calls rules.size(), so a delete must follow a
 * non-empty load.
 */
package com.alrivik.feature.webwindow.manualadfilter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.adblock.MarkAdDataSourceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import presenter.BasePresenter;
import settings.SettingsManager;
import statdef.ManualAdFilterStatDef;
import app.sync4.SyncRecord;

public class AdBlockRulePresenter implements BasePresenter {

    private AdBlockRuleView view;
    private final Context context;
    private AdBlockRuleAdapter adapter;
    /**
     * The very list the model handed back, which is the model's own rules field, and also the list
     * given to the adapter, so all three views stay in step.
     */
    private CopyOnWriteArrayList<AdBlockRule> rules;

    public AdBlockRulePresenter(AdBlockRuleWindow view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Stats are gathered before removal, so total_rule counts the rule being deleted; with 5 rules
     * it reports "5". The range notice rebinds rows from position onward so their positions stay
     * current. The record is built only when the host is not empty.
     */
    public void deleteRule(final AdBlockRule rule, int position) {
        String hostname = rule.getHost();
        int rule_count = rule.getRuleCounter();
        int block_count = rule.getBlockCounter();
        int total_rule = rules.size();

        final HashMap<String, String> stat = new HashMap<>();
        stat.put("hostname", hostname);
        stat.put("rule_count", String.valueOf(rule_count));
        stat.put("block_count", String.valueOf(block_count));
        stat.put("total_rule", String.valueOf(total_rule));

        StatAgent.onEvent("mannual_ad_block", "delete", stat);

        rules.remove(rule);
        ensureAdapter().notifyItemRemoved(position);
        ensureAdapter().notifyItemRangeChanged(position, rules.size());
        MarkAdDataSourceManager manager = MarkAdDataSourceManager.getInstance();
        if (!TextUtils.isEmpty(rule.getHost())) {
            SyncRecord record = new SyncRecord();
            record.setSyncId(rule.getSyncId());
            record.setHost(rule.getHost());
            record.setFirstCreateTime(rule.getFirstCreateTime());
            record.setUpdateTime(rule.getUpdateTime());
            manager.deleteRecord(record, false);
        }
        if (rules.isEmpty()) {
            view.showEmptyView(true);
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("click", "delete");
        StatAgent.trackEventWithMap(ManualAdFilterStatDef.PAGE_RULE_LIST, map);
    }

    public void loadRules() {
        AdBlockRuleModel model = AdBlockRuleModel.getInstance();

        final ValueCallback<CopyOnWriteArrayList<AdBlockRule>> callback = new ValueCallback<CopyOnWriteArrayList<AdBlockRule>>() {
            @Override
            public void onReceiveValue(CopyOnWriteArrayList<AdBlockRule> lists) {
                final int total_rule = lists == null ? 0 : lists.size();
                final HashMap<String, String> stat = new HashMap<>();
                stat.put("total_rule", String.valueOf(total_rule));
                StatAgent.onEvent("mannual_ad_block", "enter", stat);
                if (lists != null && lists.size() > 0) {
                    rules = lists;
                    // Sorts in place, which also reorders the model's rules list because both
                    // names refer to the same object.
                    Collections.sort(rules, new RuleTimeComparator());
                    ensureAdapter().setData(rules);
                    view.showRuleList(ensureAdapter(), true);
                } else {
                    view.showEmptyView(true);
                }
            }
        };
        model.loadAllRules(context, callback);
    }

    private AdBlockRuleAdapter ensureAdapter(){
        if (adapter == null) {
            adapter = new AdBlockRuleAdapter(context, this);
            adapter.setEditable(true);
        }
        return adapter;
    }

    /**
     * Orders by updateTime from newest to oldest by comparing rhs before lhs, with null entries
     * placed first; for example, update times 100 and 200 sort as 200, then 100.
     */
    static class RuleTimeComparator implements Comparator<AdBlockRule> {

        @Override
        public int compare(AdBlockRule lhs, AdBlockRule rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            } else {
                return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
            }
        }
    }

    /**
     * Only state 1 has any effect. The switch shows enabled only when the filter level setting
     * equals 2, which is also the default when the setting is unset. The list is then reloaded.
     */
    public void onAdFilterStateChanged(byte currentState){
        if (currentState != 1) {
            return;
        }
        boolean enable = SettingsManager.getInstance().getInt("setting_ad_filter_level", 2) == 2;
        view.setAdFilterEnabled(enable);
        loadRules();
    }
}
