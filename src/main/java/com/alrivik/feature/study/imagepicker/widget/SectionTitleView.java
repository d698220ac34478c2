/*
 * Builds a section header row with a bold single-line title on the left, a weighted spacer, and a
 * right-hand pill holding text and a filter icon. All colors follow the dark or light choice made
 * at construction. The pill starts hidden; setExpanded shows it and raises the row from 48 to 66
 * dp, and collapsing reverses both. Clicks on the pill go through RightButtonClickListener, which
 * reads the listener stored by setOnClickListener through getListener.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;

public class SectionTitleView extends FrameLayout {

    protected LinearLayoutEx titleRow;
    protected TextView titleText;
    protected LinearLayout rightContainer;
    protected TextView rightText;
    protected ImageView rightIcon;
    /**
     * Set once in the constructor and read again by setExpanded to pick the background colors.
     */
    private boolean dark;
    private SectionTitleClickListener listener;

    public SectionTitleView(Context context, boolean dark) {
        super(context);
        this.dark = dark;
        titleRow = new LinearLayoutEx(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(getContext());
        titleText.setTextColor(this.dark ? Color.WHITE : 0xFF222222);
        // The title size is converted to pixels first and then applied with COMPLEX_UNIT_PX, while
        // rightText below applies COMPLEX_UNIT_DIP 14 directly.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.toPx(this.getContext(), 14));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setPadding(0, 0, 0, DimenUtil.toPx(2f));
        FrameLayout.LayoutParams titleTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) ResourceUtil.toPx(getContext(), 48));
        titleTextLayoutParams.leftMargin = (int) ResourceUtil.toPx(this.getContext(), 20);
        titleRow.addView(titleText, titleTextLayoutParams);
        View space = new View(getContext());
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // The zero-width spacer with weight 1 takes all leftover width, which pushes
        // rightContainer to the far end of the row.
        spaceParams.weight = 1;
        titleRow.addView(space, spaceParams);
        rightContainer = new LinearLayout(getContext());
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Stays hidden until setExpanded(true).
        rightContainer.setVisibility(GONE);
        rightText = new TextView(getContext());
        rightText.setText(ImagePickDataManager.ALL_PHOTO_TITLE);
        rightText.setTextColor(this.dark ? Color.WHITE : 0xFF222222);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setSingleLine(true);
        // Long button text is limited to 12 ems and ends in an ellipsis.
        rightText.setMaxEms(12);
        rightText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams rightTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTextParams.gravity = Gravity.CENTER_VERTICAL;
        rightContainer.addView(rightText, rightTextParams);
        rightIcon = new ImageView(getContext());
        rightIcon.setImageResource(R.drawable.ic_image_picker_filter);
        // In dark mode the filter icon is tinted white to match the text. The color filter stays
        // on the ImageView, so a drawable set later through setRightBtnIconDrawable is tinted as
        // well.
        if (this.dark) {
            rightIcon.setColorFilter(Color.WHITE);
        }
        LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(DimenUtil.toPx(15f), DimenUtil.toPx(15f));
        rightIconParams.leftMargin = DimenUtil.toPx(4f);
        rightIconParams.gravity = Gravity.CENTER_VERTICAL;
        rightContainer.addView(rightIcon, rightIconParams);
        rightContainer.setPadding(DimenUtil.toPx(14), DimenUtil.toPx(6), DimenUtil.toPx(14), DimenUtil.toPx(6));
        rightContainer.setBackground(ShapeDrawables.createRoundedShape(this.dark ? ColorUtil.withAlpha(0.1f, Color.WHITE) : ColorUtil.withAlpha(0.03f, Color.BLACK), 8));
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.gravity = Gravity.CENTER;
        rp.rightMargin = DimenUtil.toPx(16f);
        titleRow.addView(rightContainer, rp);
        titleRow.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.toPx(12), DimenUtil.toPx(12), 0, 0, this.dark ? 0xFF1F1F27 : Color.WHITE));
        // The row starts at 48 dp, which is the collapsed height that setExpanded(false) restores.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(48f));
        addView(titleRow, layoutParams);
        // Only the pill gets click handling here; this class sets no View click listener on the
        // whole view.
        rightContainer.setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * Gives RightButtonClickListener package-level access to the private listener field. The value
     * is read on each click, so a listener set after construction still takes effect.
     */
    static SectionTitleClickListener getListener(SectionTitleView view) {
        return view.listener;
    }

    /**
     * Changes the height on titleRow's existing layout params in place, then switches the pill's
     * visibility and picks the outer background from the dark flag for each state.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            titleRow.getLayoutParams().height = DimenUtil.toPx(66f);
            rightContainer.setVisibility(View.VISIBLE);
            setBackgroundColor(this.dark ? 0xFF000000 : 0xFFF4F5FA);
        } else {
            titleRow.getLayoutParams().height = DimenUtil.toPx(48f);
            rightContainer.setVisibility(View.GONE);
            setBackgroundColor(this.dark ? 0xFF252424 : Color.WHITE);
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type rather than overriding it.
     * It only stores the listener for the right-hand pill, and passing null clears it.
     */
    public void setOnClickListener(SectionTitleClickListener listener) {
        this.listener = listener;
    }

    public void setRightBtnIconDrawable(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }

    public void setRightBtnText(String text) {
        rightText.setText(text);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public interface SectionTitleClickListener {
        void onClick();
    }
}
