/*
 * Builds a new rounded tip background on each call, filled with a fixed ARGB color and given a
 * 3.43 dp corner radius converted to pixels.
 */
package video.setanchor.ui;

import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

public final class TipBgDrawableFactory implements Function0<GradientDrawable> {

    @Override
    public final GradientDrawable invoke() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-16777216);
        gradientDrawable.setCornerRadius(ResourceUtil.dpToPx(3.43f));
        return gradientDrawable;
    }
}
