/*
 * VideoFx replays a video effect's stored state onto the engine object when bindToEffect runs. It
 * restores filter intensity for the "filter" tag, turns a deserialized watermark attachment into
 * WorkMarkData, and pushes each entry of paramMap through the setter that matches its declared
 * type. Values that come back from JSON as generic maps are rebuilt into typed objects by a JSON
 * round trip. The mosaic description and any paints are applied last.
 */
package com.veltatix.engine.effect;

import com.google.gson.internal.LinkedTreeMap;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.veltatix.engine.effect.fx.EffectPaint;
import com.veltatix.engine.effect.fx.EffectVideoFx;
import com.veltatix.engine.effect.fx.FxParam;

import java.util.Iterator;
import java.util.Map;

public class VideoFx extends EffectVideoFx {
    /**
     * 水印附件的key
     */
    public static final String ATTACHMENT_WATER_MARK = "water_mark";
    public static final String ATTACHMENT_WATER_MARK_ID = "water_mark_id";

    public VideoFx(String tag, boolean isNeedCreateNvsObj, EffectRational rational) {
        super(tag, isNeedCreateNvsObj, rational);
    }

    @Override
    public void bindToEffect() {
        String tag = getTag();
        if ("filter".equals(tag)) {
            setFilterIntensity(getFilterIntensity());
        }
        Object waterMarkData = getAttachment(ATTACHMENT_WATER_MARK);
        // Gson reads an untyped attachment back as a LinkedTreeMap. Serializing it and parsing the
        // result as WorkMarkData restores the typed object, which then replaces the map, so later
        // reads get WorkMarkData.
        if(waterMarkData instanceof LinkedTreeMap){
            WorkMarkData workMarkData = JsonUtils.fromJson(JsonUtils.toJson(waterMarkData), WorkMarkData.class);
            setAttachment(ATTACHMENT_WATER_MARK, workMarkData);
        }
        //设置自定义的参数
        Iterator<Map.Entry<String, FxParam>> iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, FxParam> entry = iterator.next();
            String name = entry.getKey();
            FxParam fxParam = entry.getValue();
            String type = fxParam.getType();
            switch (type){
                case "float":
                    // Gson parses JSON numbers held as Object into Double, while values set in
                    // memory may still be Float. Both are narrowed to float, and any other value
                    // type is skipped.
                    if(fxParam.getValue() instanceof Double) {
                        double ret = (Double) fxParam.getValue();
                        setNvsFloatValue(name, (float) ret);
                    }
                    else if(fxParam.getValue() instanceof Float){
                        float ret = (Float) fxParam.getValue();
                        setNvsFloatValue(name, ret);
                    }
                    break;
                case "int":
                    // Any Number is truncated to its int part, so a deserialized 3.0 and 3.7 both
                    // give 3. A value that is not a Number is cast directly.
                    Integer intVal = fxParam.getValue() instanceof Number ? Integer.valueOf(((Number) fxParam.getValue()).intValue()) : (Integer) fxParam.getValue();
                    setNvsIntValue(name,intVal );
                    break;
                case "string":
                    String strVal = (String) fxParam.getValue();
                    setNvsStringValue(name, strVal);
                    break;
                case "boolean":
                    Boolean booleanVal = (Boolean) fxParam.getValue();
                    setNvsBooleanValue(name, booleanVal);
                    break;
                case "object":
                    Object objectVal = fxParam.getValue();

                    // Only the object parameter named "Region Data" is applied, rebuilt as an
                    // NvMaskModel; other object parameters are left untouched.
                    if("Region Data".equals(name)){
                        NvMaskModel nvMaskModel = JsonUtils.fromJson(JsonUtils.toJson(objectVal), NvMaskModel.class);
                        setArbDataVal(name, nvMaskModel);
                    }
                    break;
                case "color":
                    Object colorEffect = fxParam.getValue();
                    // A color is applied when it is an EffectColor, or a generic map converted to
                    // one through JSON.
                    if(colorEffect instanceof EffectColor){
                        setColorVal(name, (EffectColor)colorEffect);
                    } else if (colorEffect instanceof Map) {
                        EffectColor effectColor = JsonUtils.fromJson(JsonUtils.toJson(colorEffect), EffectColor.class);
                        setColorVal(name, effectColor);
                    }
                    break;
                // Parameters with an unrecognized type are ignored.
                default:
                    break;
            }
        }
        updateMosaicDescription(getMosaicDescription());
        // The canvas size is set before any paint is bound, and each paint passes
        // checkPaintContext before its own bindToEffect.
        if (effectPaintList != null) {
            setCanvasSize(getCanvasSize());
            for (EffectPaint paint : effectPaintList) {
                checkPaintContext(paint);
                paint.bindToEffect();
            }
        }
    }

}
