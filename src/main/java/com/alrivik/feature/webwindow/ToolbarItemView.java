package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * One button of the bottom toolbar: an icon named by its image file (a second file for night mode),
 * optionally a short text over the icon and a bar under it, and a Lottie animation that can play in
 * the icon's place for a while.
 */
public class ToolbarItemView extends FrameLayout {

    /** Where an icon comes from: an image of the app's resources or a file downloaded with a CMS pack. */
    public static class DrawableSource {
        public enum Source {
            RESOURCE,
            FILE
        }

        public final Source source;
        public final String path;

        public DrawableSource(Source source, String path) {
            this.source = source;
            this.path = path;
        }

        public Drawable load() {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (source == Source.FILE) {
                return Drawable.createFromPath(path);
            }
            return ResourceUtil.getDrawable(path);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DrawableSource)) {
                return false;
            }
            DrawableSource other = (DrawableSource) o;
            return source == other.source && TextUtils.equals(path, other.path);
        }

        @Override
        public int hashCode() {
            return (source.hashCode() * 31) + (path == null ? 0 : path.hashCode());
        }
    }

    private final ImageView iconView;
    private final TextView textView;
    private final View underlineBar;
    private LottieAnimationView lottieView;
    private String iconName;
    private String darkIconName;
    private int itemId;
    private boolean fromLocal;
    private int lottieShowTimes;
    private int giftType;
    private int status;
    private View statusDot;
    private String textColorName;
    private String darkTextColorName;

    public ToolbarItemView(Context context) {
        this(context, null, null, false);
    }

    public ToolbarItemView(Context context, String iconName, String darkIconName) {
        this(context, iconName, darkIconName, false);
    }

    public ToolbarItemView(Context context, String iconName, String darkIconName, boolean underlineBarVisible) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextSize(10);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        underlineBar = new View(context);
        underlineBar.setVisibility(underlineBarVisible ? VISIBLE : GONE);
        LayoutParams barLp = new LayoutParams(ResourceUtil.dpToPxI(12), ResourceUtil.dpToPxI(2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        barLp.bottomMargin = ResourceUtil.dpToPxI(4);
        addView(underlineBar, barLp);
        this.iconName = iconName;
        this.darkIconName = darkIconName;
        onThemeChanged();
    }

    /** A single icon for both themes. */
    public ToolbarItemView(Context context, String iconName) {
        this(context, iconName, iconName, false);
    }

    /** The toolbar item this button stands for (e.g. 30029 the menu), as its clicks are reported. */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemID() {
        return itemId;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setDarkIconName(String darkIconName) {
        this.darkIconName = darkIconName;
    }

    public String getDarkIconName() {
        return darkIconName;
    }

    /** Shows the given icon in place of the named ones (CMS packs). */
    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /** Loads the icon (night variant in night mode) and the text colour of the current theme. */
    public void onThemeChanged() {
        String name = ResourceUtil.isNightMode() && !TextUtils.isEmpty(darkIconName) ? darkIconName : iconName;
        if (!TextUtils.isEmpty(name)) {
            // CMS icons are files of a downloaded pack, the others images of the app.
            iconView.setImageDrawable(name.startsWith("/") ? Drawable.createFromPath(name) : ResourceUtil.getDrawable(name));
        }
        String colorName = ResourceUtil.isNightMode() && !TextUtils.isEmpty(darkTextColorName) ? darkTextColorName : textColorName;
        textView.setTextColor(!TextUtils.isEmpty(colorName) ? ResourceUtil.getColor(colorName) : (ResourceUtil.isNightMode() ? 0xFFCCCCCC : 0xFF222222));
        underlineBar.setBackgroundColor(ResourceUtil.isNightMode() ? 0xFFCCCCCC : 0xFF222222);
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public String getText() {
        CharSequence text = textView.getText();
        return text == null ? "" : text.toString();
    }

    public void setItemText(String text) {
        setText(text);
    }

    /**
     * The text with the color named for the day (colorName) or the night (darkColorName) theme, and its size in
     * pixels.
     */
    public void setItemText(String text, String colorName, String darkColorName, int textSizePx) {
        setText(text);
        textColorName = colorName;
        darkTextColorName = darkColorName;
        String name = ResourceUtil.isNightMode() && !TextUtils.isEmpty(darkColorName) ? darkColorName : colorName;
        if (!TextUtils.isEmpty(name)) {
            textView.setTextColor(ResourceUtil.getColor(name));
        }
        if (textSizePx > 0) {
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    /** New text for the item; subclasses that draw the text into the icon use the Lottie hints. */
    public void updateText(String text, String lottiePath, String lottieUrl, int order) {
        setText(text);
    }

    /**
     * Plays the Lottie from the url (night url in night mode) in the icon's place, repeated showTimes
     * times (at least once); the icon comes back when it ends or stops.
     */
    public void playLottie(String url, String darkUrl, int showTimes, boolean fromLocal, String extra) {
        String source = ResourceUtil.isNightMode() && !TextUtils.isEmpty(darkUrl) ? darkUrl : url;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        this.fromLocal = fromLocal;
        this.lottieShowTimes = Math.max(1, showTimes);
        if (lottieView == null) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.addAnimatorListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    stopLottie();
                }
            });
            addView(lottieView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (fromLocal) {
            lottieView.setAnimation(source);
        } else {
            lottieView.setAnimationFromUrl(source);
        }
        lottieView.setRepeatCount(lottieShowTimes - 1);
        startLottie();
    }

    public void startLottie() {
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(VISIBLE);
        iconView.setVisibility(INVISIBLE);
        lottieView.playAnimation();
    }

    public void stopLottie() {
        if (lottieView == null) {
            return;
        }
        lottieView.cancelAnimation();
        lottieView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
    }

    public boolean isLottiePlaying() {
        return lottieView != null && lottieView.isAnimating();
    }

    public void dismissLottie() {
        stopLottie();
    }

    /** The menu's gift: its kind and the Lottie that startLottie plays for it. */
    public void setExtra(int giftType, String animUrl) {
        this.giftType = giftType;
        if (!TextUtils.isEmpty(animUrl)) {
            playLottie(animUrl, null, 1, false, null);
            stopLottie();
        }
    }

    /** A non-zero status marks the item with a dot (something new behind it). */
    public void setStatus(int status) {
        this.status = status;
        if (statusDot == null) {
            statusDot = new View(getContext());
            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            dot.setColor(0xFFFF3B30);
            statusDot.setBackground(dot);
            int size = ResourceUtil.dpToPxI(6);
            LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
            lp.leftMargin = ResourceUtil.dpToPxI(10);
            lp.bottomMargin = ResourceUtil.dpToPxI(10);
            addView(statusDot, lp);
        }
        statusDot.setVisibility(status != 0 ? VISIBLE : GONE);
    }

    public int getStatus() {
        return status;
    }

    public int getGiftType() {
        return giftType;
    }

    public boolean isLottieShowing() {
        return lottieView != null && lottieView.getVisibility() == VISIBLE;
    }

    /** Whether the Lottie shown came with the app rather than from the CMS. */
    public boolean isFromLocal() {
        return fromLocal;
    }
}
