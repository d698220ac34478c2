/*
 * Draws a black hint panel with a centred icon and bold gradient text. Behind them is a full-size
 * row that showHint fills with five copies of a remote image, separated by equal flexible gaps.
 * The constructor builds the fixed parts, while showHint supplies the text and image URL and
 * rebuilds the row on every call. The two getters give callers the row and the centre group.
 */
package com.alrivik.feature.video.player.view.gardadex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import image.ImageLoader;

import app.context2.AppContextHolder;

import ui.text.GradientUtils;

public class VelteFenSVipHintView extends FrameLayout {
    /**
     * Full-size row behind the centre group; its children are right-aligned and vertically
     * centred, and its contents are built by showHint.
     */
    private LinearLayout bgLayout;
    private TextView speedText;
    private ImageView speedIcon;
    private LinearLayout centerLayout;

    public VelteFenSVipHintView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        bgLayout = new LinearLayout(context);
        bgLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        // Added before centerLayout, so FrameLayout draws it underneath the icon and text.
        addView(bgLayout, layoutParams);

        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(centerLayout, layoutParams);

        speedIcon = new ImageView(context);
        speedIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_video_play_guide_speed.png"));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(30), DimenUtil.dpToPxI(30));
        linearLayoutParams.rightMargin = DimenUtil.dpToPxI(10);
        centerLayout.addView(speedIcon, linearLayoutParams);

        speedText = new TextView(context);
        speedText.setTextColor(Color.WHITE);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(20));
        speedText.setTypeface(Typeface.DEFAULT_BOLD);
        centerLayout.addView(speedText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showHint(String hintText, String iconUrl) {
        speedText.setText(hintText);
        // The gradient is applied right after the new text on every call.
        GradientUtils.applyTextGradient(speedText, true);

        Context context = getContext();
        // Clearing first stops repeated calls from stacking rows; without it, a second call would
        // leave 18 children instead of 9.
        bgLayout.removeAllViews();
        for (int i = 0; i < 5; ++i) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.with(AppContextHolder.getContext())
                    .load(iconUrl)
                    .into(imageView);
            bgLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // A zero-width spacer with weight 1 follows each of the first four images, so five
            // images and four equal gaps fill the width. i = 0 to 3 each add a spacer and i = 4
            // does not, which leaves the last image at the right edge.
            if (i < 4) {
                View view = new View(context);
                bgLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    public LinearLayout getBgLayout() {
        return bgLayout;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

}
