/*
 * Result window that inflates its layout, inserts a RestorationPreviewItemView into the container
 * and wires a compare button to the shared ResultViewModel. Holding the button posts a show-origin
 * event of true, and releasing or cancelling posts false. The presenter turns these events into a
 * new preview cache id, which this window observes and hands to the preview view. Theme changes
 * restyle the compare button.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.restoration.RestorationPreviewItemView;
import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import cameraresult.ResultViewModel;

@SuppressLint("ViewConstructor")
public class GenealContainerResultWindow extends BaseCameraResultWindow<ResultViewModel> {
    private RestorationPreviewItemView previewView;
    private ImageView compareButton;

    public GenealContainerResultWindow(Context context, @NonNull ResultViewModel imageViewModel, @NonNull LifecycleOwner lifecycleOwner) {
        super(context, imageViewModel, lifecycleOwner);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onContentCreated() {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.geneal_container_result_window, contentContainer, true);
        FrameLayout container = frameLayout.findViewById(R.id.container);
        compareButton = frameLayout.findViewById(R.id.compare_btn);
        previewView = new RestorationPreviewItemView(this.getContext());
        // Index 0 places the preview beneath the container's existing children.
        container.addView(previewView, 0);
        compareButton.setClickable(true);
        // A touch listener is used instead of a click listener so that press and release each send
        // their own event, which gives the hold-to-compare behaviour.
        compareButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                viewModel.getShowOriginEvent().postEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                viewModel.getShowOriginEvent().postEvent(false);
            }
            // Returning false leaves the event to the view's own touch handling.
            return false;
        });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        viewModel.getPreviewCacheId().observe(lifecycleOwner, imageCacheId -> {
            if (previewView != null) {
                previewView.setPreviewImageCacheId(imageCacheId);
            }
        });

        viewModel.getCompareVisible().observe(lifecycleOwner, b1 -> {
            // Only the presenter's "compare" function sets this to true; false removes the button
            // from the layout.
            compareButton.setVisibility(b1 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        applyTheme();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The background is black at 4% alpha, drawn as a 6dp rounded rectangle.
        int bgColor = ColorUtil.withAlpha(0.04f, Color.parseColor("#000000"));
        compareButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.0f), bgColor));
        compareButton.setImageDrawable(ResourceUtil.getDrawable("camer_result_window_compare.png"));
    }
}
