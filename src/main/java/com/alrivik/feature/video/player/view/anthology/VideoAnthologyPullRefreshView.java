/*
 * Pull-to-refresh header for the anthology list: it inflates a 44dp-high layout whose looping
 * Lottie loading animation starts hidden. As a PullRefreshListener it shows and starts the
 * animation for refresh states 1, 2 and 3, and hideRefresh stops and hides it. The reset, cancel
 * and done callbacks do nothing, so only hideRefresh ends the animation.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class VideoAnthologyPullRefreshView extends ConstraintLayout implements VideoAnthologyLayout.PullRefreshListener {

    private LottieAnimationViewEx animationView;

    public VideoAnthologyPullRefreshView(Context context) {
        this(context, null);
    }

    public VideoAnthologyPullRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyPullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_anthology_panel_header, this);

        int densityDpi = ResourceUtil.sDensityDpi;
        int headerHeight = DimenUtil.dpToPx(44.0f);
        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        animationView = findViewById(R.id.lottie_video_anthology_panel_header);
        animationView.setAnimation("lottie/anthology/loading/data.json");
        // A repeat count of -1 makes the animation loop until it is cancelled in hideRefresh.
        animationView.setRepeatCount(-1);
        animationView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshStateChanged(int state) {
        if (state == 1 || state == 2 || state == 3) {
            // Both checks keep repeated state callbacks from touching a view that is already
            // visible or an animation that is already running; any other state leaves the
            // animation as it is.
            if (animationView.getVisibility() != VISIBLE) {
                animationView.setVisibility(VISIBLE);
            }
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        }
    }

    @Override
    public void onPullReset() {

    }

    @Override
    public void onRefreshCancel() {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void hideRefresh() {
        // Cancel only a running animation, then hide the view whatever its state.
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setVisibility(GONE);
    }
}
