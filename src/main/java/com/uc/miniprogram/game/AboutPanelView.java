/*
 * Builds a modal about panel: a translucent black backdrop filling this view with a 349dp-tall
 * rounded card centered in it, stacking name, version, icon, category, developer, a divider and a
 * confirm label from top to bottom. setGameInfo fills name, version and icon from a
 * MiniProgramInfo, while updateInfoViews fills category and developer from gameInfoResponse.
 * Closing the panel is left to the caller's listener, which receives taps on the backdrop and on
 * the confirm label but not taps inside the card.
 */
package com.uc.miniprogram.game;

import android.content.Context;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.uc.miniprogram.account.bean.MiniProgramInfoResponse;
import com.uc.miniprogram.game.gameloading.RoundImageView;
import com.uc.miniprogram.model.MiniProgramInfo;
import imagetarget.ImageViewTarget2;
import miniprogram.core.MiniProgramCore;
import app.miniprogram.DrawableUtils;
import services.DefaultStrings;
import service.ServiceLocator;
import service.ThemeColors;

/**
 * 小程序关于面板，显示小程序名称、图标、版本号
 */
public class AboutPanelView extends FrameLayout implements View.OnClickListener {
  private TextView versionView;
  private TextView nameView;
  private RoundImageView iconView;
  private TextView confirmButton;
  private LinearLayout contentLayout;
  private TextView categoryView;
  private TextView developerView;

  private OnClickListener onConfirmListener;
  /**
   * Source for the category and developer rows; updateInfoViews does nothing while it is null.
   */
  private MiniProgramInfoResponse gameInfoResponse;

