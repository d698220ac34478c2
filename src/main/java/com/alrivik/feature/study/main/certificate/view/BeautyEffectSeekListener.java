/*
 * Seek-bar callback for BeautyEffectMenuView. Each progress change is stored as the value of the
 * currently selected effect, the value text is refreshed, and the effect-value listener, if set,
 * receives the effect and the progress.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.widget.SeekBar;

class BeautyEffectSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEffectMenuView view;

    BeautyEffectSeekListener(BeautyEffectMenuView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BeautyEffectMenuView thisview = this.view;
        // Progress is stored as is, with no scaling, and it is stored for programmatic moves too,
        // because fromUser is never checked.
        BeautyEffectMenuView.getEffectValues(thisview).put(BeautyEffectMenuView.getSelectedEffect(thisview), progress);
        BeautyEffectMenuView.updateEffectValueText(thisview);
        if (BeautyEffectMenuView.getEffectValueListener(thisview) != null) {
            BeautyEffectMenuView.getEffectValueListener(thisview).onEffectValueChanged(BeautyEffectMenuView.getSelectedEffect(thisview), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
