package com.veltatix.editor.splice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.splice.SpliceInnerTouchListener;
import app.splice.SpliceOuterTouchListener;

import com.veltatix.editor.PictureEditorPage;
import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;

/**
 * Bottom panel of the splice (single mode) editor. It shows the layout menu and, for a caption on
 * the spliced picture, a caption editor in splice-edit mode, and reports its steps to the page
 * through the splice callback.
 */
public class SpliceFunctionFragment extends Fragment {

    /**
     * Set by the page when it opens and after saving; the next panel starts again on the layout
     * menu.
     */
    public static boolean pendingSpliceReset;
    /**
     * True while a caption edit started from a splice panel is open; static, so it is shared by
     * every instance.
     */
    static boolean busy;

    SpliceCallback spliceCallback;
    PictureEditorPage.CallbackProvider callbackProvider;
    EditorView editorView;
    final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout menuContainer;
    private int mode;
    private boolean editingItem;
    private final Rect hitRect = new Rect();

    /**
     * Marker for the helpers that reach the host fragment (see Callback2).
     */
    interface Callback1 {
    }

    /**
     * Receives the splice panel's steps; the page overrides the on* methods it needs.
     */
    public abstract static class SpliceCallback {
        public void onSpliceSelected(SpliceInfo info) {
        }

        public void onSpliceStart() {
        }

        public void onSpliceStop() {
        }

        public void onSpliceEnd(boolean hideTopBar) {
        }

        public void onSpliceCancel() {
        }

        public void onSpliceConfirm() {
        }

        public void onSpliceShow() {
        }

        public void onSpliceHide() {
        }

        public void onSpliceModeChanged(int newMode, int oldMode) {
        }

        public void onSpliceAction(int newMode, int oldMode, Runnable callback) {
        }

        /** Same as onSpliceSelected. */
        public void applySpliceInfo(SpliceInfo info) {
            onSpliceSelected(info);
        }

        /** Same as onSpliceCancel. */
        public void cancelEdit() {
            onSpliceCancel();
        }

        /** Ends an edit: the selection is cleared. */
        public void finishEdit() {
            onSpliceStop();
        }

        /**
         * Loads the item at row and column, then runs done. Nothing needs loading unless a
         * subclass says so.
         */
        public void loadItem(int row, int column, Runnable done) {
            if (done != null) {
                done.run();
            }
        }

        public void moveItem(int row, int column) {
        }
    }

    /**
     * Root view of the panel; it carries the editing flag of the panel.
     */
    static class EditorView extends FrameLayout {
        private boolean editing;

        EditorView(Context context) {
            super(context);
        }

        void setEditing(boolean editing) {
            this.editing = editing;
        }

        boolean isEditing() {
            return editing;
        }
    }

    public void setSpliceCallback(SpliceCallback spliceCallback) {
        this.spliceCallback = spliceCallback;
    }

