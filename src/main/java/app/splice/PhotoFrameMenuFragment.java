/*
 * Menu fragment for a photo frame's margin, padding and corner radius, with undo, redo and a
 * compare button. initView wires three seek bars and an OperationLayout to small listener classes
 * that read this fragment's presenter and max fields. initData prepares the presenter, creates a
 * frame record if there is none, and pushes the current values back through setFrameParams, which
 * stores the maxima the listeners scale by and sets the bars. setFrameParams and setUndoRedoState
 * use the views, so initView must have run first.
 */
package app.splice;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.splice.presenter.PhotoFramePresenter;
import com.veltatix.editor.view.MagicProgress;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.SpliceEditor;
import com.bririlin.browser.R;

import mvp.BasePresenterFragment;
import app.view.PhotoFrameView;

public class PhotoFrameMenuFragment extends BasePresenterFragment<PhotoFramePresenter> implements PhotoFrameView {
    private OperationLayout operationLayout;
    private MagicProgress outerSeekBar;
    private MagicProgress innerSeekBar;
    private MagicProgress cornerSeekBar;
    /**
     * These maxima of 100 are used by the listeners until setFrameParams replaces them with the
     * editor's values.
     */
    int maxCornerRadius = 100;
    int maxMargin = 100;
    int maxPadding = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_frame_menu;
    }

    @Override
    public void setUndoRedoState(boolean undoEnable, boolean redoEnable) {
        operationLayout.setUndoEnable(undoEnable);
        operationLayout.setRedoEnable(redoEnable);
        operationLayout.setContrastVisible(undoEnable || redoEnable);
    }

    /**
     * Converts each value to 0 to 100 progress by truncating; margin 22 with maxMargin 60 gives
     * 36. The listeners ignore these updates because they are not from the user.
     */
    @Override
    public void setFrameParams(int maxMargin, int margin, int maxPadding, int padding, int maxCornerRadius, int cornerRadius) {
        this.maxCornerRadius = maxCornerRadius;
        this.maxMargin = maxMargin;
        this.maxPadding = maxPadding;
        int outerProgress = (int) (margin * 1.0f / maxMargin * 100);
        outerSeekBar.setProgress(outerProgress);
        int innerProgress = (int) (padding * 1.0f / maxPadding * 100);
        innerSeekBar.setProgress(innerProgress);
        int cornerProgress = (int) (cornerRadius * 1.0f / maxCornerRadius * 100);
        cornerSeekBar.setProgress(cornerProgress);
    }

    /**
     * Turns off cache mode and sets the editor type before reading the current frame effect.
     */
    @Override
    protected void initData() {
        presenter.setCacheMode(false);
        presenter.setEditorType("frame");
        PhotoFramePresenter presenter = this.presenter;
        SpliceEditor spliceEditor = presenter.getCurrentFrameEffect();
        if (spliceEditor != null) {
            SpliceInfo spliceInfo = spliceEditor.getSpliceInfo();
            if (spliceInfo != null) {
                SplicePhotoFrameRecord frameRecord = spliceEditor.getFrameRecord();
                // A missing record is created, bound to SpliceInfo, synced, saved and reported, so
                // the editor has a frame record from the start.
                if (frameRecord == null) {
                    frameRecord = spliceEditor.createFrameRecord();
                    spliceInfo.bindSplicePhotoFrameRecord(frameRecord);
                    presenter.syncCacheMode();
                    presenter.saveRecord(null);
                    presenter.reportFrameParams();
                }
                presenter.getView().setFrameParams(spliceInfo.getMaxMargin(),
                        spliceInfo.getMargin(),
                        spliceInfo.getMaxPadding(),
                        spliceInfo.getPadding(),
                        spliceInfo.getMaxCornerRadius(),
                        spliceInfo.getCornerRadius());
            }
        }
        // Runs whether or not a frame effect or SpliceInfo was found.
        this.presenter.refreshState();
    }

    @Override
    protected void initView(View view) {
        cornerSeekBar = view.findViewById(R.id.corner_seek_bar);
        outerSeekBar = view.findViewById(R.id.outer_seek_bar);
        innerSeekBar = view.findViewById(R.id.inner_seek_bar);
        operationLayout = view.findViewById(R.id.operate_layout);
        operationLayout.setIsInnerEdit(false);
        operationLayout.setSeekBarVisible(false);
        // The listeners hold this fragment and read its presenter and max fields on each event.
        operationLayout.setOperationEvent(new PhotoFrameOperationListener(this));
        cornerSeekBar.setOnProgressChangeListener(new PhotoFrameRadiusListener(this));
        outerSeekBar.setOnProgressChangeListener(new PhotoFrameMarginListener(this));
        innerSeekBar.setOnProgressChangeListener(new PhotoFramePaddingListener(this));
    }

    /**
     * Reused for each call, so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();

    /**
     * Returns false before the views are set up and true while the layout is INVISIBLE, so every
     * touch counts as inside then. A GONE layout still goes through the hit rect check.
     */
    public boolean isTouchInside(MotionEvent ev) {
        if (operationLayout == null) {
            return false;
        }
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);

        // The touch must lie within the layout's hit rect and also on one of its buttons.
        return hitRect.contains((int) ev.getX(), (int) ev.getY())
                && operationLayout.isTouchInsideButtons(ev);
    }

    /**
     * Closing only refreshes the presenter state; nothing else is saved or reset here.
     */
    public void closeMenu() {
        presenter.refreshState();
    }

    @Override
    protected void release() {
    }
}
