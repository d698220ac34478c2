/*
 * Supplies the right time label by looking up tv_right_time inside the given SetAnchorSeekBar. The
 * lookup runs on every invoke, and the cast assumes a TextView.
 */
package video.setanchor.ui;

import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

public final class RightTimeViewFactory implements Function0<TextView> {

    public final SetAnchorSeekBar seekBar;

    public RightTimeViewFactory(SetAnchorSeekBar setAnchorSeekBar) {
        this.seekBar = setAnchorSeekBar;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.seekBar.findViewById(R.id.tv_right_time);
    }
}
