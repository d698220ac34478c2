/*
 * Bottom strip shown under the splash ad: a rounded game icon, the game name, a logo image and a
 * fixed two-line notice, each anchored to the bottom edge. Bottom margins place them one above
 * another. setGameInfo fills in the name and starts an icon load through Universal Image Loader.
 * onConfigurationChanged rotates and shifts the whole strip when the device turns to landscape,
 * and puts it back in portrait.
 */
package com.uc.minigame.ad.splash;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.minigame.game.gameloading.RoundImageView;
import com.uc.minigame.model.MiniGameInfo;

import imagetarget.ImageViewTarget2;

import app.core.AppCore;

import app.util9.DrawableUtil;

import device.DeviceInfo2;

import service.GameLoadingConfig;
import service.ServiceLocator;

class GameInfoContainer extends FrameLayout {

    private TextView nameView;
    private ImageView logoView;
    private TextView descView;
    /**
     * Built in a field initializer, which runs after the FrameLayout super constructor, so
     * getContext() already returns the constructor's context here.
     */
    private RoundImageView iconView = new RoundImageView(getContext());
    
    public GameInfoContainer(Context context) {
        super(context);

        // The default icon stays set as the background, so it shows until a loaded bitmap is drawn
        // over it.
        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_default));
        int round = DrawableUtil.dpToPxInt(10);
        iconView.setRadius(round, round);
        // Every child anchors to the bottom centre; bottom margins of 154, 118, 70 and 16 dp order
        // them icon, name, logo, notice from top to bottom.
        int iconSize = DrawableUtil.dpToPxInt(64);

        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        iconParams.bottomMargin = DrawableUtil.dpToPxInt(154);
        addView(iconView, iconParams);

        nameView = new TextView(getContext());
        nameView.setTextColor(Color.parseColor("#FF333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPx(20));
        // A long name is cut to one line ending in an ellipsis, so it cannot grow down into the
        // logo 48 dp below.
        nameView.setSingleLine();
        nameView.setEllipsize(TruncateAt.END);
        LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textParams.bottomMargin = DrawableUtil.dpToPxInt(118);
        addView(nameView, textParams);

        logoView = new ImageView(getContext());
        logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_logo));
        LayoutParams logoParams = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(94), DrawableUtil.dpToPxInt(27));
        logoParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        logoParams.bottomMargin = DrawableUtil.dpToPxInt(70);
        addView(logoView, logoParams);

        descView = new TextView(getContext());
        descView.setMaxLines(2);
        descView.setTextColor(Color.parseColor("#cccccc"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtil.dpToPx(11));
        descView.setText("抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。");
        // The notice has a fixed 308 dp width and at most two lines; the landscape Y shift in
        // onConfigurationChanged also uses this 308 dp figure.
        LayoutParams descParams = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(308), ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        descParams.bottomMargin = DrawableUtil.dpToPxInt(16);
        addView(descView, descParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the whole strip is rotated by -90 degrees and then shifted. Width comes from
        // the longer screen side and height from the shorter one; a 2340x1080 screen gives maxWidth
        // 2340 and maxHeight 1080.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        setRotation(landscape ? -90 : 0);

        int maxWidth = DeviceInfo2.screenWidth > DeviceInfo2.screenHeight ? DeviceInfo2.screenWidth: DeviceInfo2.screenHeight;
        int maxHeight = DeviceInfo2.getMinScreenSize();
        // Worked example at 3 px per dp on a 2340x1080 screen: translationX = 1170 - 654/2 = 843,
        // translationY = -(540 - 924/3) = -232; in portrait both are 0.
        setTranslationX(landscape ? maxWidth / 2 - DrawableUtil.dpToPxInt(218) / 2 : 0);
        setTranslationY(landscape ? -(maxHeight / 2 - DrawableUtil.dpToPxInt(308) / 3) : 0);
    }

    public void setGameInfo(MiniGameInfo gameInfo) {
        // A null argument is ignored, so the name and icon already shown stay in place.
        if (gameInfo == null) {
            return;
        }
        String defName = ServiceLocator.get(GameLoadingConfig.class).getDefaultGameName();
        // A null or empty appName falls back to the default game name from GameLoadingConfig.
        String name = !TextUtils.isEmpty(gameInfo.appName) ? gameInfo.appName : defName;

        String icon = gameInfo.appIcon;
        nameView.setText(name);

        // With no icon string no load starts, and the default background icon remains.
        if (!TextUtils.isEmpty(icon)) {
            // The icon string is URL-decoded first, so percent-escaped addresses reach the loader
            // in plain form.
            String url = Uri.decode(icon);

            AppCore.getInstance().getNetworkModule().onGameExit();

            ImageLoader imageLoader = ImageLoader.getInstance();

            // The loaded bitmap is delivered to the rounded icon view through this target.
            ImageViewTarget2 imageViewTarget = new ImageViewTarget2(iconView);

            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.cacheInMemory(true);
            options.cacheOnDisc();
            options.cacheOnDisk(true);
            // Cached in memory and on disk, and decoded as RGB_565, which takes two bytes per
            // pixel instead of four and has no alpha channel.
            options.bitmapConfig(Bitmap.Config.RGB_565);
            imageLoader.displayImage(url, imageViewTarget, options.build());

        }
    }
}
