/*
 * Builds the whole prompt dialog in code inside the constructor. A frame holds a gradient
 * background, and over it a vertical column with the image, then either an avatar card or a single
 * content line, then a button. Colors, texts and the avatar URL come from BuilderInfo, with fixed
 * fallbacks when values are blank or fail to parse. A click on the image goes to
 * PrimaryClickListener and a click on the button goes to SecondaryClickListener. isTablet sets the
 * image height and, through getDialogWidth, the window width, and onConfigChanged refreshes it.
 */
package app.tokendialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.context2.DeviceUtils;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class TokenPromptDialog extends TokenBuilderDialog{

	/**
	 * Set in the constructor and refreshed by onConfigChanged; getDialogWidth reads it.
	 */
	private boolean isTablet;

    public TokenPromptDialog(@NonNull Context context, BuilderInfo builderInfo, boolean withAvatar, Drawable imageDrawable) {
        super(context, builderInfo, withAvatar);
        int initFlag = ResourceUtil.sInitFlag;
        // Must be set before the image params below, which take the image height from it.
        isTablet = DeviceUtils.isTablet();
        setRootBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        FrameLayout frameLayout = new FrameLayout(getContext());

		FrameLayout bgFramelayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The column is added later without a margin, so its top 30dp extends above the gradient.
		bgParams.topMargin = DimenUtil.dpToPx(30);
		frameLayout.addView(bgFramelayout, bgParams);
		int startColor = 0xFFFFF0BD;
		int endColor = 0xFFFFFFFF;
		try {
			// bgThemeColor is read as two decimal ints joined by "-", so "123-456" gives start 123
			// and end 456. Each part is parsed in turn, so with "123-" the start is set before the
			// missing second part throws and the end keeps its default. A part that is not a
			// number throws and leaves that part and any later part at the default.
			if (StringUtils2.isNotBlank(builderInfo.getBgThemeColor()) && builderInfo.getBgThemeColor().contains("-")) {
				String[] splitThemeColor = builderInfo.getBgThemeColor().split("-");
				if (StringUtils2.isNotBlank(splitThemeColor[0])) {
					startColor = Integer.parseInt(splitThemeColor[0]);
				}
				if (StringUtils2.isNotBlank(splitThemeColor[1])) {
					endColor = Integer.parseInt(splitThemeColor[1]);
				}
			}
		} catch (Exception ignored) {
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
		float corner = DimenUtil.dpToPx(16);
		// Eight radii in x,y pairs for top-left, top-right, bottom-right and bottom-left: the top
		// corners are rounded by 16dp and the bottom corners stay square.
		gradientDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
		gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
		gradientDrawable.setColors(new int[]{startColor, endColor});
		bgFramelayout.setBackground(gradientDrawable);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams;
        if (isTablet) {
            imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(170));
        } else {
            // On phones the height scales with screen width, so a 1080px-wide screen gives
            // (int)(1080 × 0.4533…) = 489px. Tablets use a fixed 170dp.
            imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.instance.getScreenWidth() * 0.4533333333333333));
        }
		imageView.setImageDrawable(imageDrawable);
		linearLayout.addView(imageView, imageParams);
		imageView.setOnClickListener(new PrimaryClickListener(this));

        int topMargin = DimenUtil.dpToPx(20);
		int horizontalMargin = DimenUtil.dpToPx(30);
		// With an avatar, a fixed 210x72dp rounded, semi-transparent card holds the round avatar
		// and up to two ellipsized lines of content. Without one, a single grey ellipsized line is
		// shown.
		if (withAvatar) {
			int avatarInitFlag = ResourceUtil.sInitFlag;
			int smallImgSize = DimenUtil.dpToPx(40);
			int textSmallSize = DimenUtil.dpToPx(14);
			LinearLayout root = new LinearLayout(getContext());
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);

			int bgColor = Color.parseColor("#99FFFFFF");
			int strokeColor = Color.parseColor("#FFEEEEEE");
			int strokeWidth = DimenUtil.dpToPx(1);
			int radius = DimenUtil.dpToPx(12);
			root.setBackground(ResourceUtil.createStrokeRoundRect(strokeColor, strokeWidth, bgColor, bgColor, radius));

			ImageView imageSmall = new ImageView(getContext());
			imageSmall.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lpSmall = new LinearLayout.LayoutParams(smallImgSize, smallImgSize);
			lpSmall.leftMargin = DimenUtil.dpToPx(16);
			Drawable defaultIcon = ResourceUtil.getDrawable("menu_personal_default_icon.svg");
			String url = UrlUtils.normalize(builderInfo.getUserAvatarUrl());
			// The avatar loads from the normalized URL with a circle crop, and the default icon
			// shows while loading and on error.
			GlideApp.with(AppContextHolder.getAppContext()).load(url).transform(new CircleCrop()).placeholder(defaultIcon).error(defaultIcon).into(imageSmall);
			int radius15 = DimenUtil.dpToPx(20);
			// A 20dp radius on a 40dp view makes the grey backing a circle behind the cropped
			// avatar.
			imageSmall.setBackground(ResourceUtil.createRoundRect(radius15, radius15, radius15, radius15, Color.parseColor("#FF666666")));
			root.addView(imageSmall, lpSmall);

			TextView contentSmallTV = new TextView(getContext());
			contentSmallTV.setText(builderInfo.getDialogContent());
			contentSmallTV.setTextColor(Color.parseColor("#FF222222"));
			contentSmallTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmallSize);
			contentSmallTV.setMaxLines(2);
			contentSmallTV.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lpCompat = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpCompat.leftMargin = DimenUtil.dpToPx(12);
			lpCompat.rightMargin = DimenUtil.dpToPx(16);
			root.addView(contentSmallTV, lpCompat);

            LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(210), DimenUtil.dpToPx(72));
			rootLp.topMargin = DimenUtil.dpToPx(16);
			linearLayout.addView(root, rootLp);
		} else {
            // Blank content falls back to a fixed clipboard text, so the line is never empty.
            String content = StringUtils2.isBlank(builderInfo.getDialogContent()) ? "来自剪切板复制的内容" : builderInfo.getDialogContent();
			TextView contentTV = new TextView(getContext());
			contentTV.setSingleLine();
			contentTV.setEllipsize(TextUtils.TruncateAt.END);
			contentTV.setText(content);
			contentTV.setTextColor(Color.parseColor("#FF999999"));
			contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            LinearLayout.LayoutParams lpCompat = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpCompat.topMargin = topMargin;
			lpCompat.leftMargin = horizontalMargin;
			lpCompat.rightMargin = horizontalMargin;
			linearLayout.addView(contentTV, lpCompat);
		}
		// 按钮view
        TextView button = new TextView(getContext());
		button.setSingleLine();
		button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		button.setGravity(Gravity.CENTER);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setText(builderInfo.getButtonTitle());
		button.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        // Color.parseColor throws on a malformed string, and the catch falls back to the same
        // default color used for a blank value.
        if (StringUtils2.isNotBlank(builderInfo.getButtonTextColor())) {
			try {
                button.setTextColor(Color.parseColor(builderInfo.getButtonTextColor()));
			} catch (Exception ignored) {
                button.setTextColor(Color.parseColor("#FF0D53FF"));
			}
        } else {
            button.setTextColor(Color.parseColor("#FF0D53FF"));
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
		// The try covers the theme color parse: a malformed value is caught, and the background is
		// rebuilt with the default fill.
		try {
			int radius = DimenUtil.dpToPx(12);
			button.setBackground(ResourceUtil.createRoundRect(
					radius, radius, radius, radius, StringUtils2.isBlank(builderInfo.getButtonThemeColor()) ? Color.parseColor("#FFE9EBFF") : Color.parseColor(builderInfo.getButtonThemeColor())
			));
        } catch (Exception ignored) {
			int radius = DimenUtil.dpToPx(12);
			button.setBackground(ResourceUtil.createRoundRect(
                    radius, radius, radius, radius, Color.parseColor("#FFE9EBFF")
			));
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
		// Left, right and bottom margins are 30dp and the top is 20dp, because horizontalMargin
		// also serves as the bottom margin.
		buttonParams.setMargins(horizontalMargin, topMargin, horizontalMargin, horizontalMargin);
		linearLayout.addView(button, buttonParams);
		frameLayout.addView(linearLayout);
		// The assembled frame becomes a new row in the base dialog's content.
		addNewRow().addView(frameLayout);

		button.setOnClickListener(new SecondaryClickListener(this));
		setConfigurationChangedListener(new ConfigChangeListener(this));
    }

    /**
     * Updates isTablet from the new configuration before calling getDialogWidth, so the new width
     * follows the new tablet state. The resize happens when the width is written back into the
     * window attributes.
     */
    public static void onConfigChanged(TokenPromptDialog dialog, Configuration newConfig) {
        dialog.isTablet = DeviceUtils.isTablet(newConfig);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialog.getDialogWidth();
        window.setAttributes(params);
    }

    @Override
	protected int getDialogWidth() {
		// Tablets get a fixed 375dp width; other devices use the base dialog's width.
		if (isTablet) {
			int initFlag = ResourceUtil.sInitFlag;
            return DimenUtil.dpToPx(375);
		}
		return super.getDialogWidth();
	}
}
