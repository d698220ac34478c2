/*
 * Collects the rule nodes of one rule group and receives events for them. The constructor resolves
 * each JSON rule's action name through ActionRegistry and keeps each found node under its type. It
 * also builds an EventKey for every filter node, and a posted task later registers those keys with
 * AppWorkerUTListener under the key prefix+suffix. Each event that reaches onEvent is fed to every
 * stored node, and getTopKey then reports the type whose node fired most recently.
 */
package com.uc.application.pelvedor.cep.state;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.util.base.thread.ThreadManager;

import app.event3.EventKey;
import app.rule.FilterNode2;
import app.rule.RuleNode;
import app.tracking.AppWorkerUTListener;
import app.registry.ActionRegistry;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按actionName收集规则节点，
 * 并为其中的FilterNode注册UT事件监听。
 */
public class DynamicState<T extends RuleNode> implements AppWorkerUTListener.Callback2 {
    private String prefix = null;
    /**
     * 规则的ActionName的前缀
     */
    private String actionPrefix;
    private String topKey;
    private HashMap<String, RuleNode> actions = new HashMap<>();//type到规则节点的映射
    private String suffix;

    public DynamicState(String prefix, String type, JSONArray ruleArray, String suffix, String actionPrefix) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.actionPrefix = actionPrefix;
        this.topKey = type;
        List<EventKey> keys = new ArrayList<>();
        // An entry that lacks "type" or "actionName" is skipped. A later entry with the same type
        // replaces the earlier node in actions.
        for (int i = 0; i < ruleArray.size(); i++) {
            JSONObject jobj = ruleArray.getJSONObject(i);
            String t = jobj.getString("type");
            String actionName = jobj.getString("actionName");
            if (TextUtils.isEmpty(t) || TextUtils.isEmpty(actionName)) {
                continue;
            }
            if (!TextUtils.isEmpty(this.actionPrefix)) {
                // With actionPrefix "p_" and actionName "click", the lookup name becomes
                // "p_click". An empty or null prefix leaves the name unchanged.
                actionName = this.actionPrefix + actionName;
            }
            RuleNode node = ActionRegistry.getInstance().lookup(actionName);
            if (node != null) {
                actions.put(t, node);
                if (node instanceof FilterNode2) {
                    FilterNode2 filter = (FilterNode2) node;
                    EventKey.EventKeyBuilder builder = new EventKey.EventKeyBuilder();
                    builder.withName(filter.getPath());
                    builder.withType(StringUtils2.parseInt(filter.getType(), 0));
                    builder.withValue(filter.getSource());
                    keys.add(builder.build());
                }
            }
        }
        // Registration runs in a task posted through ThreadManager, so no event reaches onEvent
        // through these keys until that task has run.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                for (final EventKey k : keys) {
                    AppWorkerUTListener.getInstance().register(buildKey(DynamicState.this), k, DynamicState.this);
                }
            }
        });
    }

    static String buildKey(DynamicState dynamicState) {
        return dynamicState.prefix + dynamicState.suffix;
    }

    /**
     * 分发事件给所有规则节点，并记录最近触发的type
     */
    @Override
    public void onEvent(EventKey eventKey) {
        Iterator<Map.Entry<String, RuleNode>> it = actions.entrySet().iterator();
        // Only a lastTime strictly above the running max moves topKey. Nodes with lastTime 0 or
        // below never win, ties keep the entry seen first in HashMap order, and topKey keeps its
        // previous value when no node qualifies.
        long max = 0;
        while (it.hasNext()) {
            Map.Entry<String, RuleNode> entry = it.next();
            RuleNode node = entry.getValue();
            node.accept(eventKey);
            if (node.getLastTime() > max) {
                max = node.getLastTime();
                topKey = entry.getKey();
            }
        }
    }

    public String getTopKey() {
        return topKey;
    }
}
