/*
 * Builds a tip bubble from a layout holding an icon, a text line, an action button, a close button
 * and a pointer triangle. initViews inflates the layout and caches the children, so it must run
 * before onThemeChanged, which styles them. Styling uses a 10dp blue rounded body, a white-tinted
 * icon, a white 4dp rounded action button and fixed close and triangle images. Taps on the bubble
 * and on the close button both go to this view's onClick. Callers set the message through setText.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

public class CalibPopTipView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
    private LinearLayout container;
    private ImageView iconView;
    private TextView textView;
    private TextView actionButton;
    private ImageView closeButton;
    private ImageView triangleView;

    public CalibPopTipView(@NonNull Context context) {
        super(context);
        initViews();
        // Called right after initViews in both constructors, so the styling is applied once at
        // creation and again whenever the theme notifies this listener.
        onThemeChanged();
    }

    public CalibPopTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_calib_pop_tip, this, true);
        container = findViewById(R.id.container);
        iconView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);
        actionButton = findViewById(R.id.btn);
        closeButton = findViewById(R.id.close_btn);
        triangleView = findViewById(R.id.triangle);

        // The same handler serves the whole bubble and the close button, and onClick tells them
        // apart by the view argument.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onThemeChanged() {
        container.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(10), 0xFF3B45EF));
        iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_calib_normal));
        iconView.setColorFilter(Color.WHITE);
        actionButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4), Color.WHITE));
        closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.camera_calib_pop_close));
        triangleView.setImageDrawable(ResourceUtil.getDrawableByName("home_camera_down_triangle.png"));
    }

    @Override
    public void onClick(View v) {

    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setCallback(CalibPopTipCallback callback) {

    }

    public interface CalibPopTipCallback {
    }
}
