/*
 * Keeps an effect's parameters in a local map next to an optional attached NvsEffect, so the
 * values stay available while no effect is attached and carry over into JSON copies. Each typed
 * setter records a FxParam in paramMap under the parameter key. Then, only if an effect is
 * attached, it forwards the value through the matching setNvs* method. The plain getters read
 * paramMap and fall back to a default, while the getNvs* getters ask the attached effect directly.
 * Attachments and the extra object are stored beside the parameters and are never sent to the
 * effect.
 */
package com.veltatix.engine.effect.fx;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 特效，持有NvsEffect并记录其参数
 */
public class EffectFx extends Fx {

    /**
     * Marked transient, so serializers that honor the modifier leave it out. Until setEffect
     * supplies one, setters only update paramMap and the getNvs* getters return their defaults.
     */
    private transient NvsEffect effect;

    private String effectName;
    private boolean builtIn;
    private boolean enable = true;

    /**
     * May be null, in which case getRational reports 9:16 without storing it.
     */
    private EffectRational nvsRational;
    private NvSize expectedTextureSize;

    private Object extra;
    private Map<String, Object> attachment;
    /**
     * Holds one entry per key, so a later set of any type replaces the earlier one. For example,
     * setIntValue followed by setStringValue on the same key leaves only the string.
     */
    protected final Map<String, FxParam> paramMap = new HashMap<>();

    /**
     * Starts at -1 until setFilterIntensity is called; this initial value is only reported by the
     * getter and is never sent to the effect.
     */
    private float filterIntensity = -1;

    public EffectFx(String effectName, boolean builtIn, EffectRational rational) {
        this.effectName = effectName;
        this.builtIn = builtIn;
        // Goes through setRational, so a null rational is kept as null and resolved to 9:16 when
        // read.
        setRational(rational);
    }

    /**
     * 获取自定义属性。不受NVS管理
     *
     * @param key key
     */
    public Object getAttachment(String key) {
        // Returns null both for a missing key and when no attachment has been set yet, because the
        // map is created lazily.
        return attachment != null ? attachment.get(key) : null;
    }

    /**
     * 是否可用
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable 是否可用
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 获取滤镜强度
     */
    public float getFilterIntensity() {
        return filterIntensity;
    }

