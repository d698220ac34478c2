/*
 * Shows a white loading screen for a mini program with its icon, name, a percent label and a thin
 * progress bar, and arranges them in a column in portrait or in a row otherwise. Progress goes
 * from setProgress into the owned ProgressManager, which calls onProgressChanged on this widget to
 * update both the label and the bar. setGameInfo fills in the name and starts an asynchronous icon
 * load. reset and hide clear the progress state and then show or remove the screen. The
 * constructor applies the current orientation once, and later changes arrive through
 * onLifecycleEvent.
 */
package com.uc.miniprogram.game.gameloading;

import miniprogram.core.MiniProgramCore;

import imagetarget.ImageViewTarget2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.miniprogram.game.LifecycleCallback;
import com.uc.miniprogram.model.MiniProgramInfo;

import app.miniprogram.DrawableUtils;

import services.DefaultStrings;
import service.ServiceLocator;

/**
 * the widget used to display the information while game is loading
 * <p>
 * 小程序加载页面
 */
public class MiniProgramLoadingWidget extends FrameLayout implements LifecycleCallback, ProgressManager.ProgressListener {
    /**
     * Holds the icon and the info column; onLifecycleEvent switches its orientation and top
     * margin.
     */
    private LinearLayout container;
    private RoundImageView iconView;
    private LinearLayout infoLayout;
    private TextView nameView;
    private TextView percentView;
    private MiniProgramProgressView progressView;
    /**
     * Created in the constructor with this widget registered as a listener, and exposed to callers
     * through getProgressManager.
     */
    private ProgressManager progressManager;
    /**
     * The margins set while the views are built (120, 20 and 24 dp) are provisional: when
     * resources are available, the onLifecycleEvent call at the end replaces them with the
     * portrait or landscape values.
     */
    public MiniProgramLoadingWidget(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = DrawableUtils.dpToPxInt(120);
        addView(container, containerParams);

        iconView = new RoundImageView(getContext());
        iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.game_icon_default));
        int round = DrawableUtils.dpToPxInt(10);
        iconView.setCornerRadius(round, round);
        int dp96 = DrawableUtils.dpToPxInt(96);
        container.addView(iconView, new LinearLayout.LayoutParams(dp96, dp96));

        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        infoParams.topMargin = DrawableUtils.dpToPxInt(20);
        infoParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(infoLayout, infoParams);

        nameView = new TextView(getContext());
        nameView.setTextColor(Color.parseColor("#FF222222"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPx(18));
        infoLayout.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        percentView = new TextView(getContext());
        percentView.setTextColor(Color.parseColor("#FF222222"));
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPx(16));
        percentView.getPaint().setFakeBoldText(true);
        percentView.setText("0%");
        LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        percentParams.topMargin = DrawableUtils.dpToPxInt(24);
        infoLayout.addView(percentView, percentParams);

        progressView = new MiniProgramProgressView(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(DrawableUtils.dpToPxInt(62), DrawableUtils.dpToPxInt(4));
        progressParams.topMargin = DrawableUtils.dpToPxInt(12);
        infoLayout.addView(progressView, progressParams);
        progressManager = new ProgressManager();
        progressManager.addListener(this);

        if (null != getContext().getResources()) {
            onLifecycleEvent(getContext().getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        // Truncates rather than rounds, so 0.456 shows as 45% and only a full 1.0 shows 100%.
        percentView.setText(((int) (progress * 100)) + "%");
        progressView.setPercent(progress);
    }

    /**
     * Both resets are needed because the bar ignores values below its current one, so without
     * progressView.reset the next load would keep the old fill. progressManager.reset also cancels
     * any pending tick that would keep advancing while the screen is hidden.
     */
    public void hide() {
        setVisibility(View.GONE);
        progressView.reset();
        progressManager.reset();
    }

    @Override
    public void onLifecycleEvent(int state) {
        // Any orientation value other than portrait, landscape or undefined alike, takes the
        // side-by-side layout.
        if (state == Configuration.ORIENTATION_PORTRAIT) {
            container.setOrientation(LinearLayout.VERTICAL);
            ((LayoutParams) container.getLayoutParams()).topMargin = DrawableUtils.dpToPxInt(155);
            infoLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            infoParams.topMargin = DrawableUtils.dpToPxInt(18);
            infoParams.leftMargin = 0;
            ((LinearLayout.LayoutParams) percentView.getLayoutParams()).topMargin = DrawableUtils.dpToPxInt(18);
        } else {
            // Puts the info column to the right of the icon, offset by a left margin instead of a
            // top margin.
            container.setOrientation(LinearLayout.HORIZONTAL);
            ((LayoutParams) container.getLayoutParams()).topMargin = DrawableUtils.dpToPxInt(99);
            infoLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            infoParams.topMargin = 0;
            infoParams.leftMargin = DrawableUtils.dpToPxInt(18);
            ((LinearLayout.LayoutParams) percentView.getLayoutParams()).topMargin = DrawableUtils.dpToPxInt(6);
        }
    }

    public ProgressManager getProgressManager() {
        return progressManager;
    }

    /**
     * Counterpart of hide for a new load: shows the screen, zeroes both progress holders and
     * restores the default icon until setGameInfo loads the real one.
     */
    public void reset() {
        setVisibility(View.VISIBLE);
        progressView.reset();
        progressManager.reset();
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.game_icon_default));
    }

    public void setGameInfo(MiniProgramInfo info) {
        // Visibility is set before the null check, so a null info still shows the screen with
        // whatever name and icon it already had.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if(info == null) {
            return;
        }
        if(!TextUtils.isEmpty(info.appName)) {
            nameView.setText(info.appName);
        } else {
            // An empty or null appName falls back to the default application name from the service
            // locator.
            String defaultName = ServiceLocator.get(DefaultStrings.class).getAppName();
            nameView.setText(defaultName);
        }

        if(!TextUtils.isEmpty(info.appIcon)) {
            // The icon string is URL-decoded before use as the image address; an empty one leaves
            // the current icon in place.
            String urlDecode = Uri.decode(info.appIcon);
            MiniProgramCore.getInstance().getImageModule().init();
            ImageLoader iImageLoader = ImageLoader.getInstance();
            ImageViewTarget2 miniProgramImageViewAware = new ImageViewTarget2(iconView);
            DisplayImageOptions.Builder imageLoadingOptionsBuilder = new DisplayImageOptions.Builder();
            imageLoadingOptionsBuilder.cacheInMemory();
            imageLoadingOptionsBuilder.cacheOnDisc();
            imageLoadingOptionsBuilder.cacheOnDisk(true);
            // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
            // per pixel and has no alpha channel.
            imageLoadingOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            iImageLoader.displayImage(urlDecode, miniProgramImageViewAware, imageLoadingOptionsBuilder.build());
        }

    }

    /**
     * The manager notifies listeners at once and then keeps nudging the displayed value forward by
     * itself.
     */
    public void setProgress(float progress) {
        progressManager.setProgress(progress);
    }
}
