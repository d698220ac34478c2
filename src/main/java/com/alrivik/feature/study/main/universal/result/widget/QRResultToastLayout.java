/*
 * Shows a rounded, initially hidden toast with hint text that hides itself five seconds after each
 * setQRResult call. Tapping it emits the stored target URL through the view model's hint-text
 * stream.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class QRResultToastLayout extends FrameLayout {
    private final UniversalResultViewModel viewModel;
    private TextView textView;
    private String targetUrl;

    public QRResultToastLayout(@NonNull Context context, UniversalResultViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // With attachToRoot set to true, inflate returns the root, so container is this layout
        // itself and the click listener and background below apply to the whole toast.
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.camera_rt_qr_code_toast, this, true);
        textView = container.findViewById(R.id.camera_rt_qr_code_text);
        container.setOnClickListener(v -> {
            viewModel.getHintText().emit(targetUrl);
        });
        int resourceValue = ResourceUtil.sResourceValue;
        int radius = DimenUtil.dpToPx(8.0F);
        container.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius, 0xFF535EFF));
        // Stays hidden until setQRResult supplies text.
        setVisibility(GONE);
    }

    public void setQRResult(String hintText, String targetUrl) {
        this.targetUrl = targetUrl;
        textView.setText(hintText);
        setVisibility(VISIBLE);
        // 5 * 1000 ms is five seconds, counted from this call rather than from any earlier one.
        postDelayed(() -> {
            setVisibility(GONE);
        }, 5 * 1000);
    }
}
