/*
 * Supplies the left tips label by looking up tv_left_tips inside the given SetAnchorSeekBar. The
 * lookup runs on every invoke, and the cast assumes a TextView.
 */
package video.setanchor.ui;

import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

public final class LeftTipsViewFactory implements Function0<TextView> {

    public final SetAnchorSeekBar seekBar;

    public LeftTipsViewFactory(SetAnchorSeekBar setAnchorSeekBar) {
        this.seekBar = setAnchorSeekBar;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.seekBar.findViewById(R.id.tv_left_tips);
    }
}
