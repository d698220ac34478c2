/*
 * Holds the canvas view and editor shared by layer handlers; both are set once, and subclasses
 * must implement release.
 */
package lorlatro.layer;

import editor.Editor;

import com.bririlin.lorlatro.platform.android.canvas.QIView;

public abstract class BaseLayerHandler implements Releasable {
    protected final QIView view;
    protected final Editor editor;


    public BaseLayerHandler(QIView view,
                              Editor editor) {
        this.view = view;
        this.editor = editor;
    }

}
