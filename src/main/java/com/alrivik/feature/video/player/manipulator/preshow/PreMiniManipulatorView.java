/*
 * Builds the overlay shown over a mini player before playback, choosing one of several control
 * layouts from a style, and measures how long its cloud entry stays on screen. The constructor
 * adds children in a fixed order, so later ones draw above earlier ones and get touches first.
 * Callers reach the built views through the getters, which return null for parts the style did not
 * create. Exposure timing runs through updateExposureState, which visibility changes and
 * setVisible call, and it closes in onDetachedFromWindow. Both stats go through the presenter held
 * by the listener, so the listener is cast to PreMiniExposureBinder.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureOperaterLayer;
import com.alrivik.feature.video.player.view.PreCloudLoadingView;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.ui.resource.ResourceUtil;

public class PreMiniManipulatorView extends FrameLayout {
    /**
     * Set only by the two PLAY_CLOUD_CENTER styles; together with sideBar it decides whether the
     * overlay counts as exposed.
     */
    @Nullable
    private View cloudButton;
    private GestureOperaterLayer gestureLayer;
    /**
     * Created only for PLAY_CLOUD_LOADING_VIEW; setVisible toggles it, but it never counts toward
     * exposure.
     */
    @Nullable
    private PreCloudLoadingView cloudLoadingView;
    /**
     * Counts toward exposure along with cloudButton and is shown or hidden by setVisible; it
     * carries the RIGHT_SIDE_BAR id.
     */
    @Nullable
    private SideBar sideBar;
    private TextView titleView;
    /**
     * Set by each listed style except ONLY_CLOUD; setVisible leaves it alone and it does not count
     * toward exposure.
     */
    @Nullable
    private View playButton;
    /**
     * Null under ONLY_CLOUD, in which case setPosterImage does nothing.
     */
    @Nullable
    private ImageView posterView;

    private ExposureListener exposureListener;
    /**
     * Whether the side bar or cloud button was on screen at the last check; only a change from
     * this value moves the timers.
     */
    private boolean wasInnerViewShown = false;
    /**
     * Milliseconds of exposure summed from SystemClock.elapsedRealtime differences; the code only
     * adds to it, so each detach reports the running total.
     */
    private long accumulatedExposureTime = 0;
    /**
     * Stays -1 until the first exposure, and that -1 is how the one-time first-exposure stat is
     * detected.
     */
    private long exposureStartTime = -1;

    /**
     * The style must be non-null, because the switch below dereferences it.
     */
    public PreMiniManipulatorView(@NonNull Context context, FunctionSwitch.PreCloudUIStyle style) {
        super(context);
        // Added first and sized to fill the view, so it lies under every later child and gets only
        // the touches those children do not consume.
        gestureLayer = new MiniGestureOperaterLayer(getContext());
        GestureDispatcher gestureDispatcher = new GestureDispatcher(getContext());
        gestureDispatcher.enableGestures(3);
        gestureLayer.setOperater(gestureDispatcher);
        addView(gestureLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every style but ONLY_CLOUD gets a centered poster and a black backdrop; ONLY_CLOUD gets
        // neither, and posterView stays null.
        if (style != FunctionSwitch.PreCloudUIStyle.ONLY_CLOUD) {
            posterView = new ImageView(getContext());
            // FIT_CENTER keeps the poster's aspect ratio, so any bands it leaves empty show the
            // black backdrop set below.
            posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            coverParams.gravity = Gravity.CENTER;
            addView(posterView, coverParams);
            setBackgroundColor(0xff000000);
        }

        // The title is pinned top left, 30dp in and 4dp down, and cut to one ellipsized line; it
        // starts GONE, so callers show it through getTitleView.
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.player_top_title_menu_text_size));
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = DimenUtil.dpToPx(30);
        params.topMargin = DimenUtil.dpToPx(4);
        addView(titleView,
                params);
        titleView.setVisibility(View.GONE);

        // Each case sets only the fields its layout needs; a style not listed here adds nothing
        // beyond the gesture layer, poster and title.
        switch (style) {
            // Two 102x40dp rounded text buttons side by side, 20dp apart and centered as a group;
            // each gets its own GradientDrawable, so setPosterImage fades each one separately.
            case PLAY_CLOUD_CENTER_HORIZON: {
                LinearLayout buttons = new LinearLayout(getContext());
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                Button button = new Button(getContext());
                playButton = button;
                // A compound drawable is drawn at the bounds set on it, so the icon shows at
                // 24x24dp whatever the image's own size.
                Drawable drawable = ResourceUtil.getDrawable("pre_play_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                button.setCompoundDrawables(drawable, null, null, null);
                button.setCompoundDrawablePadding(DimenUtil.dpToPx(5.5f));
                button.setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0);
                button.setText("立即播放");
                // The size is given in raw pixels from the dp conversion, so it follows screen
                // density but not the user's font scale.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                button.setTextColor(Color.WHITE);
                button.setGravity(Gravity.CENTER);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(10));
                button.setBackground(background);
                buttons.addView(button, new LayoutParams(DimenUtil.dpToPx(102), DimenUtil.dpToPx(40)));
                // The local is reused for the second button; playButton still points at the first
                // one.
                button = new Button(getContext());
                cloudButton = button;
                drawable = ResourceUtil.getDrawable("pre_cloud_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                button.setCompoundDrawables(drawable, null, null, null);
                button.setCompoundDrawablePadding(DimenUtil.dpToPx(5.5f));
                button.setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0);
                button.setText("流畅播");
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                button.setTextColor(Color.WHITE);
                button.setGravity(Gravity.CENTER);
                background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(10));
                button.setBackground(background);
                params = new LayoutParams(DimenUtil.dpToPx(102), DimenUtil.dpToPx(40));
                params.leftMargin = DimenUtil.dpToPx(20);
                buttons.addView(button, params);

                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(buttons, params);
                break;
            }
            // Two 48dp round icon buttons, each with a caption 8dp below, in columns 30dp apart
            // and centered as a group; a 24dp corner radius on a 48dp square gives a circle.
            case PLAY_CLOUD_CENTER_VERTICAL: {
                LinearLayout buttons = new LinearLayout(getContext());
                buttons.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout playLayout = new LinearLayout(getContext());
                playLayout.setOrientation(LinearLayout.VERTICAL);
                playLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                ImageView button = new ImageView(getContext());
                playButton = button;
                Drawable drawable = ResourceUtil.getDrawable("pre_play_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                button.setImageDrawable(drawable);
                button.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(24));
                button.setBackground(background);
                playLayout.addView(button, new LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48)));

                TextView playText = new TextView(getContext());
                playText.setText("立即播放");
                playText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                playText.setTextColor(Color.WHITE);
                playText.setGravity(Gravity.CENTER);
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = DimenUtil.dpToPx(8);
                playLayout.addView(playText, params);
                buttons.addView(playLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout cloudLayout = new LinearLayout(getContext());
                cloudLayout.setOrientation(LinearLayout.VERTICAL);
                cloudLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                button = new ImageView(getContext());
                cloudButton = button;
                drawable = ResourceUtil.getDrawable("pre_cloud_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(1));
                button.setImageDrawable(drawable);
                button.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(24));
                button.setBackground(background);
                cloudLayout.addView(button, new LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48)));

                TextView cloudText = new TextView(getContext());
                cloudText.setText("流畅播");
                cloudText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                cloudText.setTextColor(Color.WHITE);
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = DimenUtil.dpToPx(8);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                cloudLayout.addView(cloudText, params);
                LinearLayout.LayoutParams cloudLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cloudLayoutParams.leftMargin = DimenUtil.dpToPx(30);
                buttons.addView(cloudLayout, cloudLayoutParams);

                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(buttons, params);
                break;
            }
            // The play button sits centered in a full-size RelativeLayout with the loading view
            // under it, plus a side bar on the right edge; no cloudButton is created here.
            case PLAY_CLOUD_LOADING_VIEW: {
                RelativeLayout loadingContainer = new RelativeLayout(getContext());
                ImageView button = new ImageView(getContext());
                // The BELOW rule further down uses this id to anchor the loading view under the
                // button; without the id the loading view loses its anchor.
                button.setId(ViewId.CENTER_PLAY_BUTTON.getId());
                playButton = button;
                Drawable drawable = ResourceUtil.getDrawable("pre_play_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                button.setImageDrawable(drawable);
                button.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(24));
                button.setBackground(background);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48));
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingContainer.addView(button, relativeLayoutParams);

                cloudLoadingView = new PreCloudLoadingView(getContext());
                // With BELOW, a MATCH_PARENT height spans from the button's bottom edge to the
                // container's bottom.
                relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayoutParams.addRule(RelativeLayout.BELOW, ViewId.CENTER_PLAY_BUTTON.getId());
                loadingContainer.addView(cloudLoadingView, relativeLayoutParams);

                addView(loadingContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                sideBar = new SideBar(getContext(), false);
                sideBar.setId(ViewId.RIGHT_SIDE_BAR.getId());
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Right edge, vertically centered, and drawn over the loading container because it
                // is added after it.
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(sideBar, params);
                break;
            }
            // A centered 48dp play button and a right-edge side bar with no cloud button, so only
            // the side bar counts toward exposure.
            case PLAY_CENTER_CLOUD_RIGHT: {
                ImageView button = new ImageView(getContext());
                playButton = button;
                Drawable drawable = ResourceUtil.getDrawable("pre_play_button.png");
                drawable.setBounds(0, 0, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                button.setImageDrawable(drawable);
                button.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#FF222222"));
                background.setCornerRadius(DimenUtil.dpToPx(24));
                button.setBackground(background);
                LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48));
                layoutParams.gravity = Gravity.CENTER;
                addView(button, layoutParams);

                sideBar = new SideBar(getContext(), false);
                sideBar.setId(ViewId.RIGHT_SIDE_BAR.getId());
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(sideBar, layoutParams);
                break;
            }

            // Only the side bar is added, so the play button, cloud button, loading view and
            // poster all stay null.
            case ONLY_CLOUD: {
                sideBar = new SideBar(getContext(), false);
                sideBar.setId(ViewId.RIGHT_SIDE_BAR.getId());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(sideBar, layoutParams);
                break;
            }
        }
    }

    /**
     * Null unless the style is one of the two PLAY_CLOUD_CENTER layouts.
     */
    @Nullable
    public View getCloudButton() {
        return cloudButton;
    }

    /**
     * Never null; the gesture layer is built for every style.
     */
    public GestureOperaterLayer getGestureOperateLayer() {
        return gestureLayer;
    }

    /**
     * Null under ONLY_CLOUD and under any style this class does not list.
     */
    @Nullable
    public View getPlayButton() {
        return playButton;
    }

    /**
     * Non-null only under PLAY_CLOUD_LOADING_VIEW.
     */
    @Nullable
    public PreCloudLoadingView getPreCloudLoadingView() {
        return cloudLoadingView;
    }

    /**
     * Non-null under PLAY_CLOUD_LOADING_VIEW, PLAY_CENTER_CLOUD_RIGHT and ONLY_CLOUD.
     */
    @Nullable
    public SideBar getSideBar() {
        return sideBar;
    }

    /**
     * Never null; it starts GONE.
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Closes any open exposure interval, then reports the total with the flag true; nothing is
     * sent when no listener is set or no time has been counted.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wasInnerViewShown) {
            accumulatedExposureTime += SystemClock.elapsedRealtime() - exposureStartTime;
            // Cleared so the next update starts from hidden and does not close this interval a
            // second time.
            wasInnerViewShown = false;
        }
        // The cast requires the listener to be a PreMiniExposureBinder, the type that carries the
        // presenter.
        if (exposureListener != null && accumulatedExposureTime > 0) {
            PreMiniManipulatorPresenter.sendPlayStat(((PreMiniExposureBinder) exposureListener).presenter, true, accumulatedExposureTime);
        }
    }

    /**
     * Called when this view or an ancestor changes visibility, so hiding a parent also ends an
     * exposure interval.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateExposureState();
    }

    // Reports the first exposure and sums up how long the side bar or cloud button stays shown.
    private void updateExposureState() {
        // Without a listener nothing is tracked: changes made before setExposureListener are not
        // counted, and wasInnerViewShown stays false.
        if (this.exposureListener != null) {
            boolean innerViewShown = isInnerViewShown();
            // Only a switch between hidden and shown does anything, so repeated calls in the same
            // state leave the timers alone.
            if (innerViewShown != wasInnerViewShown) {
                if (innerViewShown) {
                    // exposureStartTime is below zero only before the first exposure, so the
                    // first-exposure stat (flag false, time -1) is sent once per view.
                    if (exposureStartTime < 0) {
                        PreMiniManipulatorPresenter.sendPlayStat(((PreMiniExposureBinder) exposureListener).presenter, false, -1);
                    }
                    // Later shows restart the interval without sending the first-exposure stat
                    // again.
                    exposureStartTime = SystemClock.elapsedRealtime();
                } else {
                    // Example: shown at 10000 ms and hidden at 13500 ms adds 3500 ms to the total.
                    if (exposureStartTime > 0) {
                        accumulatedExposureTime += SystemClock.elapsedRealtime() - exposureStartTime;
                    }
                }
                // Stored after either branch, so the next call compares against this state.
                wasInnerViewShown = innerViewShown;
            }
        }
    }

    /**
     * True only when this view is shown, meaning it is attached and it and all its ancestors are
     * visible, and either the side bar or the cloud button is VISIBLE; the play button and loading
     * view are ignored.
     */
    private boolean isInnerViewShown() {
        if(this.isShown()) {
            if (sideBar != null && sideBar.getVisibility() == VISIBLE) {
                return true;
            }
            if (cloudButton != null && cloudButton.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set this before the overlay first shows, since updateExposureState ignores every change made
     * while it is null; the value is later cast to PreMiniExposureBinder.
     */
    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    /**
     * Does nothing without a poster view; otherwise it also drops the play and cloud button
     * backgrounds to alpha (int)(0.8f * 255) = 204 so the poster shows through, and because each
     * button has its own drawable the change stays on that button.
     */
    public void setPosterImage(@NonNull Bitmap bitmap) {
        if (posterView != null) {
            posterView.setImageBitmap(bitmap);
            if (playButton != null) {
                final Drawable background = playButton.getBackground();
                if (background != null) {
                    background.setAlpha((int) (0.8f * 255));
                }
            }
            if (cloudButton != null) {
                final Drawable background = cloudButton.getBackground();
                if (background != null) {
                    background.setAlpha((int) (0.8f * 255));
                }
            }
        }
    }

    /**
     * Sets the side bar, cloud button and loading view to VISIBLE or GONE and leaves the play
     * button as it is. A child's visibility change does not reach this view's onVisibilityChanged,
     * so the exposure state is refreshed here directly.
     */
    public void setVisible(boolean visible) {
        if (sideBar != null) {
            sideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (cloudButton != null) {
            cloudButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (cloudLoadingView != null) {
            cloudLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        updateExposureState();
    }

    /**
     * Declares no methods; the object set as the listener must be a PreMiniExposureBinder, because
     * it is cast to reach its presenter.
     */
    public interface ExposureListener {

    }
}
