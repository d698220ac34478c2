/*
 * Holds the observable state of the watermark editor that is shared by the window and its result
 * handlers. This covers the current WatermarkConfig, the preview bounds and centre, three numeric
 * values seeded from the context, the watermark text, an enabled flag, and one-shot events carried
 * in EventLiveData. AntiTheftWindow hands getEnabled to the SVIP purchase helper and observes the
 * streams returned by getResetEvent and getBitmapEvent. Apart from updateConfig, which adjusts a
 * config before publishing it, the accessors return their fields unchanged.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.RectF;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AntiTheftViewModel {

    private final MutableLiveData<WatermarkConfig> config = new MutableLiveData();
    private final MutableLiveData<int[]> center = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> bitmapEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> clearEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> dismissEvent = new EventLiveData<>();
    private final MutableLiveData<RectF> bounds = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> refreshEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> resetEvent = new EventLiveData<>();
    private final MutableLiveData<Integer> widthValue;
    private final MutableLiveData<Integer> heightValue;
    private final MutableLiveData<Integer> alphaValue;

    private final MutableLiveData<String> watermarkText;

    private final EventLiveData<Integer> sizeEvent = new EventLiveData<>();
    private final MutableLiveData<String> text = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();

    /**
     * watermarkText starts null, which TextUtils.isEmpty in AntiTheftWindow treats as empty. Until
     * text is set, the reset event and the back key therefore exit without the purchase check or
     * the dialog. The three numeric values are read from the context only here.
     */
    public AntiTheftViewModel(AntiTheftContext ctx) {
        widthValue = new MutableLiveData<>(ctx.getSize());
        heightValue = new MutableLiveData<>(ctx.getAlpha());
        alphaValue = new MutableLiveData<>(ctx.getSelectedColor().getColor());
        watermarkText = new MutableLiveData<>(null);
    }

    public EventLiveData<ActionParams2> getClearEvent() {
        return bitmapEvent;
    }

    public MutableLiveData<String> getText() {
        return text;
    }

    public MutableLiveData<WatermarkConfig> getConfig() {
        return config;
    }

    /**
     * When both a config and bounds exist, the config is stamped with the bounds' size before
     * publishing: the bounds width goes through setHeight and the bounds height through setWidth.
     * AntiTheftWatermarkPainter divides the canvas width by getHeight, so text scales against the
     * preview width. A null config, or a missing bounds value, is published as given. setValue
     * must be called on the main thread.
     */
    public void updateConfig(WatermarkConfig config) {
        if (config != null && getBounds().getValue() != null) {
            RectF rectF = getBounds().getValue();
            config.setHeight((int) rectF.width());
            config.setWidth((int) rectF.height());
        }
        this.config.setValue(config);
    }

    public EventLiveData<ActionParams2> getBitmapEvent() {
        return clearEvent;
    }

    public MutableLiveData<int[]> getCenter() {
        return center;
    }

    public EventLiveData<ActionParams2> getDismissEvent() {
        return dismissEvent;
    }

    public EventLiveData<ActionParams2> getResetEvent() {
        return resetEvent;
    }

    public MutableLiveData<RectF> getBounds() {
        return bounds;
    }

    public EventLiveData<ActionParams2> getRefreshEvent() {
        return refreshEvent;
    }

    public MutableLiveData<Integer> getWidth() {
        return widthValue;
    }

    public MutableLiveData<Integer> getAlpha() {
        return alphaValue;
    }

    public MutableLiveData<Integer> getHeight() {
        return heightValue;
    }

    public EventLiveData<Integer> getSizeEvent() {
        return sizeEvent;
    }

    /**
     * Passed by AntiTheftWindow to the SVIP helper builder as its VIP live data.
     */
    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<String> getWatermarkText() {
        return watermarkText;
    }
}
