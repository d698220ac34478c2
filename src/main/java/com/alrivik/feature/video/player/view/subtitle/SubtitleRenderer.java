/*
 * Wraps the subtitle view that a SubtitleHelper provides. When built, it styles that view from the
 * shared SubtitleSettings, and afterwards it moves the view between containers, toggles its
 * visibility and draws text into it. attachTo and detach reparent that single view, so it sits in
 * one container at most. The style setters change the layout in place and do nothing when the
 * helper yields no view. renderText reads the current settings on each call, so a size change in
 * settings reaches two-line text without a call to setTextSize.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.subtitle.SubtitleSettings;
import app.sysinfo.DimenUtil;
import com.MelvaLor.Apollo.text.CaptionStyleCompat;
import com.MelvaLor.Apollo.text.SubtitleHelper;
import com.MelvaLor.Apollo.text.SubtitleLayout;
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 字幕渲染器，用于将字幕文本渲染到视频播放器中。
 */
public class SubtitleRenderer {
    /**
     * Created once in the constructor. It supplies the subtitle view that every other method works
     * on.
     */
    private final SubtitleHelper subtitleHelper;

    public SubtitleRenderer(Context context) {
        subtitleHelper = new SubtitleHelper(context);
        // 初始化字幕样式
        SubtitleLayout subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null) {
            VideoSubtitleSettingInfo setting = SubtitleSettings.getInstance().getSetting();
            // The background is black with its alpha taken from setting.textAlpha, and
            // setTextAlpha later rebuilds the style in the same way.
            CaptionStyleCompat captionStyle = createCaptionStyle(ResourceUtil.colorWithAlpha(0xff000000, setting.textAlpha));
            subtitleLayout.setStyle(captionStyle);
            subtitleLayout.setBottomPaddingFraction(setting.textPosition);
            // The stored text size is in dp and is converted to px here, the same conversion
            // setTextSize applies.
            subtitleLayout.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(SubtitleSettings.getInstance().getSetting().textSize));
        }
    }

    private CaptionStyleCompat createCaptionStyle(int backgroundColor) {
        // Only the background color differs between calls. The white and black colors and the dp
        // sizes are fixed, and each size is converted to pixels.
        return new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT,
                backgroundColor,
                ResourceUtil.convertDpToPixel(4f), ResourceUtil.convertDpToPixel(1f),
                ResourceUtil.convertDpToPixel(4f), ResourceUtil.convertDpToPixel(1f),
                ResourceUtil.convertDpToPixel(6f), 1, Color.BLACK,
                ResourceUtil.convertDpToPixel(0.34f), null);
    }

    private SubtitleLayout getSubtitleLayout() {
        View subtitleView = subtitleHelper.getSubtitleView();
        // The cast assumes the helper's view is a SubtitleLayout. A null view passes through, and
        // every caller checks for it.
        return (SubtitleLayout) subtitleView;
    }

    public void attachTo(ViewGroup playContainer) {
        if (playContainer == null) {
            return;
        }
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout == null) {
            return;
        }
        ViewParent parent = subtitleLayout.getParent();
        // If the view is already in this container, return early so it is not removed and added
        // again.
        if (parent != null && parent == playContainer) {
            return;
        }
        // An Android view can have only one parent, so it is taken out of any other container
        // before addView, which would otherwise throw.
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(subtitleLayout);
        }
        playContainer.addView(subtitleLayout);
    }

    public void detach() {
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout == null) {
            return;
        }
        ViewParent parent = subtitleLayout.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(subtitleLayout);
        }
    }

    public void hide() {
        View subtitleLayout = getSubtitleLayout();
        // Visibility is set only when it differs, so hiding an already hidden view changes
        // nothing.
        if (subtitleLayout != null && subtitleLayout.getVisibility() != View.GONE) {
            subtitleLayout.setVisibility(View.GONE);
        }
    }

    public void renderText(String text, boolean renderAsHtml) {
        if (subtitleHelper == null) {
            return;
        }
        VideoSubtitleSettingInfo setting = SubtitleSettings.getInstance().getSetting();
        // Example: for "Hello\nBonjour" with HTML on, the index is 5, so characters 0 to 4 get the
        // main size and characters 6 to the end get the minor size. An index of 0 (leading
        // newline) or -1 (no newline) falls back to plain text.
        int lineIndex = text.indexOf("\n");
        if (renderAsHtml && lineIndex > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(setting.textSize), false), 0, lineIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(setting.getMinorTextSize()), false), lineIndex + 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            subtitleHelper.renderText(builder);
        } else {
            subtitleHelper.renderText(text);
        }
    }

    public void show() {
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null && subtitleLayout.getVisibility() != View.VISIBLE) {
            // Like hide, this only writes the visibility when it differs from the current value.
            subtitleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTextAlpha(float alpha) {
        SubtitleLayout subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null) {
            // Alpha is applied only to the black background. The rest of the style is rebuilt with
            // the same fixed values the constructor uses.
            CaptionStyleCompat captionStyle = createCaptionStyle(ResourceUtil.colorWithAlpha(0xff000000, alpha));
            subtitleLayout.setStyle(captionStyle);
        }
    }

    public void setBottomPadding(float position) {
        SubtitleLayout subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null) {
            subtitleLayout.setBottomPaddingFraction(position);
        }
    }

    public void setTextSize(int textSize) {
        SubtitleLayout subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null) {
            // The size is given in dp and converted to px, so callers pass the same unit the
            // settings store.
            subtitleLayout.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(textSize));
        }
    }

}
