/*
 * Adds activation-specific settings on top of SDKConfig: ARGB colours for the back button and two
 * flags, read by other SDK code through plain getters and setters. The defaults are a background
 * of 0xDDFF6118 (alpha 0xDD), an opaque white foreground, activationRequestManual true and
 * requestMultiSegment false.
 */
package com.uc.channelsdk.activation.export;

import com.uc.channelsdk.base.export.SDKConfig;

public class ActivationConfig extends SDKConfig {

    private int backBtnBgColor = 0xDDFF6118;
    private int backBtnFgColor = 0xFFFFFFFF;
    private boolean activationRequestManual = true;
    private boolean requestMultiSegment;

    /**
     * The app key is held by SDKConfig, and Bridge.initialize reads it back through getAppKey.
     */
    public ActivationConfig(String appKey) {
        super(appKey);
    }

    public int getBackBtnBgColor() {
        return backBtnBgColor;
    }

    public int getBackBtnFgColor() {
        return backBtnFgColor;
    }

    public boolean isActivationRequestManual() {
        return activationRequestManual;
    }

    public boolean isRequestMultiSegment() {
        return requestMultiSegment;
    }

    public void setActivationRequestManual(boolean activationRequestManual) {
        this.activationRequestManual = activationRequestManual;
    }

    public void setBackBtnBgColor(int backBtnBgColor) {
        this.backBtnBgColor = backBtnBgColor;
    }

    public void setBackBtnFgColor(int backBtnFgColor) {
        this.backBtnFgColor = backBtnFgColor;
    }

    public void setRequestMultiSegment(boolean requestMultiSegment) {
        this.requestMultiSegment = requestMultiSegment;
    }
}
