/*
 * Grid cell for an offline voice. It has a square picture area holding the voice icon, with a
 * selected badge in its bottom-right corner, above a bold centred name. initView builds the whole
 * view tree in code once. refreshUI rebinds it for each voice: it loads the icon with Glide, dims
 * the icon at night, and switches the text colour and backgrounds according to the selection.
 * Every branch of refreshUI sets or clears each part it touches, so a recycled cell carries
 * nothing over from its previous voice.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;

import app.sysinfo.DimenUtil;

public class OfflineItemView extends LinearLayout {

    // 音色图片
    private ImageView offlineVoiceImg;

    // 音色人名称
    private TextView offlinePersonName;

    // 音色图片选中
    private ImageView mSelectedImg;

    // 图片区域容器
    private RelativeLayout mPicContainer;

    public OfflineItemView(Context context) {
        super(context);
        initView();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Vertical orientation puts the picture area above the name.
        setOrientation(LinearLayout.VERTICAL);
        mPicContainer = new RelativeLayout(getContext());
        int containerMargin = ResourceUtil.defaultMargin;
        // Four cells share the screen width minus 122dp. Example: a screen 1080px wide at 3px per
        // dp gives (1080 - 366) / 4 = 178px, rounded down by integer division.
        int size = (ScreenInfo.info.widthPixels - DimenUtil.dp2px(122)) / 4;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
        addView(mPicContainer, layoutParams);

        offlineVoiceImg = new ImageView(getContext());
        offlineVoiceImg.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 1dp inset on every side leaves a ring of the container's background around the
        // picture, and that ring shows only while the selected background is set.
        ivLayoutParams.leftMargin = DimenUtil.dp2px(1);
        ivLayoutParams.topMargin = DimenUtil.dp2px(1);
        ivLayoutParams.rightMargin = DimenUtil.dp2px(1);
        ivLayoutParams.bottomMargin = DimenUtil.dp2px(1);

        mPicContainer.addView(offlineVoiceImg, ivLayoutParams);

        mSelectedImg = new ImageView(getContext());
        RelativeLayout.LayoutParams selectedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        selectedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mPicContainer.addView(mSelectedImg, selectedParams);

        offlinePersonName = new TextView(getContext());
        offlinePersonName.setIncludeFontPadding(false);
        offlinePersonName.setGravity(Gravity.CENTER);
        offlinePersonName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12));
        offlinePersonName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams nameLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameLayoutParams.topMargin = DimenUtil.dp2px(6);
        addView(offlinePersonName, nameLayoutParams);

        // GridLayoutManager params with a 10dp top margin, set on the cell itself, space the rows
        // when the RecyclerView lays this view out.
        ViewGroup.MarginLayoutParams layoutParams1 = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = DimenUtil.dp2px(10);

        setLayoutParams(layoutParams1);
    }

    public void refreshUI(@NonNull TTSVoice ttsVoice) {
        // 网络图片
        if (!TextUtils.isEmpty(ttsVoice.getPersonName())) {
            offlinePersonName.setText(ttsVoice.getPersonName());
        } else {
            offlinePersonName.setText("");
        }
        // Glide loads the icon URL asynchronously into the image view, replacing any earlier
        // request aimed at that view.
        Glide.with(getContext()).load(ttsVoice.getIconUrl()).into(offlineVoiceImg);
        // The day theme applies a zero mask and the night theme a 0.1 mask, dimming the icon and
        // the badge equally.
        offlineVoiceImg.setColorFilter(ResourceUtil.isDayTheme()
                ? ResourceUtil.getMaskColorFilter(0.f)
                : ResourceUtil.getMaskColorFilter(0.1f));
        mSelectedImg.setColorFilter(ResourceUtil.isDayTheme()
                ? ResourceUtil.getMaskColorFilter(0.f)
                : ResourceUtil.getMaskColorFilter(0.1f));
        if (ttsVoice.isSelected()) {
            mSelectedImg.setBackgroundResource(R.drawable.novel_tts_selected);
            offlinePersonName.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            // Theme type 1 selects the night background, and any other type is treated as light.
            boolean light = ThemeManager.getInstance().getTheme().getThemeType() != 1;
            mPicContainer.setBackgroundResource(light ? R.drawable.novel_audio_voice_item_selected_bg : R.drawable.novel_audio_voice_item_selected_bg_night);
        } else {
            offlinePersonName.setTextColor(ResourceUtil.getColor("default_iconcolor"));
            // Clearing both backgrounds removes the badge and the selection frame left by an
            // earlier bind.
            mSelectedImg.setBackground(null);
            mPicContainer.setBackground(null);
        }
    }
}
