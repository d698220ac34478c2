/*
 * Chip for an online voice: a bold centred name 44dp tall, with a selected badge pinned to its
 * bottom-right corner. initView builds the views in code and gives the chip its grid layout
 * params. refreshUI rebinds the name, colours and background for each voice. The background is
 * either a theme-dependent selected drawable or a faded grey rounded rectangle, so a recycled chip
 * never keeps its old state.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class OnlineItemView extends FrameLayout {

    private TextView voiceName;//显示 音色的名字
    private ImageView selectImg;

    public OnlineItemView(Context context) {
        super(context);
        initView();
    }

    public OnlineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnlineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        voiceName = new TextView(getContext());
        voiceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12));
        voiceName.setIncludeFontPadding(false);
        voiceName.setGravity(Gravity.CENTER);
        voiceName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The 10dp side padding keeps the text off the chip's edges, since the chip's width wraps
        // the name.
        voiceName.setPadding(DimenUtil.dp2px(10), 0, DimenUtil.dp2px(10), 0);
        // Grid params set on the chip itself leave 5dp to its right and 10dp above it, spacing
        // neighbouring chips and rows.
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DimenUtil.dp2px(5);
        layoutParams.topMargin = DimenUtil.dp2px(10);
        setLayoutParams(layoutParams);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(44));
        addView(voiceName, lp);

        selectImg = new ImageView(getContext());
        LayoutParams selectedLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badge is laid over the name at the bottom-right and stays empty until a selected
        // bind gives it a background.
        selectedLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(selectImg, selectedLayoutParams);
    }

    public void refreshUI(@NonNull TTSVoice ttsVoice) {
        // An empty name clears the text, so a recycled chip does not show an old name.
        if (!TextUtils.isEmpty(ttsVoice.getPersonName())) {
            voiceName.setText(ttsVoice.getPersonName());
        } else {
            voiceName.setText("");
        }
        if (ttsVoice.isSelected()) {
            selectImg.setBackgroundResource(R.drawable.novel_tts_selected);
            voiceName.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            // Theme type 1 picks the night background, and any other value picks the light one.
            boolean light = ThemeManager.getInstance().getTheme().getThemeType() != 1;
            setBackgroundResource(light ? R.drawable.novel_audio_voice_item_selected_bg : R.drawable.novel_audio_voice_item_selected_bg_night);
        } else {
            voiceName.setTextColor(ResourceUtil.getColor("default_iconcolor"));
            selectImg.setBackground(null);
            // Unselected chips get a rounded rectangle with 12dp corners in the grey button colour
            // at 60% alpha, replacing any selected background from an earlier bind.
            setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dp2px(12),
                    DimenUtil.dp2px(12),
                    DimenUtil.dp2px(12),
                    DimenUtil.dp2px(12),
                    ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f)));
        }
    }

}
