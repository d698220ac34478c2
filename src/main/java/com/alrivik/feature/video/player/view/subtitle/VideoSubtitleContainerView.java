/*
 * Hosts a lazily created SubtitleRenderer and switches it between live subtitles and a style
 * preview. setSubtitle records the latest line and bilingual flag and renders them unless a
 * preview is showing. showSample enters preview mode with fixed sample text, and hideSample leaves
 * it and replays the recorded line. The other setters forward to the renderer and do nothing while
 * it is absent.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.subtitle.SubtitleSettings;

import app.sysinfo.DimenUtil;

public class VideoSubtitleContainerView extends FrameLayout {
    /**
     * Holds the sample text last rendered by showSample or updateSampleText; setSubtitle never
     * changes it.
     */
    private String currentText;
    private boolean bilingual;
    /**
     * While this is true, setSubtitle only records its arguments and does not render them.
     */
    private boolean isPreview;
    private   String subtitleText;
    private SubtitleRenderer subtitleRenderer;

    public VideoSubtitleContainerView(@NonNull Context context) {
        super(context);
        this.currentText = "";
        this.subtitleText = "";
        this.isPreview = false;
        this.bilingual = false;
    }

    public void showSample(boolean bilingualSample) {
        this.isPreview = true;
        // Keeps 330 dp of right padding while the sample shows; hideSample resets it to zero.
        setPadding(0, 0, DimenUtil.dp(330.0f), 0);
        if (this.subtitleRenderer == null) {
            this.subtitleRenderer = new SubtitleRenderer(getContext());
            this.subtitleRenderer.attachTo(this);
        }
        // With bilingualSample true, the sample has a second line so the bilingual style can be previewed.
        this.currentText = bilingualSample ? "我是示例字幕样式\nI am sample subtitle style" : "我是示例字幕样式";
        this.subtitleRenderer.renderText(this.currentText, true);
    }

    public void hideSample() {
        this.isPreview = false;
        setPadding(0, 0, 0, 0);
        // Replays the last recorded line, so a subtitle that arrived during the preview appears
        // now.
        setSubtitle(this.subtitleText, this.bilingual);
    }

    public void release() {
        if (this.subtitleRenderer != null) {
            this.subtitleRenderer.detach();
            // After release, the next showSample or setSubtitle builds a new renderer.
            this.subtitleRenderer = null;
        }
    }

    public void updateSampleText(boolean bilingualSample) {
        this.currentText = bilingualSample ? "我是示例字幕样式\nI am sample subtitle style" : "我是示例字幕样式";
        // Assumes the renderer already exists, so call this only after showSample or setSubtitle
        // has created it.
        this.subtitleRenderer.renderText(this.currentText, true);
    }

    public void setSubtitle(String subtitleLine, boolean isBilingual) {
        this.subtitleText = subtitleLine;
        this.bilingual = isBilingual;
        if (!this.isPreview) {
            if (this.subtitleRenderer == null) {
                this.subtitleRenderer = new SubtitleRenderer(getContext());
                this.subtitleRenderer.attachTo(this);
            }
            // Bilingual rendering needs both the caller's flag and the global
            // showBilingualSubtitle setting.
            this.subtitleRenderer.renderText(subtitleLine, isBilingual && SubtitleSettings.getInstance().getSetting().showBilingualSubtitle);
        }
    }

    public void setTextScale(float f) {
        if (this.subtitleRenderer != null) {
            this.subtitleRenderer.setTextAlpha(f);
        }
    }

    public void setLineSpacingScale(float f) {
        if (this.subtitleRenderer != null) {
            this.subtitleRenderer.setBottomPadding(f);
        }
    }

    public void setBottomOffset(int i) {
        if (this.subtitleRenderer != null) {
            // Only the two-line sample contains a newline, so the bilingual sample is re-rendered
            // before the size changes. Live subtitles are not re-rendered here.
            if (this.currentText.contains("\n")) {
                this.subtitleRenderer.renderText(this.currentText, true);
            }
            this.subtitleRenderer.setTextSize(i);
        }
    }

    public void setSubtitleVisible(boolean visible) {
        if (this.subtitleRenderer == null) {
            return;
        }
        if (visible) {
            this.subtitleRenderer.show();
        } else {
            this.subtitleRenderer.hide();
        }
    }

    public VideoSubtitleContainerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.currentText = "";
        this.subtitleText = "";
        this.isPreview = false;
        this.bilingual = false;
    }

    public VideoSubtitleContainerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.currentText = "";
        this.subtitleText = "";
        this.isPreview = false;
        this.bilingual = false;
    }
}
