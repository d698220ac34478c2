/*
 * Draws a square grid tile with a camera icon above a bold single-line caption, used in the image
 * picker grid as the tile that opens the camera. The side length either comes from the caller or
 * is worked out once from the screen width and the picker's column count. It is then applied as
 * the view's own layout params.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.context2.AppContextHolder;

public class OpenCameraItemView extends LinearLayoutEx {
    private ImageView iconView;
    private TextView titleView;
    private int itemSize;
    /**
     * Shared by every instance. -1 marks it as not yet computed; after that the first result is
     * reused, even if the screen width changes later.
     */
    private static int sideLengthCache = -1;

    public OpenCameraItemView(@NonNull Context context) {
        super(context);
        itemSize = getSideLengthInPx();
        initView();
    }

    /**
     * 传进来的是什么，就都是什么，不再判断itemSize不是正方形等非法情况
     */
    public OpenCameraItemView(@NonNull Context context, int itemSize) {
        super(context);
        this.itemSize = itemSize;
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        Context context = getContext();
        iconView = new ImageView(context);
        int iconSize = ResourceUtil.iconSize;
        int iconWidth = DimenUtil.dpToPxI(24);
        int iconHeight = DimenUtil.dpToPxI(24);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        iconView.setImageDrawable(ResourceUtil.getDrawable("home_camera_icon_camera.png"));
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, lp1);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(ResourceUtil.getString(R.string.OpenCameraItemView_96bd85bb));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView, lp2);
        // The view sizes itself as an itemSize-by-itemSize square on a light gray background;
        // setSize later replaces these params.
        setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        setBackgroundColor(Color.parseColor("#F7F7F7"));
    }

    private static int getSideLengthInPx() {
        if (sideLengthCache == -1) {
            // Subtracts 16dp of padding from the screen width and splits the rest by integer
            // division. For example, a 1080px screen at 3x density with 4 columns gives (1080 -
            // 48) / 4 = 258px.
            sideLengthCache = (ScreenMetrics.INSTANCE.getScreenWidth() - (int) ResourceUtil.convertDipToPixels(AppContextHolder.getAppContext(), 16.0f)) / BaseImagePickerWindow.columnCount;
        }
        return sideLengthCache;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    public void setSize(int itemSize) {
        this.itemSize = itemSize;
        setLayoutParams(new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
    }
}
