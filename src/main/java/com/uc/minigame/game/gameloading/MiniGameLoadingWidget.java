/*
 * Builds a white full-screen loading screen for a mini game: a centered block with a rounded icon,
 * the game name, a percentage label and a thin bar, plus a logo and a two-line notice pinned to
 * the bottom. The constructor creates a ProgressManager with this widget as its listener. Callers
 * pass raw progress to setProgress, and the manager's smoothed values come back through
 * onProgress, which updates both the label and the bar. setGameInfo fills in the name and icon,
 * while reset and hide clear progress state between uses. onOrientationChanged switches the
 * centered block between a stacked portrait layout and a side-by-side landscape layout, and the
 * constructor applies it once.
 */
package com.uc.minigame.game.gameloading;

import app.core.AppCore;
import app.util9.DrawableUtil;
import imagetarget.ImageViewTarget2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.minigame.game.OrientationListener;
import com.uc.minigame.model.MiniGameInfo;

import service.GameLoadingConfig;
import service.ServiceLocator;

public class MiniGameLoadingWidget extends FrameLayout implements OrientationListener, ProgressManager.ProgressListener {

    private LinearLayout container;
    private LinearLayout textLayout;
    private RoundImageView iconView;
    private TextView nameView;
    private TextView percentView;
    private ImageView logoView;
    private MiniGameProgressView progressView;
    private TextView tipView;
    private ProgressManager progressManager;

