/*
 * A row of a 20dp check image and a label, with selection stored in the image's selected flag.
 * setSelected updates the row and the image, then onThemeChanged picks the checked or unchecked
 * drawable and colors the label with selectedTextColor or a fixed color. Drawables and the
 * selected color load from ResourceUtil as fields initialize, and the drawable setters only store
 * new values, which show at the next onThemeChanged. The row, the image and the label all route
 * clicks to onClick.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class TextViewWithCheckBox extends LinearLayout implements View.OnClickListener {
    private ImageView checkImage;
    private android.widget.TextView textView;
    /**
     * Field initializers run before the constructor body, so initViews and onThemeChanged already
     * see these drawables.
     */
    private Drawable selectDrawable = ResourceUtil.getDrawable("novel_checkbox_checked.png");
    private Drawable unSelectDrawable = ResourceUtil.getDrawable("novel_checkbox_unchecked.png");
    private int selectedTextColor = ResourceUtil.getColor("default_maintext_gray");

    public TextViewWithCheckBox(Context context, String text) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(text);
    }

    public TextViewWithCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The XML constructor starts with an empty label.
        initViews("");
    }

    private void initViews(String text) {
        Context context = getContext();
        checkImage = new ImageView(context);
        int width = DimenUtil.dpToPx(20.0F);
        int height = DimenUtil.dpToPx(20.0F);
        LayoutParams clp = new LayoutParams(width, height);
        clp.rightMargin = DimenUtil.dpToPx(5.0F);
        addView(checkImage, clp);

        checkImage.setOnClickListener(this);

        context = getContext();
        textView = new android.widget.TextView(context);
        textView.setText(text);

        // The 14dp size is converted to px and set in px units, so it does not scale with the
        // user's font size.
        int textSize = DimenUtil.dpToPx(14.0F);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(
                textView,
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView.setOnClickListener(this);
        // Because this is a View.OnClickListener, this call resolves to View's own overload, not
        // the SelectListener one below.
        this.setOnClickListener(this);
        // Sets the initial unselected look; checkImage must exist before this, since isSelected
        // reads it.
        onThemeChanged();
    }

    public void setText(CharSequence result) {
        textView.setText(result);
    }

    public void setUnSelectDrawable(Drawable unSelectDrawable) {
        this.unSelectDrawable = unSelectDrawable;
    }

    public void setSelectDrawable(Drawable selectDrawable) {
        this.selectDrawable = selectDrawable;
    }

    public void setTextColor(int color) {
        // The color shows at once only while selected; otherwise it is stored and applied when the
        // row becomes selected.
        if (isSelected()) {
            this.textView.setTextColor(color);
        }
        selectedTextColor = color;
    }

    public void setTextSize(float size) {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void onThemeChanged() {
        if (isSelected()) {
            checkImage.setImageDrawable(selectDrawable);
        } else {
            checkImage.setImageDrawable(unSelectDrawable);
        }

        if (isSelected()) {
            textView.setTextColor(selectedTextColor);
        } else {
            // The unselected label color is fixed and ignores setTextColor.
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public boolean isSelected() {
        // Reads the image's flag, so selection follows checkImage rather than the row's own state.
        return checkImage.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the row's own selected state in step with the image.
        super.setSelected(selected);
        checkImage.setSelected(selected);

        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickListener(SelectListener listener){
    }

    public void setChildGravity(int gravity){
        setGravity(gravity);
    }

    public interface SelectListener {
    }

}
