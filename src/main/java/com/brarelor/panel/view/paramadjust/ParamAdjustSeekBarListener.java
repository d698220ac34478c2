/*
 * Turns seek-bar touches and progress changes into intensity updates on the owning
 * ParamAdjustView. The displayed value follows every change, but only touch start and user-driven
 * progress write the intensity and notify the callback.
 */
package com.brarelor.panel.view.paramadjust;

public final class ParamAdjustSeekBarListener implements ParamAdjustSeekBar.SeekBarListener {
    final ParamAdjustView view;

    ParamAdjustSeekBarListener(ParamAdjustView view) {
        this.view = view;
    }

    @Override
    public void onTouchStart(float value) {
        // With no intensity bound, the touch is ignored and no callback fires.
        if (this.view.intensity != null) {
            this.view.intensity.setIntensity(value);
            if (this.view.callback != null) {
                this.view.callback.onIntensityChanged(this.view.intensity, true);
            }
        }
    }

    @Override
    public void onTouchEnd(float value) {
    }

    @Override
    public void onProgressChanged(float value, boolean fromUser) {
        // The displayed value is updated before the fromUser check, so programmatic changes still
        // show on screen.
        this.view.updateValue(value);
        if (fromUser && this.view.intensity != null) {
            this.view.intensity.setIntensity(value);
            if (this.view.callback != null) {
                // The flag passed here is false, while onTouchStart passes true, so the callback
                // can tell the touch-start update apart from drag updates.
                this.view.callback.onIntensityChanged(this.view.intensity, false);
            }
        }
    }
}
