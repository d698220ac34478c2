// Stand-in for the maker's material-style text field (not served by any registry): a platform EditText that
// draws an underline (primary colour when focused, base colour otherwise), a small floating label above the
// text once text is entered, and, when asked, a clear mark at the end that empties the field when tapped.
package com.ucweb.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int baseColor = 0xFF000000;
    private int primaryColor = 0xFF000000;
    private int underlineColor = -1;
    private boolean hideUnderline;
    private boolean showClearButton;
    private CharSequence floatingLabelText;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBaseColor(int color) {
        baseColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    /** A fixed underline colour, used whether focused or not. */
    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
    }

    public void setHideUnderline(boolean hide) {
        hideUnderline = hide;
        invalidate();
    }

    public void setShowClearButton(boolean show) {
        showClearButton = show;
        invalidate();
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        invalidate();
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    private float clearSize() {
        return getTextSize();
    }

    private boolean clearShown() {
        return showClearButton && isFocused() && isEnabled() && getText() != null && getText().length() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        int bottom = getScrollY() + getHeight() - 1;
        if (!hideUnderline) {
            paint.setColor(underlineColor != -1 ? underlineColor : (isFocused() ? primaryColor : baseColor));
            paint.setStrokeWidth(isFocused() ? 2f : 1f);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (floatingLabelText != null && getText() != null && getText().length() > 0) {
            paint.setColor(isFocused() ? primaryColor : baseColor);
            paint.setTextSize(getTextSize() * 0.75f);
            canvas.drawText(floatingLabelText.toString(), left, getScrollY() + paint.getTextSize(), paint);
        }
        if (clearShown()) {
            float size = clearSize() / 2f;
            float cx = right - size;
            float cy = getScrollY() + getHeight() / 2f;
            paint.setColor(baseColor);
            paint.setStrokeWidth(2f);
            canvas.drawLine(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, paint);
            canvas.drawLine(cx - size / 2, cy + size / 2, cx + size / 2, cy - size / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearShown() && event.getX() >= getWidth() - getPaddingRight() - clearSize()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
