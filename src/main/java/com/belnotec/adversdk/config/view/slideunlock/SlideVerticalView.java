/*
 * Shows a vertical slide hint as four arrows that each fade in and out while rising 90dp.
 * startArrowAnimation sets the shared start and end offsets and then builds one AnimatorSet per
 * arrow. The sets are started together with staggered delays, so the arrows climb one after
 * another in an endless loop.
 */
package com.belnotec.adversdk.config.view.slideunlock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.belnotec.adversdk.config.utils.DensityUtils;

public class SlideVerticalView extends SlideAnimationBaseView {

    public SlideVerticalView(@NonNull SlideUnlockMainView.SlideConfig config) {
        super(config);
        LayoutInflater.from(getContext()).inflate(R.layout.splash_slide_unlock_vertical_layout, this, true);
    }

    /**
     * Pairs the alpha pulse with a translationY move from startTranslation to endTranslation, both
     * looping every 1000 ms. Because the fields are read when the animators are created,
     * startArrowAnimation must assign them first.
     */
    private AnimatorSet createArrowAnimation(ImageView arrow) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(arrow, "alpha", new float[]{0.1f, 0.4f, 1.0f, 0.0f, 0.0f});
        objectAnimator1.setDuration(1000);
        objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(arrow, "translationY", new float[]{startTranslation, endTranslation});
        objectAnimator2.setDuration(1000);
        objectAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2, objectAnimator1);
        return animatorSet;
    }

    @Override
    protected void startArrowAnimation() {
        ImageView arrow1 = findViewById(R.id.arrow1);
        ImageView arrow2 = findViewById(R.id.arrow2);
        ImageView arrow3 = findViewById(R.id.arrow3);
        ImageView arrow4 = findViewById(R.id.arrow4);
        // Every arrow starts from arrow1's offset. The end subtracts 90dp because screen y grows
        // downward, so the arrows move up, matching the upward swipe that SlideGestureListener
        // accepts.
        startTranslation = arrow1.getTranslationY();
        endTranslation = arrow1.getTranslationY() - DensityUtils.dipToPx(getContext(), 90f);

        AnimatorSet animatorSet1 = createArrowAnimation(arrow1);
        AnimatorSet animatorSet2 = createArrowAnimation(arrow2);
        // A 166 ms step between arrows keeps about one sixth of the 1000 ms cycle between
        // neighbours.
        animatorSet2.setStartDelay(166);
        AnimatorSet animatorSet3 = createArrowAnimation(arrow3);
        animatorSet3.setStartDelay(333);
        AnimatorSet animatorSet4 = createArrowAnimation(arrow4);
        animatorSet4.setStartDelay(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
        animatorSet.start();
    }
}
