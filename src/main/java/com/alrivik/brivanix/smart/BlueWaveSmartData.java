/*
 * Holds one item of a CMS config, parsed by fastjson: a model name and score, display timing and
 * enable flags, and a list of per-entry configs. Each config pairs an entry key with a deeplink
 * and display text, and BlueWaveSmartManager looks it up by that key.
 */
package com.alrivik.brivanix.smart;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class BlueWaveSmartData extends BaseCMSBizData {
    @JSONField(name = "model")
    public String model;

    @JSONField(name = "score")
    public float score;
    /**
     * One element of the config list; findConfigByEntry matches it on entry using
     * TextUtils.equals.
     */
    public static class Config{
        @JSONField(name = "entry")
        public String entry;

        @JSONField(name = "deeplink")
        public String deeplink;

        @JSONField(name = "show_text")
        public String show_text;
    }

    /**
     * Both int fields start at 0, and keep that value when the payload omits their keys.
     */
    @JSONField(name = "min_show_tm")
    public int min_show_tm = 0;
    @JSONField(name = "not_show_now")
    public int not_show_now = 0;

    @JSONField(name = "show_duration")
    public long show_duration;

    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "config")
    public List<Config> config;
}
