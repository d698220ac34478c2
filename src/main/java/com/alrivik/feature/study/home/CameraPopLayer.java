/*
 * Hosts one swappable popup content view above the camera and toggles it between hidden and shown.
 * setContent attaches the content's view and calls onAttach on it, after calling onDetach on the
 * previous content. show and hide flip visibility, take clickability from the content, call onShow
 * or onDismiss, and set the highlight flag in CameraMainViewModel to true or false. A tap on the
 * layer hides it, and so does dismiss(); both do nothing unless content is set and currently
 * shown.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.base.CameraFrameLayout;

import app.scan.vmodel.CameraMainViewModel;

public class CameraPopLayer extends CameraFrameLayout {

    private CameraMainViewModel viewModel;

    public interface CameraPopContent {

        boolean isClickable();

        @Nullable
        FrameLayout.LayoutParams getLayoutParams();

        void onAttach(CameraPopLayer layer);

        void onDetach(CameraPopLayer layer);

        void onShow();

        void onDismiss(boolean directly);

        @NonNull
        View getView();
    }

    private CameraPopContent content;

    private boolean shown = false;

    public CameraPopLayer(@NonNull Context context, CameraMainViewModel viewModel) {
        super(context);
        setClickable(false);
        setVisibility(GONE);
        this.viewModel = viewModel;
        // setOnClickListener also makes the view clickable, but the layer stays GONE until show()
        // sets clickability from the content. A tap reaches onDismiss with directly=false.
        setOnClickListener(v -> hideLayer(true));
    }

    private void hideLayer(boolean animated) {
        if (content == null) {
            return;
        }
        if (!shown) {
            return;
        }
        shown = false;
        setClickable(false);
        setVisibility(GONE);
        // The flag is inverted here: the tap path passes animated=true, so onDismiss gets false,
        // while dismiss() passes false, so onDismiss gets true.
        content.onDismiss(!animated);
        viewModel.getHighlightEnabled().setValue(false);
    }

    /**
     * Setting the same instance again returns false with no callbacks. contentView must be
     * non-null, because its layout params are read without a check.
     */
    public boolean setContent(CameraPopContent contentView) {
        if (content == contentView) {
            return false;
        }
        if (content != null) {
            content.onDetach(this);
            removeView(content.getView());
        }
        content = contentView;
        FrameLayout.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
        }
        addView(content.getView(), layoutParams);
        content.onAttach(this);
        return true;
    }

    public void dismiss() {
        hideLayer(false);
    }

    public boolean isShowing(CameraPopContent displayContent) {
        if (displayContent == null) {
            return false;
        }
        if (content == displayContent && shown) {
            return true;
        }
        return false;
    }

    public void show() {
        if (content == null) {
            return;
        }
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        setClickable(content.isClickable());
        content.onShow();
        viewModel.getHighlightEnabled().setValue(true);
    }
}