    public void setCallbackProvider(PictureEditorPage.CallbackProvider callbackProvider) {
        this.callbackProvider = callbackProvider;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        editorView = new EditorView(inflater.getContext());
        menuContainer = new FrameLayout(inflater.getContext());
        menuContainer.setId(View.generateViewId());
        editorView.addView(menuContainer, new FrameLayout.LayoutParams(-1, -2, 80));
        editorView.setOnTouchListener(new SpliceOuterTouchListener(this));
        menuContainer.setOnTouchListener(new SpliceInnerTouchListener(this));
        return editorView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingSpliceReset) {
            pendingSpliceReset = false;
            busy = false;
            mode = 0;
        }
        showLayoutMenu();
    }

    private Fragment getMenuFragment() {
        if (menuContainer == null || !isAdded()) {
            return null;
        }
        return getChildFragmentManager().findFragmentById(menuContainer.getId());
    }

    private void showMenuFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(menuContainer.getId(), fragment).commitAllowingStateLoss();
    }

    void showLayoutMenu() {
        if (menuContainer == null) {
            return;
        }
        SpliceImageMenuFragment menu = new SpliceImageMenuFragment();
        menu.setParentListener(new ParentListenerImpl(this));
        showMenuFragment(menu);
        setMode(0);
    }

    private void setMode(int newMode) {
        int oldMode = mode;
        mode = newMode;
        if (spliceCallback != null) {
            spliceCallback.onSpliceModeChanged(newMode, oldMode);
        }
    }

    /**
     * Resets the panel after a caption edit ends: no item is edited and the layout menu is shown
     * again.
     */
    static void clearState(SpliceFunctionFragment f) {
        f.editingItem = false;
        if (f.spliceCallback != null) {
            f.spliceCallback.onSpliceStart();
        }
        f.showLayoutMenu();
    }

    /**
     * Switches the panel into caption mode for the selected caption; refreshCaption also edits
     * that item.
     */
    public void applyMode(boolean refreshCaption) {
        if (menuContainer == null) {
            return;
        }
        busy = true;
        editingItem = refreshCaption;
        editorView.setEditing(true);
        CaptionFragment fragment = new CaptionFragment(false);
        Bundle args = new Bundle();
        args.putBoolean("is_water_caption", false);
        args.putBoolean("is_splice_edit", true);
        fragment.setArguments(args);
        CaptionFragment.CaptionListener delegate = callbackProvider != null ? callbackProvider.getCaptionListener(false) : null;
        fragment.setListener(new SpliceCaptionListener(this, delegate));
        showMenuFragment(fragment);
        if (spliceCallback != null) {
            spliceCallback.onSpliceEnd(true);
        }
        setMode(3);
    }

    public boolean isEditing() {
        return editorView != null && editorView.isEditing();
    }

    public boolean isEditingItem() {
        return editingItem;
    }

    public boolean isBusy() {
        return busy;
    }

    /** True while the layout menu is shown. */
    public boolean isSpliceMode() {
        return getMenuFragment() instanceof SpliceImageMenuFragment;
    }

    /** True when the current editor has a caption selected. */
    public boolean hasSelection() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        return editor != null && editor.getCaption() != null;
    }

    public boolean isCaptionSelected() {
        return isEditing() && hasSelection();
    }

    /** A caption edit can only be left through its own cancel or confirm. */
    public boolean canDismiss() {
        return !isEditing() && !busy;
    }

    public void commit() {
        if (spliceCallback != null) {
            spliceCallback.onSpliceConfirm();
        }
    }

    public void updateCaption() {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).applyChanges();
        }
    }

    public void refreshEditing() {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).refreshPreview();
        }
    }

    public void finishEditing() {
        editingItem = false;
        if (editorView != null) {
            editorView.setEditing(false);
        }
        if (spliceCallback != null) {
            spliceCallback.finishEdit();
        }
    }

    public void resetSelection() {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).resetPreview();
        }
        if (spliceCallback != null) {
            spliceCallback.onSpliceStop();
        }
    }

    public void applyColor(EffectColor color) {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).applyColor(color);
        }
    }

    public void cancelColorPick() {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).cancelColorPick();
        }
    }

    /** The panel is shown again after the single-edit bar. */
    public void onShow() {
        editingItem = false;
        if (spliceCallback != null) {
            spliceCallback.onSpliceShow();
        }
        Fragment fragment = getMenuFragment();
        if (fragment instanceof SpliceImageMenuFragment) {
            ((SpliceImageMenuFragment) fragment).refreshPresenter();
        }
    }

    /** Confirm on the single-edit bar: the item edit is kept and the layout menu returns. */
    public void onSingleEditConfirm() {
        editingItem = false;
        commit();
        setMode(0);
    }

    /** True when the touch lies inside this panel's bounds (in the container's coordinates). */
    public boolean isTouchOnLayout(MotionEvent event) {
        if (editorView == null || editorView.getVisibility() != View.VISIBLE) {
            return false;
        }
        editorView.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY());
    }

    /** True when the touch lands on the shown menu's operation bar. */
    public boolean isTouchOnFrame(MotionEvent event) {
        Fragment fragment = getMenuFragment();
        if (fragment instanceof SpliceImageMenuFragment) {
            return ((SpliceImageMenuFragment) fragment).isTouchInside(event);
        } else if (fragment instanceof CaptionFragment) {
            return ((CaptionFragment) fragment).hitTestOperation(event);
        }
        return false;
    }

    /** Touches on the menu pass on only over its operation bar. */
    public boolean onInnerTouch(MotionEvent event) {
        return isTouchOnFrame(event);
    }

    /** Touches on the panel outside the menu pass on to the picture. */
    public boolean onOuterTouch(MotionEvent event) {
        return !isTouchOnLayout(event) || isTouchOnFrame(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
