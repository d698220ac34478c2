/*
 * Base type for editor layers. Each instance gets a random id, an optional transform matrix and a
 * parent PreComposeLayer, from which attach copies the renderer and source context. Bounds
 * listeners hear about bounds and transform changes; state listeners hear about attach, detach and
 * renderer binding. Overrides of the @CallSuper hooks must reach this class so the fields and the
 * notifications stay in step.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.CallSuper;

import java.util.LinkedHashSet;

import common.util.IdHelper;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.LayerEventListener;
import lorlatro.layer.LayerRenderer;
import lorlatro.layer.MatrixTransformListener;

import app.layer2.Paintable;
import app.layer2.TransformLayer;

public abstract class LGLayer implements Paintable, MatrixTransformListener {

    public enum LayerType {
        UNKNOWN, TEXT, IMAGE, MAIN, GRAFFITI, PreCompose,
    }

    private final String uniqueId;
    private Matrix transform;
    protected LayerBinding sourceContext;

    protected TransformLayer renderer; //绘制渲染

    /**
     * LinkedHashSet calls listeners in registration order and drops duplicates, so a listener
     * added twice is called once.
     */
    private final LinkedHashSet<LayerRenderer> boundsListeners = new LinkedHashSet<>();
    private final LinkedHashSet<LayerEventListener> stateListeners = new LinkedHashSet<>();

    private PreComposeLayer parent;

    public LGLayer() {
        uniqueId = IdHelper.randomId();
    }


    public abstract LayerType getLayerType();

    public void addBoundsListener(LayerRenderer listener) {
        boundsListeners.add(listener);
    }

    public void addStateListener(LayerEventListener listener) {
        stateListeners.add(listener);
    }

    public TransformLayer getRenderer() {
        return renderer;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public PreComposeLayer getParent() {
        return parent;
    }

    public Matrix getTransform() {
        return transform;
    }

    protected void notifyBoundsChanged(RectF bounds) {
        for (LayerRenderer listener : boundsListeners) {
            if (listener != null) listener.drawLayerBounds(this, bounds);
        }
    }

    /**
     * 被{@link PreComposeLayer#addChild(LGLayer, int)} 调用
     * <p>
     * 请在{@link #bindRenderer(TransformLayer)}方法检查context和renderer绑定情况
     */
    @CallSuper
    public void attach(PreComposeLayer preCompose) {
        // preCompose must be non-null because its renderer and context are read at once. A later
        // bindRenderer or setSourceContext on the parent replaces these copies.
        parent = preCompose;
        renderer = parent.renderer;
        sourceContext = parent.sourceContext;
        for (LayerEventListener listener : stateListeners) {
            if (listener != null) listener.onRefresh();
        }
    }

    @CallSuper
    void bindRenderer(TransformLayer renderer) {
        // Listeners hear onSelectionChanged only after the new renderer is stored, so they can
        // read it.
        this.renderer = renderer;
        for (LayerEventListener listener : stateListeners) {
            if (listener != null) listener.onSelectionChanged();
        }
    }

    @CallSuper
    void unbindRenderer() {
        // Listeners hear onExitEdit after the renderer has been cleared.
        this.renderer = null;
        for (LayerEventListener listener : stateListeners) {
            if (listener != null) listener.onExitEdit();
        }
    }

    /**
     * 被{@link PreComposeLayer#removeChild(LGLayer)}调用
     * <p>
     * 何时取消资源访问权,inactive状态?
     */
    @CallSuper
    public void detach(LGLayer preCompose) {
        // Clears parent, context and renderer before telling listeners through onEnterEdit.
        parent = null;
        sourceContext = null;
        renderer = null;
        for (LayerEventListener listener : stateListeners) {
            if (listener != null) listener.onEnterEdit();
        }
    }

    public void removeBoundsListener(LayerRenderer callback) {
        boundsListeners.remove(callback);
    }

    public void removeStateListener(LayerEventListener callback) {
        stateListeners.remove(callback);
    }

    public void setSourceContext(LayerBinding context) {
        sourceContext = context;
    }

    public void setTransform(Matrix matrix, Object source) {
        // Notifies only on a real change: null to non-null, non-null to null, or a matrix with
        // different values, since Matrix.equals compares values. Setting the same values twice
        // fires once, and null over null fires nothing. The given matrix itself is stored, and
        // source is passed straight to the listeners.
        if ((matrix == null && transform != null) || (matrix != null && !matrix.equals(transform))) {
            transform = matrix;
            for (LayerRenderer listener : boundsListeners) {
                if (listener != null) listener.drawLayerWithMatrix(source, this, transform);
            }
        }
    }
}
