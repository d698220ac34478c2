/*
 * Builds a dimmed full-screen overlay holding a rounded card that shows a game's name, version,
 * icon, category and CP name, plus a confirm button. setGameInfo fills the name, version and icon
 * from a MiniGameInfo. show sizes the card for the current orientation, then either requests
 * detailed info by client id or rebinds the cached gameInfoResponse through bindGameInfo, and
 * scales the card in. hide scales the card out and marks the panel GONE after the same 500 ms.
 * Taps on the backdrop or the button go to one listener, while taps on the card itself are
 * swallowed.
 */
package com.uc.minigame.game;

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

import androidx.annotation.NonNull;

import app.account.GameAccountModel;
import app.core.AppCore;
import device.DeviceInfo2;
import imagetarget.ImageViewTarget2;
import service.GameLoadingConfig;
import service.ServiceLocator;
import service.ThemeColors;
import app.util9.DrawableUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.minigame.account.bean.GameInfoResponse;
import com.uc.minigame.game.gameloading.RoundImageView;
import com.uc.minigame.model.MiniGameInfo;

/**
 * 应用信息面板
 */
public class AboutPanelView extends FrameLayout implements View.OnClickListener {

    private MiniGameInfo gameInfo;
    private LinearLayout contentLayout;
    private RoundImageView iconView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView versionView;
    private TextView categoryView;
    private TextView cpNameView;
    /**
     * Detailed info for the game. While it is null, show requests it; once it is set, later shows
     * reuse it. Nothing in this class clears it.
     */
    GameInfoResponse gameInfoResponse;
    /**
     * Receives taps on the backdrop and on the confirm button. While it is null, those taps do
     * nothing.
     */
    private OnClickListener confirmClickListener;
    /**
     * Posted by hide to make the whole panel GONE once the 500 ms scale-out ends. show removes it,
     * so a hide quickly followed by a show does not leave the panel hidden.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public AboutPanelView(@NonNull Context context) {
        super(context);
        // The 349 dp value becomes the card's fixed height below, not its width. The width fills
        // the parent minus the 22 dp side margins until show changes it for landscape.
        int width = DrawableUtil.dpToPxInt(349);
        int radius = DrawableUtil.dpToPxInt(14);
        int margin = DrawableUtil.dpToPxInt(22);

        // Translucent black backdrop. Because the panel is its own click target, a tap outside the
        // card reaches onClick with v equal to this panel.
        setBackgroundColor(Color.parseColor("#4C000000"));
        setOnClickListener(this);

        //内容视图
        contentLayout = new LinearLayout(getContext());
        // Giving the card a listener makes it clickable, so it consumes its own taps instead of
        // letting them fall through to the backdrop; onClick then ignores them.
        contentLayout.setOnClickListener(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, width);
        contentParams.rightMargin = margin;
        contentParams.leftMargin = margin;
        contentParams.gravity = Gravity.CENTER;
        int contentBgColor = ServiceLocator.get(ThemeColors.class).getBackgroundColor();
        // The same theme background color is passed for all three colors, with a 14 dp corner
        // radius.
        contentLayout.setBackgroundDrawable(DrawableUtil.createStateDrawable(contentBgColor, contentBgColor, contentBgColor, radius));
        addView(contentLayout, contentParams);

        //标题视图
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPxInt(24));
        titleView.setTextColor(ServiceLocator.get(ThemeColors.class).getTitleTextColor());
        titleView.getPaint().setFakeBoldText(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DrawableUtil.dpToPxInt(36);
        contentLayout.addView(titleView, titleParams);

        //版本视图
        versionView = new TextView(getContext());
        versionView.setGravity(Gravity.CENTER);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPxInt(14));
        versionView.setTextColor(ServiceLocator.get(ThemeColors.class).getSecondaryTextColor());
        versionView.getPaint().setFakeBoldText(true);
        LayoutParams versionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        versionParams.topMargin = DrawableUtil.dpToPxInt(6);
        contentLayout.addView(versionView, versionParams);

        //Icon视图
        iconView = new RoundImageView(getContext());
        // The default icon is set as the background, so it stays visible when no icon URL is
        // given.
        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_default));
        int r = DrawableUtil.dpToPxInt(10);
        iconView.setRadius(r, r);
        int iconSize = DrawableUtil.dpToPxInt(68);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.topMargin = DrawableUtil.dpToPxInt(11);
        contentLayout.addView(iconView, iconParams);

        //分类视图
        categoryView = new TextView(getContext());
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPxInt(15));
        categoryView.setTextColor(ServiceLocator.get(ThemeColors.class).getSecondaryTextColor());
        LayoutParams categoryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        categoryParams.topMargin = DrawableUtil.dpToPxInt(21);
        contentLayout.addView(categoryView, categoryParams);

        //CP视图
        cpNameView = new TextView(getContext());
        cpNameView.setGravity(Gravity.CENTER);
        cpNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPxInt(15));
        cpNameView.setTextColor(ServiceLocator.get(ThemeColors.class).getTertiaryTextColor());
        LayoutParams cpNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cpNameParams.topMargin = DrawableUtil.dpToPxInt(11);
        contentLayout.addView(cpNameView, cpNameParams);

        //分割线
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.dpToPxInt(1));
        dividerParams.gravity = Gravity.CENTER_HORIZONTAL;
        dividerParams.leftMargin = dividerParams.rightMargin = DrawableUtil.dpToPxInt(18);
        dividerParams.topMargin = DrawableUtil.dpToPxInt(22);
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(ServiceLocator.get(ThemeColors.class).getDividerColor());
        contentLayout.addView(dividerView, dividerParams);

        //知道了按钮
        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor("#FF2696FF"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPxInt(21));
        confirmButton.setText("我知道了");
        confirmButton.setPadding(0, DrawableUtil.dpToPxInt(24), 0, 0);
        confirmButton.getPaint().setFakeBoldText(true);
        contentLayout.addView(confirmButton);
        // Button taps reach onClick with v set to this button, so they are forwarded just like
        // backdrop taps.
        confirmButton.setOnClickListener(this);

    }

    /**
     * 绑定游戏详情数据
     */
    final void bindGameInfo() {
        // Does nothing until a response is cached. Either part of the response may be missing, and
        // a missing part leaves that view's earlier text in place.
        if (null == gameInfoResponse) {
            return;
        }
        if (gameInfoResponse.getGameBaseInfo() != null) {
            categoryView.setText(gameInfoResponse.getGameBaseInfo().getCategory());
        }
        if (gameInfoResponse.getCpBaseInfo() != null) {
            cpNameView.setText(gameInfoResponse.getCpBaseInfo().getName());
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Shrinks the card toward its center. The panel itself stays VISIBLE until hideRunnable
        // fires.
        contentLayout.animate()
                .scaleY(0f)
                .scaleX(0f)
                .setInterpolator(new EaseInOutQuintInterpolator())
                .setDuration(500)
                .start();
        // The delay matches the 500 ms animation, so the panel disappears only after the card has
        // shrunk. It is posted on contentLayout because that is where show removes it.
        contentLayout.postDelayed(hideRunnable, 500);
    }


    /**
     * 显示
     */
    public void show() {
        //此处需要动态适配下旋转
        int width;
        // Outside portrait, the card width is capped at DeviceInfo2.getMinScreenSize() instead of
        // stretching across the long side; in portrait it fills the parent.
        if (Configuration.ORIENTATION_PORTRAIT != getContext().getResources().getConfiguration().orientation) {
            width = DeviceInfo2.getMinScreenSize();
        } else {
            width = LayoutParams.MATCH_PARENT;
        }
        // Layout is requested only when the width actually changes, so repeated shows in the same
        // orientation skip the extra layout pass.
        if (contentLayout.getLayoutParams().width != width) {
            contentLayout.getLayoutParams().width = width;
            contentLayout.requestLayout();
        }

        // Without a game or a client id, no detailed info is requested, and the category and CP
        // lines keep whatever they last showed.
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.clientId)) {
            //请求数据接口
            if (null == gameInfoResponse) {
                GameAccountModel.getInstance().fetchGameInfo(gameInfo.clientId, new AboutInfoCallback(this));
            } else {
                bindGameInfo();
            }
        }

