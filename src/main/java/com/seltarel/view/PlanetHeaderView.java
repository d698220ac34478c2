/*
 * Builds a 60 dp horizontal header in code: a back tap area, a round avatar, a title with a
 * note-count subtitle that takes the leftover width, a follow button and a more button. bindData
 * fills the avatar, title, follow state and subtitle from PlanetDetailData. Click handling is
 * split. The setters only store listener objects. Each click handler runs only when its listener
 * is set; it casts that listener to a concrete class and passes the object's layout to a static
 * PlanetDetailLayout method.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seltarel.data.planet.PlanetDetailData;
import com.bririlin.browser.R;

import app.planet.PlanetHeaderFirstListener;
import app.planet.PlanetHeaderSecondListener;
import app.planet.PlanetHeaderThirdListener;
import ui.format.NumberFormatter;
import ui.format.ShapeDrawables;

public class PlanetHeaderView extends LinearLayout {
    private ImageView avatar;
    private TextView titleView;
    private TextView subtitleView;
    private FollowButton followButton;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Typed as the empty interfaces declared at the end of the class; their only uses are as a
     * non-null switch and, after a cast, as a carrier of a layout.
     */
    private OnBackClickListener backClickListener;
    private OnFollowClickListener followClickListener;
    private OnMoreClickListener moreClickListener;

    public PlanetHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public PlanetHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF8F8F9);
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ShapeDrawables.dpToPx(60)));
        // The back icon sits in a 24 dp wide container that spans the full 60 dp height, so the
        // whole column is tappable, not only the icon.
        FrameLayout backContainer = new FrameLayout(context);
        LayoutParams backContainerParams = new LayoutParams(
                ShapeDrawables.dpToPx(24), ViewGroup.LayoutParams.MATCH_PARENT);
        backContainerParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        backContainerParams.setMargins(ShapeDrawables.dpToPx(20), 0, 0, 0);
        backContainer.setLayoutParams(backContainerParams);

        // 创建返回按钮
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.planet_back);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                ShapeDrawables.dpToPx(24),ShapeDrawables.dpToPx(24));
        backParams.gravity = Gravity.CENTER;
        backButton.setLayoutParams(backParams);
        backContainer.addView(backButton);

        // 设置整个容器的点击事件
        backContainer.setOnClickListener(v -> {
            if (backClickListener != null) {
                // The stored listener has to be a PlanetHeaderFirstListener, because it is cast to
                // read its layout; with no listener set the tap does nothing.
                PlanetDetailLayout.onBackClicked(((PlanetHeaderFirstListener) backClickListener).layout);
            }
        });
        addView(backContainer, backContainerParams);

        avatar = new ImageView(context);
        LayoutParams avatarParams = new LayoutParams(
                ShapeDrawables.dpToPx(50), ShapeDrawables.dpToPx(50));
        avatarParams.setMargins(ShapeDrawables.dpToPx(2), ShapeDrawables.dpToPx(5), 0, ShapeDrawables.dpToPx(5));
        avatar.setLayoutParams(avatarParams);
        addView(avatar, avatarParams);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        LayoutParams textContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textContainerParams.setMargins(ShapeDrawables.dpToPx(16), 0, 0, 0);
        // Weight 1 gives the text block all the space left after the fixed-size views, pushing the
        // follow and more buttons to the right end.
        textContainerParams.weight = 1;
        textContainer.setLayoutParams(textContainerParams);
        addView(textContainer, textContainerParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.create("PingFangSC-Semibold", android.graphics.Typeface.BOLD));
        titleView.setTextColor(android.graphics.Color.parseColor("#231A40"));
        // One line with an end ellipsis, so a long title is cut instead of wrapping inside the
        // fixed 60 dp header.
        titleView.setSingleLine(true);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textContainer.addView(titleView, titleParams);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setTypeface(Typeface.create("PingFangSC-Semibold", android.graphics.Typeface.BOLD));
        subtitleView.setTextColor(android.graphics.Color.parseColor("#666666"));
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        LayoutParams subtitleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textContainer.addView(subtitleView, subtitleParams);
        followButton = new FollowButton(context);
        followButton.setText("关注");
        followButton.setIcon(R.drawable.planet_follow_add);
        // Starts with the unfollowed label, icon and background; bindData later passes the real
        // state through setFollowed.
        followButton.setBackgroundResource(R.drawable.unfollow_button_background);
        followButton.setOnFollowClickListener(v -> {
            if (followClickListener!= null) {
                // Same pattern as the back tap: the listener has to be a
                // PlanetHeaderSecondListener for the cast to succeed.
                PlanetDetailLayout.onFollowClicked(((PlanetHeaderSecondListener) followClickListener).layout);
            }
        });
        LayoutParams followParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, ShapeDrawables.dpToPx(32));
        followParams.setMargins(0, 0, ShapeDrawables.dpToPx(14), 0);
        addView(followButton, followParams);
        moreButton = new ImageView(context);
        moreButton.setImageResource(R.drawable.planet_more);
        LayoutParams moreParams = new LayoutParams(
                ShapeDrawables.dpToPx(24), ShapeDrawables.dpToPx(24));
        moreParams.setMargins(0, 0, ShapeDrawables.dpToPx(20), 0);
        moreButton.setOnClickListener(v -> {
            if(moreClickListener!= null) {
                // The listener has to be a PlanetHeaderThirdListener, since its layout is read
                // after the cast.
                PlanetDetailLayout.showMoreOptions(((PlanetHeaderThirdListener) moreClickListener).layout);
            }
        });
        addView(moreButton, moreParams);
    }

    /**
     * The Glide request is tied to this view, and circleCropTransform crops the avatar round. The
     * subtitle is the count from NumberFormatter.formatCountWan followed by a fixed suffix.
     */
    public void bindData(PlanetDetailData planetInfo) {
        Glide.with(this)
                .load(planetInfo.getAvatarUrl())
                .apply(RequestOptions.circleCropTransform())
                .into(avatar);

        titleView.setText(planetInfo.getTitle());
        setFollowed(planetInfo.isFollowed());
        String formattedCount = NumberFormatter.formatCountWan(planetInfo.getNoteCount()) + "篇笔记";
        subtitleView.setText(formattedCount);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }
    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.followClickListener = listener;
    }
    /**
     * bindData calls this with the planet's follow flag, and callers can also use it to update
     * only the button state.
     */
    public void setFollowed(boolean isFollowed) {
        if (followButton != null) {
            followButton.setFollowed(isFollowed);
        }
    }
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }
    public ImageView getMoreButton() {
        return moreButton;
    }
    /**
     * Empty interfaces, so any object can be passed to the setters, but the click handlers cast to
     * the concrete listener classes.
     */
    public interface OnBackClickListener{}
    public interface OnFollowClickListener {}
    public interface OnMoreClickListener{}
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the header never takes a touch stream away from its children, so
        // each button gets its own clicks.
        return false;
    }
}
