/*
 * Keeps per-slot lists of rule configs and hands out the parsed rule for a slot and scene. The
 * config manager calls updateConfig with a slot key and a JSON array text. Entries that fail the
 * MD5 check are dropped, the rest are stored as a fresh list, and they are parsed at once when
 * RuleEngineConfig is enabled. Otherwise each entry is parsed lazily on its first getRuleResult
 * lookup. When the config source reports an error, onError falls back to prepareSplashConfig,
 * which feeds the slot's "rule_engine" field from the server config into the same updateConfig
 * path. init must run first so this object is registered with ConfigManager2.
 */
package com.elravo.sdk.ruleengine.config;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.modelconfig.ModelConfig;
import com.elravo.sdk.business.ruleengine.RuleConfigManager;
import com.elravo.sdk.business.subscribe.utils.SubscribeUtils;
import com.elravo.sdk.config.ConfigManager2;
import com.elravo.sdk.ruleengine.Rule;
import com.elravo.sdk.ruleengine.RuleEngineSettings;
import com.elravo.sdk.ruleengine.RuleParser;
import com.elravo.sdk.service.AdServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class RuleEngineConfigManager implements ModelConfig, RuleConfigManager {

    private static final String TAG = "RuleEngineConfigManager";

    // 配置 key 为 slot key
    private final Map<String, List<RuleConfig>> slotConfigs;
    
    private RuleEngineConfigManager() {
        slotConfigs = new ConcurrentHashMap<>();
    }

    private static final class InstanceHolder {

        private static final RuleEngineConfigManager instance = new RuleEngineConfigManager();
    }

    public static RuleEngineConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Parses ruleAndData as a JSON object. The "rule" array goes to RuleParser together with the
     * config, and the "server_data" object becomes the second pair element. Any exception,
     * including null or malformed ruleAndData, is logged and leaves parsedRule unchanged, which is
     * null for an entry not parsed before.
     */
    private void parseRuleConfig(@NonNull String slotKey, @NonNull RuleConfig ruleConfig) {
        try {
            String scene = ruleConfig.scene;
            long start = System.currentTimeMillis();
            String ruleAndDada = ruleConfig.ruleAndData;
            JSONObject jsonRuleAndData = new JSONObject(ruleAndDada);
            Rule rule = RuleParser.parseRule(ruleConfig, jsonRuleAndData.optJSONArray("rule"));
            long end = System.currentTimeMillis();
            JSONObject inputData = jsonRuleAndData.optJSONObject("server_data");
            ruleConfig.parsedRule = new Pair<>(rule, inputData);
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config error, slot: " + slotKey + " , config: " + ruleConfig, throwable);
            NHLogger.sendException(throwable);
        } finally {
            // 避免相同的规则配置反复解析
            ruleConfig.parsed = true;
        }
    }

    /**
     * Synchronized so concurrent error callbacks for one slot don't both load the fallback. It
     * returns early when RuleEngineSettings is off, or when the slot already holds configs.
     */
    private synchronized void prepareSplashConfig(@NonNull String slotKey) {
        // 规则引擎未开启
        if (!RuleEngineSettings.isEnabled()) {
            return;
        }
        // 已经准备好
        if (slotConfigs.containsKey(slotKey)) {
            return;
        }
        try {
            boolean useConfig = AdServiceManager.getAdContext().getServerConfig().getBooleanFlag(slotKey);
            // When the server flag for this slot is true and settings demand online config, no
            // fallback from the server-config JSON is taken.
            if (useConfig && RuleEngineSettings.isOnlineConfigRequired()) {
                return;
            }
            JSONObject slotConfig = AdServiceManager.getAdContext().getServerConfig().getJsonObjectB(slotKey);
            if (slotConfig != null) {
                // optString gives an empty string when "rule_engine" is absent, and updateConfig
                // then leaves the slot without configs.
                String ruleEngineConfig = slotConfig.optString("rule_engine");
                updateConfig(slotKey, ruleEngineConfig, 0);
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "prepare splash config directly, error", throwable);
            NHLogger.sendException(throwable);
        }
    }

    /**
     * Eager parsing is gated by RuleEngineConfig (common_rule_enable), not by RuleEngineSettings.
     * While it is off, entries stay unparsed until a lookup parses them.
     */
    private void parseConfigs(@NonNull String slotKey, @NonNull List<RuleConfig> configs) {
        if (!RuleEngineConfig.getInstance().isEnable()) {
            return;
        }

        for (RuleConfig ruleConfig : configs) {
            parseRuleConfig(slotKey, ruleConfig);
        }
    }

    /**
     * Returns the parsed pair of the first config whose scene matches, parsing it on demand. For
     * example, with scenes [a, b] and scene b, the second entry is used. The result is null when
     * the slot has no configs, no scene matches, or parsing failed.
     */
    @Nullable
    public Pair<Rule, JSONObject> getRuleResult(@NonNull String slotKey, @NonNull String scene) {
        try {
            List<RuleConfig> configs = slotConfigs.get(slotKey);
            if (CollectionUtils.isEmpty(configs)) {
                return null;
            }
            for (RuleConfig config : configs) {
                if (TextUtils.equals(config.scene, scene)) {
                    if (config.parsed) {
                        return config.parsedRule;
                    }
                    // 尚未解析时在此解析
                    parseRuleConfig(slotKey, config);
                    return config.parsedRule;
                }
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,get config error, slot: " + slotKey + " , scene: " + scene, throwable);
            NHLogger.sendException(throwable);
        }
        return null;
    }

    @Override
    public void updateConfig(@NonNull String key, @Nullable String newConfig, int flag) {
        try {
            List<RuleConfig> configs = null;
            if (!StringUtils2.isEmpty(newConfig)) {
                configs = JSON.parseArray(newConfig, RuleConfig.class);
                if (!CollectionUtils.isEmpty(configs)) {
                    // 校验配置，md5 不一致直接过滤掉
                    List<RuleConfig> canNotParseConfigs = new ArrayList<>();
                    for (RuleConfig config : configs) {
                        String testMode = config.testMode;
                        boolean debug = SdkDebugEnvoy.getInstance().isDebugEnable();
                        // With debug enabled, entries marked test_mode "true" skip the MD5 check
                        // and are kept as they are.
                        if (debug && TextUtils.equals(testMode, "true")) {
                            continue;
                        }
                        String input = config.ruleAndData;
                        String ruleAndDataMd5 = config.ruleAndDataMd5;
                        String md5 = SubscribeUtils.md5(input);
                        if (!TextUtils.equals(md5, ruleAndDataMd5)) {
                            // Invalid entries are collected first and removed after the loop,
                            // because removing from the list while iterating it would break the
                            // iteration.
                            canNotParseConfigs.add(config);
                            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,config changed, rule config is invalid, slotKey: " + key + " , scene: " + config.scene);
                        }
                    }
                    if (!CollectionUtils.isEmpty(canNotParseConfigs)) {
                        // RuleConfig has no equals override, so removeAll matches these exact
                        // instances.
                        configs.removeAll(canNotParseConfigs);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(configs)) {
                // The list in the map is replaced by a new list rather than refilled, so a lookup
                // never sees a partly refilled list.
                List<RuleConfig> newConfigs = new CopyOnWriteArrayList<>(configs);
                slotConfigs.put(key, newConfigs);
                // 配置刷新之后，规则引擎数据需要重新解析
                parseConfigs(key, newConfigs);
            } else {
                // With the key gone, getRuleResult returns null and a later onError may load the
                // fallback again.
                slotConfigs.remove(key);
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,parse rule config error, slot: " + key, throwable);
            NHLogger.sendException(throwable);
        }
    }

    @Override
    public void onError(@NonNull String key) {
        prepareSplashConfig(key);
    }

    /**
     * Registration failures are only logged, so the manager then receives no pushed configs.
     */
    public void init() {
        try {
            ConfigManager2.getInstance().addModelConfig(this);
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "RuleEngineConfigManager ,init config manager error", throwable);
            NHLogger.sendException(throwable);
        }
    }

    @NonNull
    @Override
    public String getConfigKey() {
        // Key under which ConfigManager2 delivers this config.
        return "rule_engine";
    }
}
