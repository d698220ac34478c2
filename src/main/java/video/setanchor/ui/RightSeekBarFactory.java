/*
 * Supplies the right seek bar by looking up seek_bar_right inside the given SetAnchorSeekBar. The
 * lookup runs on every invoke, and the cast assumes that view is a SeekBar.
 */
package video.setanchor.ui;

import android.widget.SeekBar;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

public final class RightSeekBarFactory implements Function0<SeekBar> {

    public final SetAnchorSeekBar seekBar;

    public RightSeekBarFactory(SetAnchorSeekBar setAnchorSeekBar) {
        this.seekBar = setAnchorSeekBar;
    }

    @Override
    public final SeekBar invoke() {
        return (SeekBar) this.seekBar.findViewById(R.id.seek_bar_right);
    }
}
