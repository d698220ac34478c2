/*
 * Holds one rule configuration entry as fastjson reads it from a slot's rule config JSON array.
 * Two non-serialized fields cache the result of parsing it, so the same entry is parsed at most
 * once.
 */
package com.elravo.sdk.ruleengine.config;

import android.util.Pair;

import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.sdk.ruleengine.Rule;

import org.json.JSONObject;

public class RuleConfig {

    @JSONField(name = "scene")
    public String scene;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "version_name")
    public String versionName;
    @JSONField(name = "version_id")
    public int versionId;
    @JSONField(name = "test_mode")
    public String testMode;
    @JSONField(name = "rule_and_data_md5")
    public String ruleAndDataMd5;

    @JSONField(name = "achieve_method")
    public int achieveMethod;
    
    /**
     * JSON text holding a "rule" array and a "server_data" object. Its MD5 must equal
     * ruleAndDataMd5, or the manager drops the entry.
     */
    @JSONField(name = "rule_and_data")
    public String ruleAndData;

    // 是否解析过
    @JSONField(serialize = false)
    public boolean parsed = false;

    /**
     * Rule built from the "rule" array, paired with the "server_data" object. It stays null when
     * parsing failed, even though parsed is then true.
     */
    @JSONField(serialize = false)
    public Pair<Rule, JSONObject> parsedRule;
    
}
