/*
 * Base type for paper layers, identified by a type string and compared through a content key.
 * Subclasses decide persistence and how the key is built. matches treats two layers as the same
 * when their keys are equal.
 */
package com.alrivik.feature.study.paper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;

import app.paper.result.Matcher2;

public abstract class LogicLayer implements Matcher2 {

    /**
     * Limits layer types to these three string constants when the annotation is checked at build
     * time.
     */
    @androidx.annotation.StringDef({
            LayerType.SIGN_LAYER,
            LayerType.ANTI_THEFT_LAYER,
            LayerType.ERASE_LAYER,
    })
    public @interface LayerType {
        String SIGN_LAYER = "sign_layer";
        String ANTI_THEFT_LAYER = "anti_theft_layer";
        String ERASE_LAYER = "erase_layer";
    }

    @LayerType
    private final String layerType;

    /**
     * The affectContent argument is not stored.
     */
    public LogicLayer(boolean affectContent, @LayerType @NonNull String layerType) {
        this.layerType = layerType;
        // Passes whether the type is non-empty to Logger2.check, after the type is already stored.
        Logger2.check(!TextUtils.isEmpty(layerType));
    }

    @NonNull
    public String getLayerType() {
        return layerType;
    }

    public abstract boolean isPersistent();

    /**
     * 用于标识内容，用来区分PaperLayer。
     */
    @Nullable
    public abstract String getContentKey();

    /**
     * 比较是否相同的逻辑, 当前比较的是getContentKey()是否相同.
     */
    @Override
    public boolean matches(@Nullable Object object) {
        if (object == null) {
            return false;
        }
        // TextUtils.equals treats two null keys as equal. So any two layers whose keys are both
        // null match, even when their types differ.
        if (object instanceof LogicLayer) {
            return TextUtils.equals(this.getContentKey(), ((LogicLayer) object).getContentKey());
        }
        return false;
    }
}
