/*
 * Builds in code a small pop-up panel for picking a picture or a file. It is a shadowed card
 * holding two tappable rows separated by a thin divider. Every child is placed inside the shadow
 * layout by explicit top margins worked out from one shared panel height, so the rows and the
 * divider never overlap. Clicks on either row or on the frame around the card all go to the single
 * onClick handler, and each of its branches calls dismiss(). Colours and icons are set at the end
 * of the constructor, once every view exists.
 */
package com.alrivik.feature.homepage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

/**
 * 首页Ai上传面板弹窗
 */
public class AiFilePickPopUpDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Pixel sizes worked out once in the constructor from dp values or a dimension resource; both
     * rows and the divider read these same values, so their geometry stays identical.
     */
    private final int iconLeftMargin;
    private final int textLeftMargin;
    private final int iconSize;
    private final int textSize;
    private final int panelWidth;
    private final int panelHeight;
    private final int dividerHeight;
    private final int dividerHorizontalMargin;

    private ShadowLayout shadowLayout;

    private LinearLayout pickPictureRow;

    private View divider;

    private LinearLayout pickFileRow;

    private ImageView photoIcon;

    private ImageView fileIcon;

    private TextView fileText;

    private TextView pictureText;

    public AiFilePickPopUpDialog(Context context, WindowManager2 windowManager) {
        super(context);

        iconLeftMargin = ResourceUtil.dpToPxI(20);
        textLeftMargin = ResourceUtil.dpToPxI(10);
        iconSize = ResourceUtil.dpToPxI(22);
        // The text size is already in pixels here, so it is later applied with COMPLEX_UNIT_PX
        // rather than being scaled again as sp.
        textSize = ResourceUtil.dpToPxI(14);

        panelWidth = ResourceUtil.dpToPxI(104);
        panelHeight = (int) ResourceUtil.getDimension(R.dimen.search_file_popup_height);
        dividerHeight = ResourceUtil.dpToPxI(1);
        dividerHorizontalMargin = ResourceUtil.dpToPxI(16);

        ResourceUtil.getDimension(R.dimen.search_file_popup_shadow_size);

        shadowLayout = new ShadowLayout(context);
        shadowLayout.setRadius(ResourceUtil.dpToPxI(14));
        shadowLayout.setShadowDx(ResourceUtil.dpToPxI(5));
        shadowLayout.setShadowDy(ResourceUtil.dpToPxI(20));
        shadowLayout.setShadowColor(0x2A000000);

        // The shadow layout wraps its content, so the size of the card comes from the rows and the
        // divider added to it below.
        addView(shadowLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pickPictureRow = new LinearLayout(context);
        // Each row gets half of the height left once the divider is taken out. With integer
        // division an odd remainder drops one pixel: a 98 px panel and a 1 px divider give 48 px
        // rows, the divider at 48 and the second row at 49, ending at 97.
        shadowLayout.addView(pickPictureRow, new FrameLayout.LayoutParams(panelWidth, (panelHeight - dividerHeight) / 2));

        photoIcon = new ImageView(context);
        LinearLayout.LayoutParams photoIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        photoIconParams.gravity = Gravity.CENTER_VERTICAL;
        photoIconParams.leftMargin = iconLeftMargin;
        pickPictureRow.addView(photoIcon, photoIconParams);

        pictureText = new TextView(context);
        // The text is as tall as the row and centred vertically, so it lines up with the icon,
        // which is also centred vertically.
        LinearLayout.LayoutParams pictureTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (panelHeight - dividerHeight) / 2);
        pictureText.setGravity(Gravity.CENTER_VERTICAL);
        pictureText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pictureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        pictureText.setText(ResourceUtil.getString(R.string.common_home_page_ai_pick_picture));
        pictureTextParams.leftMargin = textLeftMargin;
        pickPictureRow.addView(pictureText, pictureTextParams);

        pickPictureRow.setOnClickListener(this);

        divider = new View(getContext());
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(panelWidth - 2 * dividerHorizontalMargin, dividerHeight);
        // The divider starts exactly where the first row ends.
        dividerParams.topMargin = (panelHeight - dividerHeight) / 2;
        dividerParams.leftMargin = dividerHorizontalMargin;
        shadowLayout.addView(divider, dividerParams);

        pickFileRow = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(panelWidth, (panelHeight - dividerHeight) / 2);
        // The second row starts below the first row plus the divider, which makes the three
        // children a vertical stack.
        lp.topMargin = ((panelHeight - dividerHeight) / 2) + dividerHeight;
        shadowLayout.addView(pickFileRow, lp);

        fileIcon = new ImageView(context);
        LinearLayout.LayoutParams fileIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        fileIconParams.gravity = Gravity.CENTER_VERTICAL;
        fileIconParams.leftMargin = iconLeftMargin;
        pickFileRow.addView(fileIcon, fileIconParams);

        fileText = new TextView(context);
        LinearLayout.LayoutParams fileTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (panelHeight - dividerHeight) / 2);
        fileText.setGravity(Gravity.CENTER_VERTICAL);
        fileText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        fileText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        fileText.setText(ResourceUtil.getString(R.string.common_home_page_ai_pick_file));
        fileTextParams.leftMargin = textLeftMargin;
        pickFileRow.addView(fileText, fileTextParams);

        pickFileRow.setOnClickListener(this);

        // Taps on the frame outside the card also reach onClick, which dismisses the panel just as
        // a row tap does.
        setOnClickListener(this);

        shadowLayout.setFillColor(ResourceUtil.getColor("Icon_White", 1));

        divider.setBackgroundColor(ResourceUtil.getColor("Line", 1));

        fileText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1));
        pictureText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1));
        photoIcon.setImageDrawable(ResourceUtil.getDrawable("searchpage_ic_photo.png"));
        fileIcon.setImageDrawable(ResourceUtil.getDrawable("searchpage_ic_doc.png"));
    }

    private void updateShadowAlphaForShow(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        shadowLayout.setAlpha(progress);
    }

    private void updateShadowAlphaForDismiss(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        shadowLayout.setAlpha(progress);
    }

    public void dismiss() {
        getAlpha();
    }

    public boolean isShowing() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is matched by identity against the two rows and the frame itself.
        if (view == pickPictureRow) {
            dismiss();
        } else if (view == pickFileRow) {
            dismiss();
        } else if (view == AiFilePickPopUpDialog.this) {
            dismiss();
        }
    }

    public void setOnAiPickerListener(AiPickerListener listener) {
    }

    public interface AiPickerListener {
    }

}
