/*
 * Centers an icon and a bold single-line label as one group inside a horizontal row: empty spacer
 * views with equal weight on each side take up the spare width. The icon is a 20dp square by
 * default, and setIconWidth and setIconMargins change its layout params directly; setIconPadding
 * forwards to setIconMargins. onThemeChanged is implemented with an empty body.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LeftIconTextView extends LinearLayout implements ThemeChangeListener {
    private int iconWidth;
    private ImageView mIcon;
    private android.widget.TextView mText;

    public LeftIconTextView(Context context) {
        super(context);
        int themeType = ResourceUtil.themeType;
        this.iconWidth = DimenUtil.dpToPx(20.0f);
        initViews();
    }

    public LeftIconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int themeType = ResourceUtil.themeType;
        // iconWidth must be set before initViews, which sizes the icon from it.
        this.iconWidth = DimenUtil.dpToPx(20.0f);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
        View view = new View(getContext());
        // Width 0 with weight 1 makes the leading and trailing spacers split the leftover width
        // equally, which keeps the icon and text centered.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
        lp.weight = 1.0f;
        addView(view, lp);
        this.mIcon = new ImageView(getContext());
        int i2 = this.iconWidth;
        addView(this.mIcon, new LinearLayout.LayoutParams(i2, i2));
        this.mText = new android.widget.TextView(getContext());
        // Width -2 (WRAP_CONTENT) sizes the label to its text, and height -1 matches the row.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -1);
        this.mText.setGravity(16);
        android.widget.TextView textView = this.mText;
        int themeType = ResourceUtil.themeType;
        // Unit 0 is pixels, so the text is 16dp converted to px and is not scaled by the font
        // setting.
        textView.setTextSize(0, (float) DimenUtil.dpToPx(16.0f));
        this.mText.getPaint().setFakeBoldText(true);
        this.mText.setSingleLine();
        addView(this.mText, lp2);
        // The trailing spacer reuses the same LayoutParams instance as the leading one.
        addView(new View(getContext()), lp);
    }

    @Override
    public void onThemeChanged() {
    }

    public void setIconDrawable(Drawable icon) {
        this.mIcon.setImageDrawable(icon);
    }

    /**
     * The margins are changed on the existing params object and no layout is requested, so the
     * change appears at the next layout pass.
     */
    public void setIconMargins(int left, int top, int right, int bottom) {
        ((LinearLayout.LayoutParams) this.mIcon.getLayoutParams()).setMargins(left, top, right, bottom);
    }

    /** The space around the icon (the share-export buttons' gap between icon and text): the icon's margins. */
    public void setIconPadding(int left, int top, int right, int bottom) {
        setIconMargins(left, top, right, bottom);
    }

    /**
     * Width and height are both set to the one value, so the icon stays square; as with the
     * margins, no layout is requested here.
     */
    public void setIconWidth(int width) {
        this.iconWidth = width;
        this.mIcon.getLayoutParams().width = width;
        this.mIcon.getLayoutParams().height = width;
    }

    public void setText(CharSequence text) {
        this.mText.setText(text);
    }

    public void setTextColor(int color) {
        this.mText.setTextColor(color);
    }

    public void setTextSize(int sp) {
        // Unit 0 means the value is applied as pixels.
        this.mText.setTextSize(0, (float) sp);
    }
}
