package com.alrivik.feature.study.result.study.correct.homework.bgview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.widget.ScrollView;

import homework.result.HomeworkCorrectResultPresenter;
import kotlin.Pair;

/**
 * The homework correction image scroll layout: scrolls the result image (a CorrectImageLayout) vertically. It follows
 * the drag panel of the result window (presenter.slideStateLiveData, the panel's top) so the whole image can be
 * scrolled above the panel, and brings a selected question frame (presenter.dragRectLiveData, in image coordinates)
 * into the part of the screen the panel leaves free.
 */
@SuppressLint("ViewConstructor")
public class CorrectImageScrollLayout extends ScrollView {
    public static final int ZERO_VALUE = 0;

    /** Top of the drag panel in this layout's coordinates; 0 while the panel has not reported it. */
    private int panelTop = ZERO_VALUE;

    public CorrectImageScrollLayout(Context context, HomeworkCorrectResultPresenter presenter) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(true);
        setClipToPadding(false);
        presenter.getSlideStateLiveData().observe(presenter, new CorrectImageScrollLayoutObserver(state -> {
            onPanelMoved((Pair<Boolean, Integer>) state);
            return null;
        }));
        presenter.getDragRectLiveData().observe(presenter, new CorrectImageScrollLayoutObserver(rect -> {
            scrollToRect((Rect) rect);
            return null;
        }));
    }

    private void onPanelMoved(Pair<Boolean, Integer> state) {
        if (state == null || state.getSecond() == null) {
            return;
        }
        panelTop = state.getSecond();
        // The space the panel covers becomes bottom padding, so the end of the image can still be scrolled above it.
        int covered = Math.max(ZERO_VALUE, getHeight() - panelTop);
        if (getPaddingBottom() != covered) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), covered);
        }
    }

    private void scrollToRect(Rect rect) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int visibleTop = getScrollY();
        int visibleBottom = getScrollY() + (panelTop > ZERO_VALUE ? panelTop : getHeight());
        if (rect.top >= visibleTop && rect.bottom <= visibleBottom) {
            return;
        }
        int visibleHeight = visibleBottom - visibleTop;
        // The frame is centred in the free part of the screen; a frame taller than that part is aligned at its top.
        int target = rect.height() >= visibleHeight ? rect.top : rect.top - (visibleHeight - rect.height()) / 2;
        smoothScrollTo(ZERO_VALUE, Math.max(ZERO_VALUE, target));
    }
}
