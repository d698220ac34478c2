/*
 * Builds the splash screen's click banner from plain views and reports fixed banner sizes.
 * createBannerView puts a horizontal row holding a one-line white label and a 16 dp forward arrow
 * inside a FrameLayout. The row is centered, 54 dp tall, with 18 dp side margins, and the
 * container is tagged "default_banner_tag" so it can be found later. computeBannerSize writes four
 * fixed dp sizes, converted to pixels, into a caller-supplied array. getInstance exposes one
 * lazily created instance through a holder class.
 */
package app.splash.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.belnotec.adversdk.config.utils.DensityUtils;
import app.display3.DisplayUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates the default splash click banner view.
 */
public class SplashBannerFactory {

    private static class InstanceHolder {
        private static final SplashBannerFactory INSTANCE = new SplashBannerFactory(null);
    }

    public static SplashBannerFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static AtomicBoolean sUsed = new AtomicBoolean(false);

    /**
     * Package-private constructor taking a BannerToken, which it ignores; the holder passes null.
     */
    SplashBannerFactory(BannerToken token) {
    }

    public View createBannerView(@NonNull Context context, boolean isLandScape, @Nullable Object segmentSource, @Nullable String tipText) {
        FrameLayout contentContainer = new FrameLayout(context);
        LinearLayout defaultBannerViewWrapper = new LinearLayout(context);
        defaultBannerViewWrapper.setBackgroundResource(R.drawable.splash_click_banner);
        // Uneven side padding: 20 dp before the text and 14 dp after the arrow.
        defaultBannerViewWrapper.setPadding(DisplayUtils.dpToPx(context, 20f), 0, DisplayUtils.dpToPx(context, 14f), 0);
        defaultBannerViewWrapper.setOrientation(LinearLayout.HORIZONTAL);
        defaultBannerViewWrapper.setGravity(Gravity.CENTER_VERTICAL);
        TextView actionText = new TextView(context);
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextColor(Color.WHITE);
        actionText.setSingleLine();
        // A 1 dp bottom padding raises the text slightly within the vertically centered row.
        actionText.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 1f));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        // A null or empty tipText falls back to a built-in default prompt.
        if (TextUtils.isEmpty(tipText)) {
            actionText.setText("点击跳转详情页或第三方应用");
        } else {
            actionText.setText(tipText);
        }
        defaultBannerViewWrapper.addView(actionText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View forward = new View(context);
        forward.setBackgroundResource(R.drawable.config_forward_arrow);
        // The arrow is a square with the same 16 dp as the text size, so both sit at similar scale
        // in the row.
        int size = DisplayUtils.dpToPx(context, 16f);
        defaultBannerViewWrapper.addView(forward, new FrameLayout.LayoutParams(size, size));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(context, 54f));
        params.leftMargin = DisplayUtils.dpToPx(context, 18f);
        params.rightMargin = DisplayUtils.dpToPx(context, 18f);
        // The 54 dp row is centered in the container, and the margins keep it 18 dp clear of each
        // side.
        params.gravity = Gravity.CENTER;
        contentContainer.addView(defaultBannerViewWrapper, params);
        // The tag is set on the outer container, not on the row, so lookups by tag find the
        // FrameLayout.
        contentContainer.setTag("default_banner_tag");
        return contentContainer;
    }

    /**
     * Fills the first four entries with the banner's sizes in pixels.
     */
    public void computeBannerSize(@NonNull Context context, @NonNull int[] sizesInOrder) {
        // An array shorter than four is left untouched without error; a longer one keeps its
        // entries from index 4 on.
        if (sizesInOrder.length < 4)
            return;
        // The last two entries equal the 54 dp banner height used in createBannerView.
        sizesInOrder[0] = DensityUtils.dipToPx(context, 60f);
        sizesInOrder[1] = DensityUtils.dipToPx(context, 30f);
        sizesInOrder[2] = DensityUtils.dipToPx(context, 54f);
        sizesInOrder[3] = DensityUtils.dipToPx(context, 54f);
    }
}
