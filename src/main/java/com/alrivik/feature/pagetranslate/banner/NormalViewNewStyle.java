/*
 * Builds a newer banner bar: a close icon, fixed-width source and target language labels with a
 * conversion icon between them, a weighted spacer and a translate button at the right end. The
 * translate button switches between a text label and a looping Lottie loading animation, and its
 * colors follow the type field, which showLoading sets to Loading and setType sets freely. Taps on
 * the close icon, the two labels and the translate button first hide the banner's bubble, then
 * call the matching presenter method reached through the callback's outer banner. onThemeChanged
 * repaints every background, text color and tinted icon from the current resources and type.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LayoutLimitedFrameLayout;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieWrapperView;

public class NormalViewNewStyle extends LayoutLimitedFrameLayout implements View.OnClickListener {
    private TextView srcButton;
    private TextView tgtButton;
    private LinearLayout bgLayout;
    private ImageView translateIconView;
    private ImageView closeIcon;
    private ItemView translateButton;

    interface NormalViewNewStyleCallback {

    }

    /**
     * Starts as Translate, so the first styling done from the constructor uses the translate
     * colors.
     */
    private Type type = Type.Translate;

    public enum Type {
        // 翻译状态展示的
        Loading,
        // 恢复样式
        Restore,
        // 翻译样式
        Translate
    }

    public NormalViewNewStyle(Context context) {
        super(context);
        int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 10);
        setPadding(padding, padding, padding, padding);
        bgLayout = new LinearLayout(getContext());
        //消耗点击，防止用户点到下面的。
        bgLayout.setOnClickListener((v) -> {
        });
        bgLayout.setGravity(Gravity.CENTER_VERTICAL);
        int hPadding = (int) (ResourceUtil.convertDipToPixels(getContext(), 16));
        int sPadding = DimenUtil.a(8);
        // Left padding uses DimenUtil.a(8) next to the close icon, while the right side keeps 16
        // dp.
        bgLayout.setPadding(sPadding, 0, hPadding, 0);
        addView(bgLayout);

        closeIcon = new ImageView(getContext());
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIcon.setOnClickListener(this);
        int closeSize = DimenUtil.a(16);
        bgLayout.addView(closeIcon, new LinearLayout.LayoutParams(
                closeSize, closeSize));

        int textSize = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        srcButton = new TextView(getContext());
        srcButton.setOnClickListener(this);
        srcButton.setGravity(Gravity.CENTER);
        srcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int buttonHeight = (int) ResourceUtil.convertDipToPixels(getContext(), 30);
        // The source, target and translate buttons share this fixed width and the 30 dp height, so
        // long language names do not widen them.
        int buttonWidth = DimenUtil.a(68);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        params.leftMargin = DimenUtil.a(8);
        bgLayout.addView(srcButton, params);

        translateIconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = iconParams.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
        bgLayout.addView(translateIconView, iconParams);

        tgtButton = new TextView(getContext());
        tgtButton.setOnClickListener(this);
        tgtButton.setGravity(Gravity.CENTER);
        tgtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        bgLayout.addView(tgtButton, new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight));

        View spaceView = new View(getContext());
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceParams.weight = 1;
        bgLayout.addView(spaceView, spaceParams);

        translateButton = new ItemView(getContext());
        translateButton.setOnClickListener(this);
        bgLayout.addView(translateButton, new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight));

        // Runs last because onThemeChanged touches every child; calling it before they are created
        // would hit null fields.
        onThemeChanged();
    }

    public void showLoading() {
        // The type is set first, so the loading style is chosen for Loading rather than for the
        // previous type.
        setType(Type.Loading);
        translateButton.showLoading(type);
    }

    public void hideLoading() {
        // Leaves type unchanged, so after showLoading the button keeps the Loading style until
        // setType picks another type and a restyle runs.
        translateButton.showText(type);
    }

    public View getBgView() {
        return bgLayout;
    }

    public View getSrcButton() {
        return srcButton;
    }

    public View getTgtButton() {
        return tgtButton;
    }

    public View getTranslateIconView() {
        return translateIconView;
    }

    public Type getType() {
        return type;
    }

    /**
     * Stays null until setCallback is called, and while it is null every tap is ignored.
     */
    private NormalViewNewStyle.NormalViewNewStyleCallback callback;

    // 点击事件转发给横幅：先隐藏气泡，再交给 presenter 处理
    @Override
    public void onClick(View v) {
        // The callback must be a PageTranslateBanner.BannerViewCallback, since each branch casts
        // it to reach its outer banner; any other implementation throws ClassCastException on the
        // first handled tap.
        if (callback != null) {
            if (srcButton == v) {
                // Every branch hides the bubble before calling the presenter, so the presenter's
                // handling starts with the bubble already gone.
                PageTranslateBanner.hideBubbleView(((PageTranslateBanner.BannerViewCallback)callback).outer);
                PageTranslateBanner.getPresenter(((PageTranslateBanner.BannerViewCallback)callback).outer).onSrcLanguageClick();
            } else if (tgtButton == v) {
                PageTranslateBanner.hideBubbleView(((PageTranslateBanner.BannerViewCallback)callback).outer);
                PageTranslateBanner.getPresenter(((PageTranslateBanner.BannerViewCallback)callback).outer).onTgtLanguageClick();
            } else if (translateButton == v) {
                PageTranslateBanner.hideBubbleView(((PageTranslateBanner.BannerViewCallback)callback).outer);
                PageTranslateBanner.getPresenter(((PageTranslateBanner.BannerViewCallback)callback).outer).onTranslateClick();
            } else if (closeIcon == v) {
                PageTranslateBanner.hideBubbleView(((PageTranslateBanner.BannerViewCallback)callback).outer);
                PageTranslateBanner.getPresenter(((PageTranslateBanner.BannerViewCallback)callback).outer).onCloseClick();
            }
        }
    }

    public void onThemeChanged() {
        int radius = (int) ResourceUtil.convertDipToPixels(getContext(), 14);
        int color = ResourceUtil.getColor("translate_container");
        RoundRectDrawable drawable = new RoundRectDrawable(radius, color);
        bgLayout.setBackground(drawable);
        // Both language labels get a DimenUtil.a(8) radius on all four corners in the
        // translate_btn_bg color.
        srcButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.a(8), DimenUtil.a(8), DimenUtil.a(8), DimenUtil.a(8), ResourceUtil.getColor("translate_btn_bg")));
        tgtButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.a(8), DimenUtil.a(8), DimenUtil.a(8), DimenUtil.a(8), ResourceUtil.getColor("translate_btn_bg")));
        srcButton.setTextColor(ResourceUtil.getColor("translate_btn_textcolor_trans"));
        tgtButton.setTextColor(ResourceUtil.getColor("translate_btn_textcolor_trans"));
        // Restyles the translate button for the current type; the icons below are then tinted with
        // the same text color as the labels.
        translateButton.applyStyle(type);

        Drawable tranSvg = ResourceUtil.getTintedDrawable("translate_convert.svg", "translate_btn_textcolor_trans");
        translateIconView.setImageDrawable(tranSvg);
        closeIcon.setImageDrawable(ResourceUtil.getTintedDrawable("bookmark_banner_close.svg", "translate_btn_textcolor_trans"));
    }

    public void setCallback(NormalViewNewStyle.NormalViewNewStyleCallback callback) {
        this.callback = callback;
    }

    public void setSrcLanguageText(String text) {
        srcButton.setText(text);
    }

    public void setTgtLanguageText(String text) {
        tgtButton.setText(text);
    }

    public void setTranslateText(String text) {
        // Style comes from the current type before the text is set, so setType must be called
        // first for new text to show in the matching colors.
        translateButton.applyStyle(type);
        translateButton.setText(text);
    }

    public void setType(Type type) {
        // Only stores the value; nothing repaints until applyStyle runs through setTranslateText,
        // showLoading, hideLoading or onThemeChanged.
        this.type = type;
    }

    private static class ItemView extends FrameLayout {

        /**
         * Used as the 8 dp corner radius for all four corners of the button background.
         */
        private int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 8);
        private TextView textView;
        private LottieWrapperView loadingView;

        public ItemView(Context context) {
            super(context);
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            int textSize = (int) ResourceUtil.convertDipToPixels(getContext(), 12);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(textView, params);

            loadingView = new LottieWrapperView(getContext());
            int lHeight = DimenUtil.a(6);
            int lWidth = DimenUtil.a(23);
            // The loading animation is 23 by 6 dp, centered over the text label in the frame.
            LayoutParams lParams = new LayoutParams(lWidth, lHeight);
            lParams.gravity = Gravity.CENTER;
            addView(loadingView, lParams);
            // Starts hidden so only the label shows until showLoading.
            if (loadingView.getVisibility() != INVISIBLE) {
                loadingView.setVisibility(INVISIBLE);
            }
            // Clears any animation and image before loading the asset, then disables theme JSON,
            // caps progress at 1 and repeats without end so it loops while visible.
            loadingView.stopAnimation();
            loadingView.setImageDrawable(null);
            loadingView.loadAnimation("lottie/horizontal_loading", true);
            loadingView.setEnableThemeJson(false);
            loadingView.setMaxProgress(1f);
            loadingView.setRepeatCount(LottieDrawable.INFINITE);
        }

        public void applyStyle(Type type) {
            // Translate uses the translate background and text color, and Restore uses the plain
            // button background with the same text color. Loading falls to the else branch and
            // changes only the background, keeping the previous text color.
            if (type == Type.Translate) {
                setBackground(ResourceUtil.createRoundRectDrawable(padding, padding, padding, padding, ResourceUtil.getColor("translate_btn_bgcolor_trans")));
                textView.setTextColor(ResourceUtil.getColor("translate_btn_textcolor_trans"));
            } else if (type == Type.Restore) {
                setBackground(ResourceUtil.createRoundRectDrawable(padding, padding, padding, padding, ResourceUtil.getColor("translate_btn_bg")));
                textView.setTextColor(ResourceUtil.getColor("translate_btn_textcolor_trans"));
            } else {
                setBackground(ResourceUtil.createRoundRectDrawable(padding, padding, padding, padding, ResourceUtil.getColor("translate_btn_bg")));
            }
        }

        public void showLoading(Type type) {
            // Restyles and swaps the views only on the hidden-to-visible change; repeated calls
            // skip that and only call playAnimation again.
            if (loadingView.getVisibility() != VISIBLE) {
                applyStyle(type);
                textView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
            }
            loadingView.playAnimation(0,0);
        }

        public void showText(Type type) {
            // Always restyles and stops the animation, even when the label is already showing.
            applyStyle(type);
            loadingView.stopAnimation();
            // The label was GONE during loading and comes back here, while the loading view
            // returns to INVISIBLE as it was at construction.
            loadingView.setVisibility(INVISIBLE);
            textView.setVisibility(VISIBLE);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }

}
