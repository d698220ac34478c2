/*
 * Mutable settings for one capture mode: its sizes, a support flag, charge-limit rules and UI
 * text. The setters return this so calls can be chained. CMResolutionConfigManager also writes the
 * package-private fields directly.
 */
package com.alrivik.feature.study.main.camera.base;

import android.util.Size;

import androidx.annotation.Nullable;

public class CaptureModeConfig {
    /**
     * Stays false unless it is set. Among the configs the manager builds, only its default is
     * marked supported.
     */
    boolean supported = false;
    Size expectSize;
    Size outputSize;
    /**
     * Null until setActualSize is called. The default config sets it to null explicitly.
     */
    @Nullable
    Size actualSize;
    @Nullable
    Size maxSize;
    private boolean limitEnabled;
    private ChargesTiming chargesTiming;
    private String tip;
    private String description;
    private boolean freeLimit;
    private boolean showHint;

    @Nullable
    public Size getActualSize() {
        return actualSize;
    }

    public ChargesTiming getChargesTiming() {
        return chargesTiming;
    }

    public CaptureModeConfig(Size expectSize) {
        this.expectSize = expectSize;
    }

    public Size getOutputSize() {
        return outputSize;
    }

    public Size getExpectSize() {
        return expectSize;
    }

    public String getDescription() {
        return description;
    }

    public String getTip() {
        return tip;
    }

    public boolean isShowHint() {
        return showHint;
    }

    /**
     * Returns false only when the timing matches the configured one, the limit is on and freeLimit
     * is off; every other case returns true. For example, the high-quality config (EXPORT, limit
     * on, not free) gives false for EXPORT and true for SELECT. A config that never called
     * setChargeLimit returns true for every timing.
     */
    public boolean needsCharge(ChargesTiming timing) {
        return timing != chargesTiming || !limitEnabled || freeLimit;
    }

    public boolean isFreeLimit() {
        return freeLimit;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public CaptureModeConfig setMaxSize(Size maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public CaptureModeConfig setActualSize(Size actualSize) {
        this.actualSize = actualSize;
        return this;
    }

    public CaptureModeConfig setShowHint(boolean showHint) {
        this.showHint = showHint;
        return this;
    }

    public CaptureModeConfig setOutputSize(Size outputSize) {
        this.outputSize = outputSize;
        return this;
    }

    public CaptureModeConfig setFreeLimit(boolean freeLimit) {
        this.freeLimit = freeLimit;
        return this;
    }

    public CaptureModeConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public CaptureModeConfig setSupported(boolean supported) {
        this.supported = supported;
        return this;
    }

    public CaptureModeConfig setTip(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * Sets both values together, because needsCharge only consults the timing while the limit is
     * enabled.
     */
    public CaptureModeConfig setChargeLimit(boolean limitEnabled, ChargesTiming chargesTiming) {
        this.limitEnabled = limitEnabled;
        this.chargesTiming = chargesTiming;
        return this;
    }

    public enum ChargesTiming {
        SELECT, EXPORT
    }

    @Override
    public String toString() {
        // Leaves out the output size and the UI fields.
        return "{" +
                "expect_size:" + expectSize +
                ", actual_size:" + actualSize +
                ", max_size:" + maxSize +
                ", support:" + supported +
                '}';
    }
}
