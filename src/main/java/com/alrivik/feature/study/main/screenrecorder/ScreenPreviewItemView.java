/*
 * Builds a preview tile in code: a center-cropped image filling a 120dp-high frame with 7dp
 * margins, a 36dp tap area holding a 20dp selection icon at the top right, and a 16dp index badge
 * at the bottom right. setSelectBtn swaps the icon drawable and records the state as a Boolean tag
 * on the icon, which the tap area's click handler reads back. setIndex and setPreviewImage fill
 * the badge and the image.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;

@Deprecated
public class ScreenPreviewItemView extends FrameLayout {

    private ImageView previewImage;

    private FrameLayout selectContainer;

    private ImageView selectIcon;

    private TextView indexText;

    public ScreenPreviewItemView(@NonNull Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(120f));
        layoutParams.leftMargin = DimenUtil.dp(7f);
        layoutParams.rightMargin = DimenUtil.dp(7f);
        layoutParams.topMargin = DimenUtil.dp(7f);
        layoutParams.bottomMargin = DimenUtil.dp(7f);
        setLayoutParams(layoutParams);

        previewImage = new ImageView(context);
        // -1 means MATCH_PARENT in both directions, and because the image is added first it is
        // drawn beneath the select area and badge added after it.
        LayoutParams previewLayoutParam = new LayoutParams(-1, -1);
        previewLayoutParam.gravity = Gravity.CENTER;
        addView(previewImage, previewLayoutParam);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        selectContainer = new FrameLayout(context);
        LayoutParams param1 = new LayoutParams(DimenUtil.dp(36f), DimenUtil.dp(36f));
        param1.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(selectContainer, param1);

        selectIcon = new ImageView(context);
        LayoutParams param2 = new LayoutParams(DimenUtil.dp(20f), DimenUtil.dp(20f));
        param2.gravity = Gravity.CENTER;
        selectContainer.addView(selectIcon, param2);

        indexText = new TextView(context);
        indexText.setBackgroundResource(R.drawable.screen_preview_index_bg);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(10);
        indexText.setGravity(Gravity.CENTER);
        LayoutParams indexLayoutParam = new LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f));
        indexLayoutParam.rightMargin = DimenUtil.dp(8f);
        indexLayoutParam.topMargin = DimenUtil.dp(8f);
        indexLayoutParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(indexText, indexLayoutParam);

        selectContainer.setOnClickListener(v -> {
            // The tag stays unset until setSelectBtn runs, so a tap before then returns here
            // instead of failing when the null is unboxed to a boolean.
            if (selectIcon.getTag() == null) {
                return;
            }
            boolean isSelected = (Boolean) selectIcon.getTag();
        });

        setOnClickListener(v -> {
        });
    }

    public void setIndex(int index) {
        // The badge is one-based: index 0 shows 1, and index 99 shows 100.
        String indexStr = String.valueOf(index + 1);
        // Three or more digits, for example index 99 giving "100", drop the text size from 10 to 8
        // so the number fits the 16dp badge.
        if (indexStr.length() > 2) {
            indexText.setTextSize(8);
        }
        indexText.setText(indexStr);
    }

    public void setPreviewImage(int resId) {
        previewImage.setImageResource(resId);
    }

    public void setPreviewSubItemListener(ScreenPreviewSubItemListener listener) {
    }

    /**
     * The tag written here is the value the select area's click handler casts to Boolean; true
     * selects the selected drawable, false the unselected one.
     */
    public void setSelectBtn(boolean aBoolean) {
        if (aBoolean) {
            selectIcon.setImageResource(R.drawable.screen_preview_item_selected);
            selectIcon.setTag(true);
        } else {
            selectIcon.setImageResource(R.drawable.screen_preview_item_unselected);
            selectIcon.setTag(false);
        }
    }
}
