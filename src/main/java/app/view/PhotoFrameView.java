package app.view;

import editor.BaseEditorListener;

/**
 * View side of the photo-frame menu: shows the frame sliders for the editor's maxima and current
 * margin, padding and corner radius (undo/redo state comes through {@link BaseEditorListener}).
 */
public interface PhotoFrameView extends BaseEditorListener {
    void setFrameParams(int maxMargin, int margin, int maxPadding, int padding, int maxCornerRadius, int cornerRadius);

    /** Same as {@link #setFrameParams}, the form the presenter calls after undo/redo. */
    default void updateFrameParams(int maxMargin, int margin, int maxPadding, int padding, int maxCornerRadius, int cornerRadius) {
        setFrameParams(maxMargin, margin, maxPadding, padding, maxCornerRadius, cornerRadius);
    }
}
