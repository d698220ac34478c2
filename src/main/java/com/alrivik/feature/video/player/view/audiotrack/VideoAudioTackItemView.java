/*
 * Shows one audio track as a fixed-height row: its display name, plus a highlight image whose
 * visibility follows setSelected and whose insets and background switch between portrait and
 * landscape. The constructor inflates the row layout into this view and caches the two guidelines,
 * the highlight image and the title. After that, setAudioTrackInfo, setScreenPortrait and
 * setSelected only update those cached views.
 */
package com.alrivik.feature.video.player.view.audiotrack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

import audiotrack.AudioTrackInfo2;

import audio.AudioTrackUtils;

public class VideoAudioTackItemView extends ConstraintLayout {

    private Guideline startGuideline;
    private Guideline endGuideline;
    private ImageView selectBg;
    private TextView titleView;

    public VideoAudioTackItemView(Context context) {
        this(context, null);
    }

    public VideoAudioTackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAudioTackItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.video_audio_track_panel_item, this);
        // Replaces any existing layout params: each row is as wide as its parent and 50dp high,
        // converted to pixels.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50)));
        startGuideline = findViewById(R.id.guideline_video_audio_track_panel_item_start);
        endGuideline = findViewById(R.id.guideline_video_audio_track_panel_item_end);
        selectBg = findViewById(R.id.iv_video_audio_track_panel_item_select_bg);
        titleView = findViewById(R.id.tv_video_audio_track_panel_item_title);
    }

    public void setAudioTrackInfo(@NonNull AudioTrackInfo2 info) {
        String audioTrackDisplayName = AudioTrackUtils.getTrackDisplayName(info);
        titleView.setText(audioTrackDisplayName);
    }

    public void setScreenPortrait(boolean portrait) {
        // Portrait insets the content 30dp on both sides; landscape uses 14dp at the start and
        // 10dp at the end, and each orientation gets its own highlight drawable.
        startGuideline.setGuidelineBegin(portrait ? DimenUtil.dpToPx(30) : DimenUtil.dpToPx(14));
        endGuideline.setGuidelineEnd(portrait ? DimenUtil.dpToPx(30) : DimenUtil.dpToPx(10));
        Drawable bg = ResourceUtil.getDrawable(portrait ? R.drawable.video_panel_item_select_portrait_bg: R.drawable.video_panel_item_select_landscape_bg);
        selectBg.setBackground(bg);
    }

    /**
     * Does not call super, so the view's own selected state is left unchanged and only the
     * highlight image reacts. INVISIBLE keeps the image's space, so the row does not shift when
     * selection changes.
     */
    @Override
    public void setSelected(boolean selected) {
        selectBg.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
