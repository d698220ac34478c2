/*
 * Builds a bottom toast with a title, an action button and a close button, inflated into a
 * full-width, wrap-content root. setData fills the texts from a PendingCallback and keeps it, so
 * later clicks can reach its callback: a tap on the content area calls onReady and a tap on close
 * calls onRelease. onThemeChanged paints the rounded backgrounds, and the constructor also runs it
 * once.
 */
package com.alrivik.feature.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import web.callback.LifecycleListener;
import web.callback.PendingCallback;
import web.callback.TypedMarker;

public class BottomToastView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
    private final FrameLayout root;
    private PendingCallback data;

    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView buttonView;
    private ImageView closeButton;

    public BottomToastView(@NonNull Context context) {
        super(context);
        // Inflates with attachToRoot false so the root can be added next with explicit full-width,
        // wrap-content params.
        root = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_toast_view, this, false);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = root.findViewById(R.id.content_layout);
        ImageView iconView = root.findViewById(R.id.icon);
        titleView = root.findViewById(R.id.text);
        buttonView = root.findViewById(R.id.btn);
        closeButton = root.findViewById(R.id.close_btn);

        // Both views share this listener, and onClick tells them apart by reference.
        contentLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        LifecycleListener listener = data.callback;
        // A request without a callback turns both taps into no-ops.
        if (listener == null) return;
        if (v == closeButton) {
            listener.onRelease();
        } else if (v == contentLayout) {
            listener.onReady();
        }
    }

    @Override
    public void onThemeChanged() {
        int density = ResourceUtil.sDensity;
        // Fresh drawables are made on each call, so the constructor's call sets the first look and
        // any later theme change redraws it.
        contentLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.f), 0xcc000000));
        buttonView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4.f), 0xff0d53ff));
    }

    public void setData(@NonNull TypedMarker data) {
        setData((PendingCallback) data);
    }

    public void setData(@NonNull PendingCallback data) {
        this.data = data;
        // An empty or null text leaves the layout's existing text in place instead of blanking it.
        if (!TextUtils.isEmpty(data.method)) {
            titleView.setText(data.method);
        }
        if (!TextUtils.isEmpty(data.payload)) {
            buttonView.setText(data.payload);
        }
    }

}
