/*
 * Draws undo and redo icons in a frame, enables or dims them from a preview model's LiveData, and
 * emits undo or redo events on the edit view model when tapped. setState moves the observers from
 * the previous model to the new one, and every change of the interactive, count or index values
 * reruns updateButtons. Each tap also reports a stat with the edit context's parameters. The icon
 * images are loaded by onThemeChanged, which the constructor calls once.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;

import app.sysinfo.DimenUtil;
import imageedit.stat.OcrEditStats;

/**
 * 撤销和反撤销按钮
 */
@SuppressLint("ViewConstructor")
public class UndoRedoView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
    /**
     * Null until setState receives a PagePreviewViewModel, or after it receives some other base;
     * the whole view is hidden while it is null.
     */
    private PagePreviewViewModel<PaperPageModel> state;
    /**
     * A single observer is registered on both the count and the index LiveData, since either
     * change only needs the buttons recomputed.
     */
    private final Observer<Integer> stepCountObserver;
    private final Observer<Object> enabledObserver;
    private final CyleRioContext editContext;
    private final CyleRioViewModel viewModel;
    private ImageView undoButton;
    private ImageView redoButton;

    public UndoRedoView(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        stepCountObserver = integer -> updateButtons();

        this.enabledObserver = o -> updateButtons();
        this.viewModel = viewModel;
        this.editContext = editContext;
        setVisibility(VISIBLE);

        // Both buttons are 20dp squares; undo keeps the frame's default top-left gravity and redo
        // is pushed to the right edge.
        final int size = DimenUtil.dpToPxI(20);
        undoButton = new ImageView(getContext());
        LayoutParams params = new LayoutParams(size, size);

        addView(undoButton, params);
        undoButton.setOnClickListener(this);

        redoButton = new ImageView(getContext());
        params = new LayoutParams(size, size);
        params.gravity = Gravity.RIGHT;
        addView(redoButton, params);
        redoButton.setOnClickListener(this);

        onThemeChanged();
    }

    /**
     * Dimming means alpha 0.3 and not clickable. Undo is enabled when the count value is at least
     * 1, and redo when the index value is at least 1, but only while the interactive value is
     * Boolean.TRUE; null or false dims both. For example, count 2 and index 0 enable undo and dim
     * redo.
     */
    private void updateButtons() {
        final PagePreviewViewModel<PaperPageModel> state = this.state;
        if (state == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        final Integer stepCount = state.getPageCountLiveData().getValue();
        final Integer stepIndex = state.getPageIndexLiveData().getValue();
        if (state.getInteractiveLiveData().getValue() == Boolean.TRUE) {
            if (stepCount != null && stepCount >= 1) {
                undoButton.setAlpha(1f);
                undoButton.setClickable(true);
            } else {
                undoButton.setAlpha(0.3f);
                undoButton.setClickable(false);
            }
            if (stepIndex != null && stepIndex >= 1) {
                redoButton.setAlpha(1f);
                redoButton.setClickable(true);
            } else {
                redoButton.setAlpha(0.3f);
                redoButton.setClickable(false);
            }
        } else {
            undoButton.setAlpha(0.3f);
            undoButton.setClickable(false);
            redoButton.setAlpha(0.3f);
            redoButton.setClickable(false);
        }
    }

    private void onStateChanged(Object o) {
        updateButtons();
    }

    /**
     * Old observers are removed before new ones are added, so a replaced model no longer drives
     * the buttons. The buttons are not refreshed directly here; LiveData delivers the current
     * values to the new observers once the lifecycle owner is active.
     */
    public void setState(@NonNull PagePreviewViewModelBase<PaperPageModel> base) {
        final PagePreviewViewModelBase<PaperPageModel> preState = this.state;
        final Observer<Object> enabledObserver = this.enabledObserver;
        final Observer<Integer> cntObserver = this.stepCountObserver;
        if (preState != null) {
            preState.getInteractiveLiveData().removeObserver(enabledObserver);
            this.state.getPageCountLiveData().removeObserver(cntObserver);
            this.state.getPageIndexLiveData().removeObserver(cntObserver);
        }
        // A base of any other type clears the state, and updateButtons then hides the view.
        if (!(base instanceof PagePreviewViewModel)) {
            this.state = null;
            updateButtons();
            return;
        }
        // The cast checks only the raw class; the generic argument is not verified at runtime.
        this.state = (PagePreviewViewModel<PaperPageModel>) base;
        this.state.getInteractiveLiveData().observe(editContext.getLifecycleOwner(), enabledObserver);
        this.state.getPageCountLiveData().observe(editContext.getLifecycleOwner(), cntObserver);
        this.state.getPageIndexLiveData().observe(editContext.getLifecycleOwner(), cntObserver);
    }

    /**
     * Dimmed buttons are set unclickable, so only taps on enabled buttons reach this handler; both
     * events are emitted with a null payload.
     */
    @Override
    public void onClick(View v) {
        ImageView undoButton = this.undoButton;
        final CyleRioContext context = this.editContext;
        final CyleRioViewModel viewModel = this.viewModel;
        if (v == undoButton) {
            viewModel.getUndoActionLiveData().emit(null);
            OcrEditStats.reportBackoutClick(context.getStatParams(), "revoke");
        } else if (v == redoButton) {
            viewModel.getRedoEvent().emit(null);
            OcrEditStats.reportBackoutClick(context.getStatParams(), "reverse");
        }
    }

    /**
     * Reloads both icons from drawable resources, so resources qualified for the current theme
     * take effect.
     */
    @Override
    public void onThemeChanged() {
        undoButton.setImageResource(R.drawable.camera_ocr_undo);
        redoButton.setImageResource(R.drawable.camera_ocr_redo);
    }
}