    public MiniGameLoadingWidget(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 155dp top margin is the portrait value,
        // and onOrientationChanged swaps it for 99dp in landscape.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.topMargin = DrawableUtil.dpToPxInt(155);
        // 游戏图标、游戏名称和游戏加载进度
        addView(container, lp);

        // 游戏图标
        iconView = new RoundImageView(getContext());
        // The default icon is set as the background, so reset can restore it. The loaded image is
        // delivered separately through the image loader's target.
        iconView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.game_icon_default));
        int radius = DrawableUtil.dpToPxInt(10.0f);
        iconView.setRadius(radius, radius);
        int iconSize = DrawableUtil.dpToPxInt(100);
        container.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        // 游戏名称和游戏加载进度
        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Wraps the width and matches the height. In landscape, onOrientationChanged gives this
        // column an 18dp left margin and zero top margin.
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(-2, -1);
        textLP.topMargin = DrawableUtil.dpToPxInt(18);
        textLP.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textLayout, textLP);

        // 游戏名称
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.parseColor("#FF333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPx(18.0f));
        textLayout.addView(nameView,  new LinearLayout.LayoutParams(-2, -2));

        // 加载进度百分比
        percentView = new TextView(getContext());
        percentView.setTextColor(Color.parseColor("#FF333333"));
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPx(30.0f));
        percentView.getPaint().setFakeBoldText(true);
        // Shown until the first onProgress call arrives from the manager.
        percentView.setText("0%");
        LinearLayout.LayoutParams percentLP = new LinearLayout.LayoutParams(-2, -2);
        percentLP.topMargin = DrawableUtil.dpToPxInt(18);
        textLayout.addView(percentView, percentLP);

        // 加载进度
        progressView = new MiniGameProgressView(getContext());
        // The bar has a fixed size of 62x4 dp. MiniGameProgressView scales its fill to this width.
        LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams(DrawableUtil.dpToPxInt(62), DrawableUtil.dpToPxInt(4));
        progressLP.topMargin = DrawableUtil.dpToPxInt(4);
        textLayout.addView(progressView, progressLP);

        // logo
        logoView = new ImageView(getContext());
        // The logo resource id comes from the GameLoadingConfig returned by ServiceLocator, so the
        // logo can vary with that config.
        final GameLoadingConfig galaxyConfig = ServiceLocator.get(GameLoadingConfig.class);
        int logoResId = galaxyConfig.getLogoResId();
        logoView.setBackgroundDrawable(getResources().getDrawable(logoResId));

        FrameLayout.LayoutParams logoLP = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(94), DrawableUtil.dpToPxInt(27));
        logoLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The logo sits 70dp above the bottom edge, which leaves room for the notice below it
        // (16dp margin, at most two lines).
        logoLP.bottomMargin = DrawableUtil.dpToPxInt(70);
        addView(logoView, logoLP);

        // 加载提示
        tipView = new TextView(getContext());
        tipView.setMaxLines(2);
        tipView.setTextColor(Color.parseColor("#666666"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPx(11.0f));
        tipView.setText("抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。");
        FrameLayout.LayoutParams tipLP = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(308), -2);
        tipLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tipLP.bottomMargin = DrawableUtil.dpToPxInt(16);
        addView(tipView, tipLP);

        // Registering this widget closes the loop: setProgress feeds the manager, and the
        // manager's ticker calls onProgress back on the main thread.
        progressManager = new ProgressManager();
        progressManager.addListener(this);

        // Applies the current orientation once, so the first layout matches the device before any
        // orientation callback arrives.
        if (getContext().getResources() != null) {
            int orientation = getContext().getResources().getConfiguration().orientation;
            onOrientationChanged(orientation);
        }
    }


    @Override
    public void onProgress(float progress) {
        // The cast truncates, so 0.456 shows as 45% rather than 46%.
        percentView.setText((int)(progress * 100) + "%");
        // The bar ignores values lower than the one it already shows.
        progressView.setPercent(progress);
    }

    /**
     * Resetting the manager removes its pending ticker, so no further onProgress calls arrive
     * while the widget is hidden.
     */
    public void hide() {
        setVisibility(GONE);
        progressView.reset();
        progressManager.reset();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The portrait branch restores the constructor's values. The landscape branch turns the
        // block horizontal, placing the text column to the right of the icon with a smaller gap
        // above the percentage.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            container.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            lp.topMargin = DrawableUtil.dpToPxInt(155);

            textLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            LinearLayout.LayoutParams textLP = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
            textLP.topMargin = DrawableUtil.dpToPxInt(18);
            textLP.leftMargin = 0;

            LinearLayout.LayoutParams percentLP = (LinearLayout.LayoutParams) percentView.getLayoutParams();
            percentLP.topMargin = DrawableUtil.dpToPxInt(18);

        } else {
            container.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            lp.topMargin = DrawableUtil.dpToPxInt(99);

            textLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams textLP = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
            textLP.topMargin = 0;
            textLP.leftMargin = DrawableUtil.dpToPxInt(18);

            LinearLayout.LayoutParams percentLP = (LinearLayout.LayoutParams) percentView.getLayoutParams();
            percentLP.topMargin = DrawableUtil.dpToPxInt(6);
        }

    }

    public ProgressManager getProgressManager() {
        return progressManager;
    }

    /**
     * Unlike hide, this keeps the widget visible and puts the default icon back, which prepares it
     * for another game.
     */
    public void reset() {
        setVisibility(VISIBLE);
        progressView.reset();
        progressManager.reset();
        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_default));
    }


    public void setGameInfo(MiniGameInfo gameInfo) {
        // Visibility is set before the null check, so a null gameInfo still shows the widget with
        // whatever it displayed before.
        setVisibility(VISIBLE);

        if (gameInfo == null) {
            return;
        }

        // An empty or missing appName falls back to the default name from GameLoadingConfig.
        if (!TextUtils.isEmpty(gameInfo.appName)) {
            nameView.setText(gameInfo.appName);
        } else {
            final GameLoadingConfig galaxyConfig = ServiceLocator.get(GameLoadingConfig.class);
            String defaultName = galaxyConfig.getDefaultName();
            nameView.setText(defaultName);
        }

        if (!TextUtils.isEmpty(gameInfo.appIcon)) {
            // appIcon is URL-decoded first, so a percent-encoded address is turned back into a
            // plain URL before loading.
            String iconUrl = Uri.decode(gameInfo.appIcon);

            // The network module is initialized before the image request is made.
            AppCore.getInstance().getNetworkModule()
                    .init();

            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageViewTarget2 target = new ImageViewTarget2(iconView);

            // The icon is cached in memory and on disk. RGB_565 uses 2 bytes per pixel and has no
            // alpha channel.
            DisplayImageOptions.Builder option = new DisplayImageOptions.Builder();
            option.cacheInMemory();
            option.cacheOnDisc();
            option.cacheOnDisk(true);
            option.bitmapConfig(Bitmap.Config.RGB_565);
            imageLoader.displayImage(iconUrl, target, option.build());
        }
    }

    /**
     * Only sets the target. The displayed value changes when the manager reports back through
     * onProgress.
     */
    public void setProgress(float progress) {
        progressManager.setTargetProgress(progress);
    }

}
