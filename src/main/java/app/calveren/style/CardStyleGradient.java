/*
 * Card style that paints the target view with a vertical gradient and centers it, spanning the
 * full device width and leaving URLs untouched.
 */
package app.calveren.style;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;
import com.alrivik.ui.resource.ResourceUtil;

public class CardStyleGradient implements CardStyle {
    @Override
    public String replaceHeightPlaceholder(CalveRenCommonCmsData cmsData, String url) {
        return url;
    }

    @Override
    public void applyStyle(CalveRenWrapper calveRenWrapper, View targetView, CalveRenCommonCmsData cmsData) {
        if (calveRenWrapper == null || targetView == null) {
            return;
        }
        // Dark theme uses two fixed color values. The light theme uses six stops of the same color
        // resource, the first four at factor 1.0, then 0.9 and 0.0.
        int[] gradientColors;
        if (ResourceUtil.isDarkTheme()) {
            gradientColors = new int[2];
            gradientColors[0] = 620756991;
            gradientColors[1] = 16777215;
        } else {
            gradientColors = new int[6];
            gradientColors[0] = ResourceUtil.getColor("sug_integrate_background_top", 1.0f);
            gradientColors[1] = ResourceUtil.getColor("sug_integrate_background_top", 1.0f);
            gradientColors[2] = ResourceUtil.getColor("sug_integrate_background_top", 1.0f);
            gradientColors[3] = ResourceUtil.getColor("sug_integrate_background_top", 1.0f);
            gradientColors[4] = ResourceUtil.getColor("sug_integrate_background_top", 0.9f);
            gradientColors[5] = ResourceUtil.getColor("sug_integrate_background_top", 0.0f);
        }
        // GradientDrawable spaces the colors evenly, so the six light stops sit at 0, 20, 40, 60,
        // 80 and 100 percent of the height. The top 60 percent is therefore uniform, and only the
        // bottom 40 percent fades.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        targetView.setBackground(shape);

        // Existing params must be FrameLayout.LayoutParams or the cast throws; a view without
        // params gets wrap-content ones.
        LayoutParams layoutParams = (LayoutParams) targetView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        targetView.setLayoutParams(layoutParams);
    }

    @Override
    public int getWidth() {
        return ScreenMetrics.instance.getDeviceWidth();
    }
}
