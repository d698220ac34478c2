/*
 * Builds a LinearLayout with one image and one text child, laid out by the orientation in force
 * when initLayout runs. Selection switches the text between stored normal and selected colour,
 * size and typeface. The image follows the same selected state through a StateListDrawable. Style
 * setters must be called before toggling selection, since unset styles are zero.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class ImageTextButton extends LinearLayout {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private ImageView imageView;
    private TextView textView;
    private Typeface normalTypeface = Typeface.DEFAULT;
    private Typeface selectedTypeface = Typeface.DEFAULT_BOLD;

    /**
     * Stays 0 until setSelectedTextStyle is called; setSelected(true) would then apply a
     * transparent colour and a zero text size.
     */
    private int selectedColor;
    private int selectedTextSize;
    private int normalColor;
    private int normalTextSize;

    public ImageTextButton(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public ImageTextButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * The orientation is set before initLayout because initLayout chooses the child layout from
     * it.
     */
    public ImageTextButton(@NonNull Context context, int orientation) {
        super(context, null);
        setOrientation(orientation);
        initLayout();
    }

    private void initLayout() {
        switch (getOrientation()) {
            // Horizontal: the image keeps its natural width at full height, and the text takes all
            // remaining width through weight 1 with a width of 0.
            case HORIZONTAL:
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addView(imageView, imageParams);

                textView = new TextView(getContext());
                LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                textParams.weight = 1;
                addView(textView, textParams);
                break;
            // Vertical: children are centred, with a square image sized by the dd24 dimension and
            // the text below it.
            case VERTICAL:
                setGravity(Gravity.CENTER);
                imageView = new ImageView(getContext());
                int imageSize = getResources().getDimensionPixelSize(R.dimen.dd24);
                imageParams = new LayoutParams(imageSize, imageSize);
                addView(imageView, imageParams);
                textView = new TextView(getContext());
                textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                addView(textView, textParams);
                break;
            default:
                break;
        }
    }

    public void clearImageFilter() {
        imageView.clearColorFilter();
    }

    /**
     * Puts the text first and the image after it. The image gets default layout params, and the
     * text loses its earlier weight.
     */
    public void reorderChildren() {
        removeAllViews();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imageView);
    }

    public void setImagePosition(Position position) {

    }

    /**
     * The first entry matches whenever the view is not selected, and the second matches when it
     * is.
     */
    public void setImageStateDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Edits the existing params without calling requestLayout, so the new size appears at the next
     * layout pass.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Only stored here; the values show on the next setSelected(true).
     */
    public void setSelectedTextStyle(int color, int textSize) {
        this.selectedColor = color;
        this.selectedTextSize = textSize;
    }

    /**
     * Applied to the text at once, on the assumption that the button is currently unselected.
     */
    public void setNormalTextStyle(int color, int textSize) {
        normalColor = color;
        normalTextSize = textSize;
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The arguments are Typeface style constants such as Typeface.BOLD; only the normal typeface
     * is applied immediately.
     */
    public void setTypefaceStyles(int selectedStyle, int normalStyle) {
        selectedTypeface = Typeface.defaultFromStyle(selectedStyle);
        normalTypeface = Typeface.defaultFromStyle(normalStyle);
        textView.setTypeface(normalTypeface);
    }

    public void setColorFilter(int color) {
        imageView.setColorFilter(color);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    /**
     * Each of the four padding setters changes one side of the text view only, and keeps its other
     * three sides.
     */
    public void setPaddingBottom(int padding) {
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), padding);
    }

    public void setPaddingLeft(int padding) {
        textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
    }

    public void setPaddingRight(int padding) {
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), padding, textView.getPaddingBottom());
    }

    public void setPaddingTop(int padding) {
        textView.setPadding(textView.getPaddingLeft(), padding, textView.getPaddingRight(), textView.getPaddingBottom());
    }

    @Override
    public void setSelected(boolean selected) {
        // ViewGroup passes the selected state to its children, which makes the image's
        // StateListDrawable switch.
        super.setSelected(selected);
        if (selected) {
            textView.setTextColor(selectedColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
            textView.setTypeface(selectedTypeface);
        } else {
            textView.setTextColor(normalColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
            textView.setTypeface(normalTypeface);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
