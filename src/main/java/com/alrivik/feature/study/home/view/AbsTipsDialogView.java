/*
 * An abstract base for camera tip overlays. Subclasses implement show and dismiss for a
 * CameraTipsDialogModel and report user actions and visibility changes through one
 * ActionEventListener. BlockView is a touch-reporting View for subclasses, and it does not consume
 * the touches it reports.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

public abstract class AbsTipsDialogView extends CameraFrameLayout {


    public AbsTipsDialogView(@NonNull Context context) {
        super(context);
    }

    public AbsTipsDialogView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public abstract void show(CameraTipsDialogModel model);

    public abstract void dismiss();

    /**
     * The callbacks receive the model the view was last shown with, so a listener can tell which
     * tip produced the event.
     */
    public interface ActionEventListener {
        void onCloseClicked(CameraTipsDialogModel model);

        void onTakeClicked(CameraTipsDialogModel model);

        void onSampleClicked(CameraTipsDialogModel model);

        void onShown(CameraTipsDialogModel model);

        void onHidden(CameraTipsDialogModel model);
    }

    /**
     * Protected so that subclasses can fire the callbacks. It may be null, so each call site must
     * check for null first.
     */
    protected ActionEventListener actionListener;

    public ActionEventListener getActionEventListener() {
        return actionListener;
    }

    public void setActionEventListener(ActionEventListener actionListener) {
        this.actionListener = actionListener;
    }

    protected abstract static class BlockView extends View {

        public BlockView(Context context) {
            super(context);
            // Returning false reports the touch without consuming it, so the view's normal touch
            // handling still runs.
            setOnTouchListener((v, event) -> {
                onBlockTouched();
                return false;
            });
        }

        abstract void onBlockTouched();
    }

}
