/*
 * Hosts at most one PopupView at a time inside a FrameLayout, and swaps, hides and re-shows it.
 * showPop replaces the current popup: the old one is hidden, told onDismiss and detached, and the
 * new one is attached with its own layout params or wrap-content ones. dismissPop and
 * showCurrentPop only toggle the visibility of the attached popup. handleBackPress forwards back
 * presses to the popup only while it is visible.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.context2.Logger2;

public class PopLayer extends FrameLayout implements IPopLayer, PopupView.PopupViewControl {

    /**
     * The popup last passed to showPop; it stays set after dismissPop so that showCurrentPop can
     * bring it back.
     */
    private PopupView currentPop;

    public PopLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * 显示弹窗，如果已经显示则不处理
     *
     * @param popup 弹窗View
     */
    public void showPop(@NonNull PopupView popup) {
        PopupView preView = this.currentPop;
        if (popup == preView) {
            return;
        }
        if (preView != null) {
            if (preView != null) {
                preView.getView().setVisibility(GONE);
                currentPop.onDismiss();
            }
            removeView(currentPop.getView());
        }
        currentPop = popup;
        currentPop.setPopViewControl(this);
        // The popup's visibility is left unchanged, so a view hidden earlier stays GONE until
        // showCurrentPop is called.
        ViewGroup.LayoutParams params = currentPop.getView().getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Android's addView throws if the view already has another parent, so the caller must
        // detach the popup from any other container first.
        if (currentPop.getView().getParent() != this) {
            addView(currentPop.getView(), params);
        } else {
            // When the view is already a child of this layer, removing and re-adding it makes it
            // the last child, which the FrameLayout draws on top.
            if (currentPop.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) (currentPop.getView()).getParent())
                        .removeView((currentPop.getView()));
                addView(currentPop.getView(), params);
            }
        }
    }

    public void dismissPop(PopupView view) {
        // Hides the popup without detaching it, and only when the argument is the current one; any
        // other popup is ignored.
        if (currentPop == view && currentPop != null) {
            currentPop.getView().setVisibility(GONE);
            currentPop.onDismiss();
        }
    }

    public boolean handleBackPress() {
        if (currentPop == null || currentPop.getView() == null || currentPop.getView().getVisibility() != VISIBLE) {
            return false;
        }
        return currentPop.handleKeyBack();
    }

    public void showCurrentPop() {
        if (currentPop == null) {
            Logger2.e("config pop view first");
            return;
        }
        currentPop.getView().setVisibility(VISIBLE);
    }

    @NonNull
    public View getView() {
        return this;
    }
}
