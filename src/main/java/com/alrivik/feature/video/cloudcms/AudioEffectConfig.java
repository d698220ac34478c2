/*
 * CMS bean holding a list of audio effects, where each entry pairs an effect string with a right
 * string. fastjson fills the fields through their JSONField names, and the public getters and
 * setters expose them.
 */
package com.alrivik.feature.video.cloudcms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class AudioEffectConfig extends BaseCMSBizData {
    /**
     * Package-private, so code outside this package reads it only through the accessors.
     */
    @JSONField(name = "effectList")
    List<Audio> effectList;

    public List<Audio> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<Audio> effectList) {
        this.effectList = effectList;
    }

    @Keep
    public static class Audio {
        public String getEffect() {
            return effect;
        }

        public String getRight() {
            return right;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setRight(String right) {
            this.right = right;
        }

        @JSONField(name = "effect")
        private String effect;

        @JSONField(name = "right")
        private String right;
    }
}