        // A pending hide is cancelled first; otherwise a show within 500 ms of a hide would be
        // followed by the panel going GONE.
        contentLayout.removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        contentLayout.animate()
                .scaleY(1f)
                .scaleX(1f)
                .setInterpolator(new EaseInOutQuintInterpolator())
                .setDuration(500)
                .start();
    }

    @Override
    public void onClick(View v) {
        // Taps on the card are dropped here. Every other source, meaning the backdrop or the
        // button, goes to the listener when one is set.
        if (confirmClickListener != null && v != contentLayout) {
            confirmClickListener.onClick(v);
        }
    }

    /**
     * 设置游戏信息
     */
    public void setGameInfo(MiniGameInfo gameInfo) {
        // A null game is ignored, so the previous game's texts and icon remain.
        if (gameInfo == null) {
            return;
        }
        this.gameInfo = gameInfo;
        // A null or empty app name falls back to the default title from GameLoadingConfig.
        if (!TextUtils.isEmpty(gameInfo.appName)) {
            titleView.setText(gameInfo.appName);
        } else {
            String appName = ServiceLocator.get(GameLoadingConfig.class).getDefaultTitle();
            titleView.setText(appName);
        }
        // For example, version 1.0.3 is shown as "V 1.0.3".
        versionView.setText("V " + gameInfo.version);
        if (!TextUtils.isEmpty(gameInfo.appIcon)) {
            // The icon URL may be percent-encoded; Uri.decode turns, for example, %2F back into /
            // before the URL is loaded.
            String UrlDecoded = Uri.decode(gameInfo.appIcon);
            AppCore.getInstance().getNetworkModule().init();
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageViewTarget2 imageViewAware = new ImageViewTarget2(iconView);
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.cacheInMemory(true);
            options.cacheOnDisc();
            options.cacheOnDisk(true);
            // The icon is cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes
            // per pixel and has no alpha channel.
            options.bitmapConfig(Bitmap.Config.RGB_565);
            imageLoader.displayImage(UrlDecoded, imageViewAware, options.build());
        }
    }

    public void setOnConfirmLickListener(OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }
}
