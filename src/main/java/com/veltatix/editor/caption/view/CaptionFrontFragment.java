/*
 * Drives the caption editor's front bar: add, edit and delete buttons, each with an icon and a
 * label, plus an OperationLayout with undo, redo and a press-and-hold contrast control. Taps go
 * both to the CaptionFrontListener set through setFrontListener and to the CaptionFrontPresenter,
 * which holds undo history and add state. The presenter reports back through the DoodleLogoView
 * methods: updateUndoRedo toggles the operation buttons, and setLoading enables or disables edit
 * and delete together. Edit and delete start dimmed and unclickable until setLoading(true) is
 * called.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.caption.presenter.CaptionFrontPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

import doodle.view.DoodleLogoView;
import mvp.BasePresenterFragment;

public class CaptionFrontFragment extends BasePresenterFragment<CaptionFrontPresenter> implements DoodleLogoView, View.OnClickListener {
    private OperationLayout operationLayout;
    /**
     * Alpha used while edit and delete are disabled; an alpha of 1 marks them enabled.
     */
    private float disabledAlpha = 0.6f;
    private View addIcon;
    private View addText;
    private View editIcon;
    private View editText;
    private View deleteIcon;
    private View deleteText;
    private CaptionFrontListener frontListener;
    /**
     * Reused by isTouchInside so each touch event does not allocate a new Rect.
     */
    private final Rect hitRect = new Rect();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_caption_front;
    }

    @Override
    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        operationLayout.setRedoEnable(canRedo);
        operationLayout.setUndoEnable(canUndo);
        // The contrast toggle shows whenever any history exists, so canUndo false with canRedo
        // true still shows it.
        operationLayout.setContrastVisible(canRedo || canUndo);
    }

    @Override
    protected void initData() {
        // Sets the presenter up for the text editor with cache mode off before the two refreshes,
        // so the refreshes run in that mode.
        presenter.setCacheMode(false);
        presenter.setEditorType("text");
        presenter.refreshState();
        presenter.refreshAddState();
    }

    @Override
    protected void initViews(View contentView) {
        addIcon = contentView.findViewById(R.id.iv_add);
        addText = contentView.findViewById(R.id.tv_add);
        editIcon = contentView.findViewById(R.id.iv_edit);
        editText = contentView.findViewById(R.id.tv_edit);
        deleteIcon = contentView.findViewById(R.id.iv_delete);
        deleteText = contentView.findViewById(R.id.tv_delete);
        operationLayout = contentView.findViewById(R.id.operate_layout);
        operationLayout.setIsInnerEdit(false);
        operationLayout.setSeekBarVisible(false);
        // Undo and contrast release both close the listener's panel and then disable edit and
        // delete through setLoading(false). Redo closes the panel and reports an applied
        // operation, while contrast press reports a saved one.
        operationLayout.setOperationEvent(new OperationLayout.OperationListener() {
            @Override
            public void onUndoClick() {
                presenter.undo();
                if (null != frontListener) {
                    frontListener.onPanelClosed();
                }
                setLoading(false);
            }

            @Override
            public void onRedoClick() {
                presenter.redo();
                frontListener.onPanelClosed();
                frontListener.onOperationApplied();
            }

            @Override
            public void onContrastPress() {
                presenter.showContrast();
                frontListener.onOperationSaved();
            }

            @Override
            public void onContrastRelease() {
                presenter.syncCacheMode();
                if (null != frontListener) {
                    frontListener.onPanelClosed();
                }
                setLoading(false);
            }
        });
        addIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        addText.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // Starting state: both secondary actions are dimmed and ignore taps until
        // setLoading(true).
        setEditDeleteAlpha(disabledAlpha);
        setEditDeleteClickable(false);
    }

    private void setEditDeleteAlpha(float disabledAlpha) {
        editText.setAlpha(disabledAlpha);
        editIcon.setAlpha(disabledAlpha);
        deleteText.setAlpha(disabledAlpha);
        deleteIcon.setAlpha(disabledAlpha);
    }

    private void setEditDeleteClickable(boolean clickable) {
        editText.setClickable(clickable);
        editIcon.setClickable(clickable);
        deleteText.setClickable(clickable);
        deleteIcon.setClickable(clickable);
    }

    /**
     * Lets the host refresh undo and redo state from outside; does nothing while presenter is
     * still null.
     */
    public void refreshPresenter() {
        if (null != presenter) {
            presenter.refreshState();
        }
    }

    @Override
    protected void releaseResources() {

    }

    public void setFrontListener(CaptionFrontListener frontListener) {
        this.frontListener = frontListener;
    }

    /**
     * Returns false before initViews has run, and true whenever the operation layout is INVISIBLE.
     * Otherwise it returns true only when the point lies in the layout's hit rectangle and
     * OperationLayout.isTouchInsideButtons also accepts it. The hit rectangle is in the parent's
     * coordinates, so the event's x and y must be in that space as well.
     */
    public boolean isTouchInside(MotionEvent ev) {
        if (operationLayout == null) {
            return false;
        }
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY()) && operationLayout.isTouchInsideButtons(ev);
    }

    @Override
    public void setLoading(boolean isShowing) {
        if (isShowing) {
            setEditDeleteAlpha(1f);
            setEditDeleteClickable(true);
        } else {
            setEditDeleteAlpha(disabledAlpha);
            setEditDeleteClickable(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Icon and label share one action. Add and edit notify the listener and then refresh add
        // state through applyChanges. Delete notifies the listener and then disables edit and
        // delete until setLoading(true) runs again.
        if (v == addIcon || v == addText) {
            if (null != frontListener) {
                frontListener.onAddRequested();
            }
            applyChanges();
        } else if (v == editIcon || v == editText) {
            if (null != frontListener) {
                frontListener.onEditRequested();
            }
            applyChanges();
        } else if (v == deleteIcon || v == deleteText) {
            if (null != frontListener) {
                frontListener.onDelete();
            }
            setLoading(false);
        }
    }

    /**
     * Public so the host can trigger the same add-state refresh that add and edit clicks run.
     */
    public void applyChanges() {
        presenter.refreshAddState();
    }

    public interface CaptionFrontListener {
        void onAddRequested();

        void onEditRequested();

        void onDelete();

        void onPanelClosed();

        void onOperationSaved();

        void onOperationApplied();
    }
}
