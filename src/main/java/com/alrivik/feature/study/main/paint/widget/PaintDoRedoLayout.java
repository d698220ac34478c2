/*
 * Builds a row of undo, redo and compare image buttons from an inflated layout and connects them
 * to a PaintViewModel. Each constructor runs initView first, so bindViewModel can only be called
 * afterwards; it attaches click and touch handlers and three LiveData observers that switch each
 * button between an enabled and a disabled look. When the task builder has a title, the row gets
 * dark rounded backgrounds and separate enabled/disabled drawables. Otherwise one shared icon per
 * button is dimmed to 30% alpha while disabled.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;
import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;

public class PaintDoRedoLayout extends FrameLayout {
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView compareButton;
    private View doRedoContainer;

    public PaintDoRedoLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PaintDoRedoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaintDoRedoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // and the lookups below search that subtree.
        View root = inflate(context, R.layout.layout_paint_doredo, this);
        compareButton = root.findViewById(R.id.iv_compare);
        undoButton = root.findViewById(R.id.iv_undo);
        redoButton = root.findViewById(R.id.iv_redo);
        doRedoContainer = root.findViewById(R.id.layout_do_redo);
        // An ImageView is not clickable by default, so onTouchEvent would decline ACTION_DOWN and
        // the later UP or CANCEL that clears the comparison would never reach the touch listener.
        compareButton.setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindViewModel(PaintViewModel viewModel, ScanTaskBuilder taskBuilder, LifecycleDispatcher dispatcher) {
        if (taskBuilder.hasTitle()) {
            int colorId;
            if (taskBuilder.hasTitle()) {
                colorId = Color.parseColor("#3D3D3F");
            } else {
                colorId = ColorUtil.withAlpha(0.04f, Color.parseColor("#000000"));
            }
            // All four corners get the same 8dp radius, converted to pixels, and the container and
            // compare button share the same fill color.
            doRedoContainer.setBackground(ResourceUtil.createRoundedDrawable(DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), colorId));
            compareButton.setBackground(ResourceUtil.createRoundedDrawable(DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), DimenUtil.toPixels(8.0f), colorId));
        }
        undoButton.setOnClickListener(v -> {
            // Undo sends the view model's save signal with a null payload. The stat report is
            // posted through ThreadManager instead of running inside the click callback, and
            // "left" tags it as the undo side.
            viewModel.getSaveSignal().send(null);
            if (taskBuilder.hasTitle())
                ThreadManager.post(() -> EraserStatHelper.reportResultRevokeClick(taskBuilder, "left"));
        });
        redoButton.setOnClickListener(v -> {
            // Redo sends the zoom-in signal, and its report uses "right" so both buttons share one
            // stat call.
            viewModel.getZoomInSignal().send(null);
            if (taskBuilder.hasTitle())
                ThreadManager.post(() -> EraserStatHelper.reportResultRevokeClick(taskBuilder, "right"));
        });
        // Holding the compare button shows the original image until released
        compareButton.setOnTouchListener((v, event) -> {
            // DOWN sends TRUE and UP or CANCEL sends FALSE. CANCEL matters when a parent takes
            // over the gesture, because the flag would otherwise stay TRUE.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                viewModel.getEnabledLiveData().send(Boolean.TRUE);
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                viewModel.getEnabledLiveData().send(Boolean.FALSE);
            // Returning false lets the view's own touch handling run as well, so the clickable
            // button keeps receiving the rest of the gesture.
            return false;
        });
        // Observers are tied to the dispatcher's lifecycle. Anything other than Boolean.TRUE,
        // including null, selects the disabled look.
        viewModel.getLoadingLiveData().observe(dispatcher, enabled -> {
            if (taskBuilder.hasTitle())
                undoButton.setImageResource(enabled == Boolean.TRUE ? R.drawable.icon_ai_undo_enable : R.drawable.icon_ai_undo_disable);
            else {
                // Untitled tasks always show the same undo icon and express the disabled state
                // only through 0.3 alpha.
                undoButton.setImageResource(R.drawable.camera_ocr_undo);
                undoButton.setAlpha(enabled == Boolean.TRUE ? 1f : 0.3f);
            }
        });
        viewModel.getVisibleLiveData().observe(dispatcher, enabled -> {
            if (taskBuilder.hasTitle())
                redoButton.setImageResource(enabled == Boolean.TRUE ? R.drawable.icon_ai_redo_enable : R.drawable.icon_ai_redo_disable);
            else {
                redoButton.setImageResource(R.drawable.camera_ocr_redo);
                redoButton.setAlpha(enabled == Boolean.TRUE ? 1f : 0.3f);
            }
        });
        viewModel.getProgressLiveData().observe(dispatcher, enabled -> {
            if (taskBuilder.hasTitle())
                compareButton.setImageResource(enabled == Boolean.TRUE ? R.drawable.icon_ai_compare_enable : R.drawable.icon_ai_compare_disable);
            else {
                // The untitled compare icon is loaded by asset file name through ResourceUtil
                // rather than by resource id.
                compareButton.setImageDrawable(ResourceUtil.getDrawable("edit_window_origin_compare.png"));
                compareButton.setAlpha(enabled == Boolean.TRUE ? 1f : 0.3f);
            }
        });
    }
}
