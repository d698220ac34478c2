/*
 * Builds a guide dialog with a title, a subtitle, a rounded grey card holding one stretched image,
 * and a single confirm button. The image height is derived from the screen width rather than from
 * the drawable. The confirm button reports through the base layer's ID_BUTTON_YES id.
 */
package com.alrivik.feature.saveform.prompt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.context2.ScreenInfo;

public class SaveFromUpgradeGuideDialog extends BaseDialogLayer {

    public SaveFromUpgradeGuideDialog(@NonNull Context context, AbsWindow window) {
        super(context, window);
        addCenteredRow();
        LinearLayout titleLayout = getCurrentRow();
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // 标题部分布局
        TextView mTitle = new TextView(getContext());
        mTitle.setText(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_title));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addTextColorBinding(mTitle, "default_maintext_gray");
        titleLayout.addView(mTitle);
        TextView mSubTitle = new TextView(getContext());
        mSubTitle.setText(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_subtitle));
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        mSubTitle.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(30.0f), 0);
        // The subtitle uses the black_constant color key, not the theme gray used by the title.
        addTextColorBinding(mSubTitle, "black_constant");
        titleLayout.addView(mSubTitle);

        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParam.topMargin = DimenUtil.dpToPx(20.0f);
        contentParam.leftMargin = DimenUtil.dpToPx(30.0f);
        contentParam.rightMargin = DimenUtil.dpToPx(30.0f);
        // Unlike the other save-form dialogs, this card sets no inner padding, so the image
        // reaches its edges.
        addRow(Gravity.CENTER_VERTICAL, contentParam);
        LinearLayout contentPanel = getCurrentRow();
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        Drawable shapeDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx
                (12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), ResourceUtil
                .getColor("button_grey", 1.0f));
        contentPanel.setBackground(shapeDrawable);

        ImageView image = new ImageView(getContext());
        // The 60 dp is the card's two 30 dp side margins, so the height is 0.6 of the screen width
        // less those margins. For example, 1080 px wide at 3x density gives (1080 - 180) * 0.6 =
        // 540 px; the cast drops any fraction.
        int imageHeight = (int) ((ScreenInfo.displayMetrics.widthPixels - DimenUtil.dpToPx(30f) * 2) *  0.6);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, imageHeight
        );
        Drawable imageDrawable = ResourceUtil.getDrawable("save_form_upgrade_guide.png");
        image.setImageDrawable(imageDrawable);
        // FIT_XY stretches the drawable to exactly that box and ignores its own aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        contentPanel.addView(image, imageLayoutParams);

        // 按钮
        LinearLayout.LayoutParams buttonContainerLayoutParam = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        // Only the top margin is set here, so the bottom spacing is whatever createButtonParams
        // gives.
        buttonContainerLayoutParam.topMargin = DimenUtil.dpToPx(20.0f);
        addCenteredRow();
        addButton(ResourceUtil.getString(R.string.text_save_form_upgrade_guide_btn), BaseDialogLayer.ID_BUTTON_YES, buttonContainerLayoutParam);
        finishRow();

        // An empty listener still makes the root view clickable, so taps on it are consumed there
        // instead of reaching views behind it.
        rootView.setOnClickListener(v -> {

        });
    }

}