    /**
     * @param filterIntensity 滤镜强度
     */
    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
        // Without an attached effect the intensity is only stored here.
        if (effect != null) {
            effect.setFilterIntensity(filterIntensity);
        }
    }

    /**
     * 设置自定义属性，不受NVS管理
     *
     * @param key   属性名字
     * @param value 属性
     */
    public void setAttachment(String key, Object value) {
        if (attachment == null) {
            // Created on first use with a small initial capacity.
            attachment = new HashMap<>(2);
        }
        attachment.put(key, value);
    }

    /**
     * 获取自定义对象
     */
    public Object getExtra() {
        return extra;
    }

    /**
     * 设置自定义对象，不受NVS管理
     *
     * @param extra 自定义对象
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * 获取特效名字
     */
    public String getEffectName() {
        return effectName;
    }

    /**
     * Only assigns the field; earlier paramMap values are not replayed into the newly attached
     * effect.
     */
    final void setEffect(NvsEffect effect) {
        this.effect = effect;
    }

    void setEffectName(String effectName) {
        this.effectName = effectName;
    }


    /**
     * 是否是内置特效
     */
    public boolean isBuiltIn() {
        return builtIn;
    }

    final void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    protected final NvsEffect getEffect() {
        return effect;
    }

    /**
     * 获取分辨率
     */
    public NvSize getExpectedTextureSize() {
        return expectedTextureSize;
    }

    /**
     * 设置分辨率
     *
     * @param expectedTextureSize 分辨率
     */
    public void setExpectedTextureSize(NvSize expectedTextureSize) {
        this.expectedTextureSize = expectedTextureSize;
    }

    /**
     * 拷贝特效.
     */
    @Override
    public EffectFx copy() {
        // Round-trips through JSON and deserializes into the runtime class, so a subclass gets an
        // instance of its own type back; the transient effect is not carried over.
        String json = toJson();
        return JsonUtils.fromJson(json, this.getClass());
    }

    /**
     * 获取浮点属性值
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public float getFloatValue(String key, float defaultValue) {
        FxParam fxParam = paramMap.get(key);
        // A stored Float is returned as is, and a Double such as 0.75 is narrowed to 0.75f.
        // Anything else, including an Integer under the same key, yields defaultValue.
        if (fxParam != null && fxParam.value instanceof Float) {
            return (float) fxParam.value;
        } else if (fxParam != null && fxParam.value instanceof Double) {
            return ((Double) fxParam.value).floatValue();
        }
        return defaultValue;
    }

    /**
     * 设置浮点属性值
     *
     * @param key   参数key
     * @param value 值
     */
    public void setFloatValue(String key, float value) {
        // NaN and infinities are dropped silently, so neither paramMap nor the effect changes. For
        // example, setFloatValue(k, 1f/0) keeps the previous value.
        boolean validate = !Float.isInfinite(value) && !Float.isNaN(value);
        if (validate) {
            paramMap.put(key, new FxParam("float", key, value));
            setNvsFloatValue(key, value);
        }
    }

    protected void setNvsFloatValue(String key, float value) {
        if (effect != null) {
            effect.setFloatVal(key, value);
        }
    }

    /**
     * 获取整型属性值
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public int getIntValue(String key) {
        FxParam fxParam = paramMap.get(key);
        // A Double is truncated toward zero, so 2.9 gives 2. A missing or non-numeric entry gives
        // -1, which cannot be told apart from a stored -1.
        if (fxParam != null && fxParam.value instanceof Integer) {
            return (int) fxParam.value;
        } else if (fxParam != null && fxParam.value instanceof Double) {
            return ((Double) fxParam.value).intValue();
        }
        return -1;
    }


    /**
     * 获取整型属性值(直接从NvsEffect中取)
     *
     * @param key intrinsicParamName or builtinParamName
     */
    protected int getNvsIntValue(String key) {
        // Returns -1 when no effect is attached, without consulting paramMap.
        int enumVal = -1;
        if (effect != null) {
            enumVal = effect.getIntVal(key);
        }
        return enumVal;
    }

    /**
     * 设置整型属性值
     *
     * @param key   intrinsicParamName or builtinParamName
     * @param value 值
     */
    public void setIntValue(String key, int value) {
        paramMap.put(key, new FxParam("int", key, value));
        setNvsIntValue(key, value);
    }

    protected void setNvsIntValue(String key, int value) {
        if (effect != null) {
            effect.setIntVal(key, value);
        }
    }

    /**
     * 获取字符型属性值
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public String getStringValue(String key) {
        FxParam fxParam = paramMap.get(key);
        // Missing keys and non-string values both yield the empty string, never null.
        String value = "";
        if (fxParam != null && fxParam.value instanceof String) {
            value = (String) fxParam.value;
        }
        return value;
    }

    /**
     * 获取字符型属性值(直接从NvsEffect中取)
     *
     * @param key intrinsicParamName or builtinParamName
     */
    protected String getNvsStringValue(String key) {
        return effect != null ? effect.getStringVal(key) : "";
    }

    /**
     * 设置字符型属性值
     *
     * @param key   intrinsicParamName or builtinParamName
     * @param value 值
     */

    public void setStringValue(String key, String value) {
        paramMap.put(key, new FxParam("string", key, value));
        setNvsStringValue(key, value);
    }

    protected void setNvsStringValue(String key, String value) {
        if (effect != null) {
            effect.setStringVal(key, value);
        }
    }

    /**
     * 设置数据区域参数值
     *
     * @param key           intrinsicParamName or builtinParamName
     * @param arbDataValMap 蒙版数据
     */
    public void setArbDataVal(String key, NvMaskModel arbDataValMap) {
        // The whole model is stored, but only its region info's mask region info is passed to the
        // effect. A null model is stored too and sends null to the effect.
        paramMap.put(key, new FxParam("object", key, arbDataValMap));
        if (effect != null) {
            effect.setArbDataVal(key, arbDataValMap == null ? null : arbDataValMap.regionInfo.getMaskRegionInfo());
        }
    }

    /**
     * Bypasses paramMap, so the value is not seen by getArbDataVal and is not part of the recorded
     * parameters.
     */
    public void setNvsArbDataVal(String key, NvsMaskRegionInfo maskRegionInfo) {
        if (effect != null) {
            effect.setArbDataVal(key, maskRegionInfo);
        }
    }

    /**
     * 获取表达式变量类型参数的值
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public double getExprVarValue(String key) {
        FxParam fxParam = paramMap.get(key);
        // Only a Double counts; any other stored type yields 0.
        if (fxParam != null && fxParam.value instanceof Double) {
            return (double) fxParam.value;
        }
        return 0;
    }

    /**
     * 获取表达式变量类型参数的值(直接从NvsEffect中取)
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public double getNvsExprVarValue(String key) {
        // Reads the effect rather than paramMap, so it can differ from getExprVarValue after a
        // value was pushed through setNvsExprVar alone.
        double value = 0;
        if (effect != null) {
            value = effect.getExprVar(key);
        }
        return value;
    }

    /**
     * 设置表达式变量类型参数的值
     *
     * @param key   intrinsicParamName or builtinParamName
     * @param value 值
     */
    public void setExprVar(String key, double value) {
        paramMap.put(key, new FxParam("expression", key, value));
        setNvsExprVar(key, value);
    }

    protected void setNvsExprVar(String key, double value) {
        if (effect != null) {
            effect.setExprVar(key, value);
        }
    }

    /**
     * 获取特效对应的比例
     */
    public EffectRational getRational() {
        // Returns a fresh 9:16 rational on each call without storing it, so changing the returned
        // object does not affect this effect.
        if (nvsRational == null) {
            EffectRational rational = new EffectRational(9, 16);
            return rational;
        }
        return nvsRational;
    }

    /**
     * 设置特效对应的比例
     *
     * @param rational 比例
     */
    public void setRational(EffectRational rational) {
        this.nvsRational = rational;
    }

    /**
     * 获取布尔类型变量参数值
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        FxParam fxParam = paramMap.get(key);
        // A non-Boolean entry under the key yields defaultValue.
        if (fxParam != null && fxParam.value instanceof Boolean) {
            return (boolean) fxParam.value;
        }
        return defaultValue;
    }

    /**
     * 获取布尔类型变量参数值(直接使用Nvs方法获取特效值的方式)
     *
     * @param key intrinsicParamName or builtinParamName
     */
    protected boolean getNvsBooleanValue(String key) {
        // Returns false when no effect is attached.
        boolean value = false;
        if (effect != null) {
            value = effect.getBooleanVal(key);
        }
        return value;
    }

    /**
     * 设置布尔类型变量参数值
     *
     * @param key   intrinsicParamName or builtinParamName
     * @param value 值
     */
    public void setBooleanValue(String key, boolean value) {
        paramMap.put(key, new FxParam("boolean", key, value));
        setNvsBooleanValue(key, value);
    }

    protected void setNvsBooleanValue(String key, boolean value) {
        if (effect != null) {
            effect.setBooleanVal(key, value);
        }
    }

    /**
     * 获取数据区域变量参数
     *
     * @param key intrinsicParamName or builtinParamName
     */
    public NvMaskModel getArbDataVal(String key) {
        FxParam fxParam = paramMap.get(key);
        NvMaskModel value = null;
        // Only NvMaskModel values stored by setArbDataVal are returned; values pushed through
        // setNvsArbDataVal are not seen here.
        if (fxParam != null && fxParam.value instanceof NvMaskModel) {
            value = (NvMaskModel) fxParam.value;
        }
        return value;
    }

    /**
     * 设置颜色变量参数
     *
     * @param key   intrinsicParamName or builtinParamName
     * @param value 值
     */
    public void setColorVal(String key, EffectColor value) {
        // A null colour is recorded in paramMap, but nothing is sent to the effect.
        paramMap.put(key, new FxParam("color", key, value));
        if (effect != null && value != null) {
            effect.setColorVal(key, value.getNvsColor());
        }
    }
}
