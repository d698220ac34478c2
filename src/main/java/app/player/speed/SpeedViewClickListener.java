/*
 * Click listener whose onClick reads VideoPlaySpeedView.DEFAULT_INDEX and then returns, with no
 * other effect on the view.
 */
package app.player.speed;

import android.view.View;

import com.alrivik.feature.player.floatmore.VideoPlaySpeedView;

public final class SpeedViewClickListener implements View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int unused = VideoPlaySpeedView.DEFAULT_INDEX;
    }
}
