/*
 * Turns seek bar movement into presenter updates for the menu: each user drag step applies the
 * converted value with false, and releasing the bar applies the final value with true and then
 * reports usage.
 */
package adjust;

import android.widget.SeekBar;

/**
 * Seek bar listener for {@link AdjustMenuFragment}.
 */
class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final AdjustMenuFragment menu;

    AdjustSeekBarListener(AdjustMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code, such as the menu's setSeekBarProgress calls, arrive with
        // fromUser false and are ignored.
        if (fromUser) {
            float value = menu.presenter.progressToValue(progress);
            menu.presenter.applyValue(value, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float progressValue = menu.presenter.progressToValue(seekBar.getProgress());
        menu.presenter.applyValue(progressValue, true);
        menu.presenter.reportUsage();
    }
}
