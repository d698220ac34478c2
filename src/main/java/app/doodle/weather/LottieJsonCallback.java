/*
 * A Lottie listener that, when a composition finishes loading, only logs its source label; the
 * composition itself is neither used nor stored.
 */
package app.doodle.weather;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import brandtracking.BrandTrackingLogger;

public final class LottieJsonCallback implements LottieListener<LottieComposition> {

    public final String sourceLabel;

    public LottieJsonCallback(String sourceLabel) {
        this.sourceLabel = sourceLabel;
    }

    @Override
    public final void onResult(LottieComposition composition) {
        BrandTrackingLogger.log("fromJsonReader result = " + sourceLabel);
    }
}
