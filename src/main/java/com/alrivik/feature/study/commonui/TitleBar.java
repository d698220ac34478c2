/*
 * Builds a title bar in code, without a layout file: a back button pinned to the top start and a
 * bold title centred in the FrameLayout. Only back button clicks are forwarded, to
 * TitleBarCallback.onBackClicked, and only once a callback has been set. Both constructors go
 * through initViews, which creates the views before onThemeChanged colours them.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

/**
 * 自定义view，顶部标题
 */
public class TitleBar extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Null until setCallback, and back clicks are dropped while it is null.
     */
    private TitleBarCallback callback;

    public TitleBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        backButton = new ImageView(context);
        // Fixed 23 x 22dp icon; with the margins it takes 18 + 22 + 20 = 60dp of height and 25dp
        // on each side.
        LayoutParams backBtnLayoutParams = new LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        backBtnLayoutParams.leftMargin = DimenUtil.dpToPx(25);
        backBtnLayoutParams.topMargin = DimenUtil.dpToPx(18);
        backBtnLayoutParams.bottomMargin = DimenUtil.dpToPx(20);
        backBtnLayoutParams.rightMargin = DimenUtil.dpToPx(25);
        backBtnLayoutParams.gravity = Gravity.TOP | Gravity.START;
        addView(backButton, backBtnLayoutParams);
        titleView = new TextView(getContext());
        // The size is converted from dp to px and set in px units, so it follows screen density
        // but not the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER gravity in a FrameLayout centres the title over the whole bar, independent of the
        // back button's width.
        titleLayoutParams.gravity = Gravity.CENTER;
        addView(titleView, titleLayoutParams);
        backButton.setOnClickListener(this);
        // Called after both views exist, because it sets their drawable and text colour.
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // The title has no listener, so the back button is the only source of clicks here.
        if (v == backButton) {
            callback.onBackClicked();
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(0xFFFFFFFF);
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        titleView.setTextColor(0xFF222222);
    }

    public void setCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the text, and since the title wraps its content, its width follows the new text.
     */
    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface TitleBarCallback {

        void onBackClicked();

    }
}
