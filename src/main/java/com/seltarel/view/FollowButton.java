/*
 * Builds a pill-shaped follow button in code from an add icon and a label. setFollowed switches
 * between two looks. Unfollowed has white "关注" text with the icon on the unfollow background.
 * Followed has dark "已关注" text with no icon on the followed background. The other setters change
 * the icon, text or colour directly, and clicks are registered on the whole button.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

public class FollowButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public FollowButton(Context context) {
        super(context);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds to the nearest pixel, e.g. 12dp at density 2.625 gives 31.5 + 0.5 = 32px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.unfollow_button_background);
        // Only horizontal padding is set, so the button's height comes from its layout params and
        // the 16dp icon or text.
        setPadding(dpToPx(12), 0, dpToPx(12), 0);

        // 图标
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.planet_follow_add);
        LayoutParams lp = new LayoutParams(dpToPx(16), dpToPx(16));
        lp.setMargins(0, 0, dpToPx(4), 0);
        icon.setLayoutParams(lp);
        addView(icon);

        // 文字
        label = new TextView(context);
        label.setText("关注");
        // The single-argument setTextSize interprets 12 as sp.
        label.setTextSize(12);
        label.setTypeface(Typeface.create("PingFangSC-Semibold", Typeface.BOLD));
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        label.setLineSpacing(0, 1.0f);
        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Weight 1 gives the label whatever width is left after the icon and its 4dp margin when
        // the button is wider than its content.
        labelParams.weight = 1;
        label.setLayoutParams(labelParams);
        addView(label);
    }

    /**
     * Each branch sets text, colour, background and icon visibility, so calling it repeatedly with
     * either value fully restores that state.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            label.setText("已关注");
            label.setTextColor(0xFF231A40);
            setBackgroundResource(R.drawable.followed_button_background);
            icon.setVisibility(GONE);
        } else {
            label.setText("关注");
            label.setTextColor(0xFFFFFFFF);
            setBackgroundResource(R.drawable.unfollow_button_background);
            icon.setVisibility(VISIBLE);
            // Resets the add icon, overriding any resource set earlier through setIcon.
            icon.setImageResource(R.drawable.planet_follow_add);
        }
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    /**
     * Registers the listener on the whole button, not just the label or icon.
     */
    public void setOnFollowClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }
}