  public AboutPanelView(@NonNull Context context) {
    super(context);
    // Both values are in dp and converted where used: contentPadding becomes the card's side
    // margin and contentBorder its corner radius.
    final float contentPadding = 22f;
    final float contentBorder = 14f;

    final int panelHeight = DrawableUtils.dpToPxInt(349f);
    final int panelMargin = DrawableUtils.dpToPxInt(contentPadding);

    // The color is ARGB, so alpha 0x4C (76 of 255, about 30%) over black dims whatever lies behind
    // the panel.
    setBackgroundColor(Color.parseColor("#4C000000"));
    // The backdrop listens so taps outside the card reach onClick; the card below also listens so
    // taps inside it stop there instead of falling through to the backdrop, and onClick then
    // ignores them.
    setOnClickListener(this);
    contentLayout = new LinearLayout(getContext());
    contentLayout.setOnClickListener(this);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    FrameLayout.LayoutParams vcParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
    vcParams.rightMargin = panelMargin;
    vcParams.leftMargin = panelMargin;
    vcParams.gravity = Gravity.CENTER;
    int bgColor = ServiceLocator.get(ThemeColors.class).getCardColor();
    // All three color arguments are the same card color, and the last argument is the 14dp
    // contentBorder converted to pixels.
    this.contentLayout.setBackgroundDrawable(DrawableUtils.createStateSelector(bgColor, bgColor, bgColor,
        DrawableUtils.dpToPxInt(contentBorder)));
    addView(contentLayout, vcParams);

    // app name
    nameView = new TextView(getContext());
    nameView.setGravity(Gravity.CENTER);
    // Sizes are dp converted to pixels and applied as raw pixels, so text scales with screen
    // density but not with the user's font scale setting, unlike sp.
    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(24));
    nameView.setTextColor(ServiceLocator.get(ThemeColors.class).getTitleColor());
    nameView.getPaint().setFakeBoldText(true);
    FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams
        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    nameParams.topMargin = DrawableUtils.dpToPxInt(36);
    contentLayout.addView(nameView, nameParams);
    // app version
    versionView = new TextView(getContext());
    versionView.setGravity(Gravity.CENTER);
    versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(14));
    versionView.setTextColor(ServiceLocator.get(ThemeColors.class).getSubtitleColor());
    versionView.getPaint().setFakeBoldText(true);
    FrameLayout.LayoutParams verionParams = new FrameLayout.LayoutParams
        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    verionParams.topMargin = DrawableUtils.dpToPxInt(6);
    contentLayout.addView(versionView, verionParams);
    // app icon
    iconView = new RoundImageView(getContext());
    // The default game icon is set as the background, so it shows on its own while appIcon is
    // empty or not yet loaded, and stays behind the loaded image.
    iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_default));
    int cornerRadius = DrawableUtils.dpToPxInt(10);
    iconView.setCornerRadius(cornerRadius, cornerRadius);
    final int appIconSize = DrawableUtils.dpToPxInt(68f);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(appIconSize, appIconSize);
    lp.topMargin = DrawableUtils.dpToPxInt(11f);
    contentLayout.addView(iconView, lp);

    //app category
    categoryView = new TextView(getContext());
    categoryView.setGravity(Gravity.CENTER);
    categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(15));
    categoryView.setTextColor(ServiceLocator.get(ThemeColors.class).getSubtitleColor());
    FrameLayout.LayoutParams categParams = new FrameLayout.LayoutParams
        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    categParams.topMargin = DrawableUtils.dpToPxInt(21);
    contentLayout.addView(categoryView, categParams);


    //app developer
    developerView = new TextView(getContext());
    developerView.setGravity(Gravity.CENTER);
    developerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(15));
    developerView.setTextColor(ServiceLocator.get(ThemeColors.class).getTextColor());
    FrameLayout.LayoutParams developParams = new FrameLayout.LayoutParams
        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    developParams.topMargin = DrawableUtils.dpToPxInt(11);
    contentLayout.addView(developerView, developParams);

    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams
        (LayoutParams.MATCH_PARENT, DrawableUtils.dpToPxInt(1));
    lineParam.gravity = Gravity.CENTER_HORIZONTAL;
    lineParam.leftMargin = lineParam.rightMargin = DrawableUtils.dpToPxInt(18);
    lineParam.topMargin = DrawableUtils.dpToPxInt(22);
    View dividerLine = new View(getContext());
    dividerLine.setBackgroundColor(ServiceLocator.get(ThemeColors.class).getDividerColor());
    contentLayout.addView(dividerLine, lineParam);

    confirmButton = new TextView(getContext());
    confirmButton.setGravity(Gravity.CENTER);
    confirmButton.setTextColor(Color.parseColor("#FF2696FF"));
    confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(21));
    confirmButton.setText("我知道了");
    // Only top padding is set, which separates the label from the divider above it.
    confirmButton.setPadding(0, DrawableUtils.dpToPxInt(24), 0, 0);
    confirmButton.getPaint().setFakeBoldText(true);
    contentLayout.addView(confirmButton);
    confirmButton.setOnClickListener(this);
  }

  /**
   * Fills category from the base info and developer from the developer info, each only when that
   * part is present; a missing part leaves the row's previous text in place.
   */
  private void updateInfoViews() {
    if (gameInfoResponse == null) {
      return;
    }
    if (gameInfoResponse.getBaseInfo() != null) {
      categoryView.setText(gameInfoResponse.getBaseInfo().getCategory());
    }
    if (gameInfoResponse.getCpBaseInfo() != null) {
      developerView.setText(gameInfoResponse.getCpBaseInfo().getName());
    }
  }

  @Override
  public void onClick(View v) {
    // Taps on the card are dropped here; taps on the backdrop (v is this view) and on the confirm
    // label both reach the same listener, which can tell them apart only by v.
    if (onConfirmListener != null && v != contentLayout) {
      onConfirmListener.onClick(v);
    }
  }

  /**
   * A null info is ignored and leaves every row unchanged.
   */
  public void setGameInfo(MiniProgramInfo miniProgramInfo) {
    if (miniProgramInfo == null) {
      return;
    }
    if (!TextUtils.isEmpty(miniProgramInfo.appName)) {
      nameView.setText(miniProgramInfo.appName);
    } else {
      // An empty or null appName falls back to the app name from DefaultStrings.
      String defaultName = ServiceLocator.get(DefaultStrings.class).getAppName();
      nameView.setText(defaultName);
    }
    // For version "1.2.0" this shows "V 1.2.0"; a null version is concatenated as the text "null".
    versionView.setText("V " + miniProgramInfo.version);
    if (!TextUtils.isEmpty(miniProgramInfo.appIcon)) {
      // The stored icon URL is percent-decoded before loading, so for example "%2F" becomes "/".
      String imgUrl = Uri.decode(miniProgramInfo.appIcon);
      MiniProgramCore.getInstance().getWebViewBridge().onPause();
      // Caches the image in memory and on disk and decodes it as RGB_565, which uses 2 bytes per
      // pixel instead of 4 and drops alpha.
      ImageLoader.getInstance().displayImage(imgUrl, new ImageViewTarget2(iconView),
          new DisplayImageOptions.Builder().cacheInMemory(true)
              .cacheOnDisc()
              .cacheOnDisk(true)
              .bitmapConfig(Bitmap.Config.RGB_565)
              .build());
    }
  }

  /**
   * The listener set here is the only way the panel reacts to taps; it gets both backdrop taps and
   * confirm-label taps.
   */
  public void setOnConfirmLickListener(OnClickListener onClickListener) {
    this.onConfirmListener = onClickListener;
  }
}
