/*
 * Group layer that owns an ordered list of child layers. It draws them first to last inside an
 * optional clip of its own size and hit-tests them last to first. Adding or removing a child runs
 * that child's attach or detach hook. Renderer binding and source context are pushed down to every
 * child, recursing through nested groups.
 */
package com.bririlin.lorlatro.layers;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import lorlatro.layer.LayerBinding;

import app.layer2.TransformLayer;

import rendering.RenderContext;

import render.clip.RectClipDrawOp;

import drawop.DrawTarget;

public class PreComposeLayer extends LGLayer {
    /**
     * List order is draw order: later children are drawn over earlier ones.
     */
    protected final List<LGLayer> children = new ArrayList<>();
    private final RectF bounds = new RectF();
    protected int width;
    protected int height;

    public void setSize(int originalWidth, int originalHeight) {
        // An unchanged size returns without notifying. For example, 1080x1920 sets bounds to
        // (0,0)-(1080,1920) and notifies bounds listeners once.
        if (width == originalWidth && originalHeight == height) {
            return;
        }
        this.width = originalWidth;
        this.height = originalHeight;
        bounds.set(0, 0, width, height);
        notifyBoundsChanged(bounds);
    }

    @Override
    public boolean applyTransform(Matrix screenMatrix, FloatPoint touchPoint) {
        boolean transformed = false;
        if (children.isEmpty()) {
            return transformed;
        }

        // Works on a copy so the caller's matrix is not changed, then prepends this layer's own
        // transform.
        Matrix matrix = new Matrix(screenMatrix);
        Matrix ot = getTransform();
        if (null != ot) {
            matrix.preConcat(ot);
        }


        //开始点击检验,children从顶层开始计算
        for (int i = children.size() - 1; i >= 0; i--) {
            LGLayer layer = children.get(i);
            // Each child's transform (identity when null) is inverted in place to map the touch
            // into child space. A child whose transform cannot be inverted is skipped, and the
            // first child that returns true ends the search.
            Matrix invert = new Matrix();
            Matrix at = layer.getTransform();
            if (at != null) {
                invert.preConcat(at);
            }
            if ((transformed = invert.invert(invert))) {
                float[] points = new float[]{touchPoint.x, touchPoint.y};
                invert.mapPoints(points);

                FloatPoint childPoint =
                        new FloatPoint(points[0], points[1]);
                // Children get this group's combined matrix; their own transform is used only to
                // map the point.
                transformed = layer.applyTransform(matrix, childPoint);
                if (transformed) {
                    break;
                }
            }
        }
        return transformed;
    }

    @Override
    public void draw(RenderContext context, DrawTarget target) {
        if (children.isEmpty()) {
            return;
        }

        // With a zero or negative width or height, children are drawn unclipped.
        boolean needClip = width > 0 && height > 0;
        if (needClip) {
            target.pushOp(new RectClipDrawOp(new RectF(0, 0, width + 0f, height + 0f)));
        }

        for (LGLayer child : children) {
            // Each child draws in its own saved state, so its transform does not carry over to the
            // next sibling; each push is matched by a pop.
            target.pushOp(null);
            //渲染器中心旋转缩放移动
            target.concat(child.getTransform());
            child.draw(context, target);
            target.pop();
        }
        if (needClip) {
            target.pop();
        }
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.PreCompose;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void bindRenderer(TransformLayer renderer) {
        super.bindRenderer(renderer);
        //绑定子图层
        for (LGLayer child : children) {
            child.bindRenderer(renderer);
        }
    }

    @Override
    public void unbindRenderer() {
        super.unbindRenderer();
        for (LGLayer child : children) {
            child.unbindRenderer();
        }
    }

    @Override
    public void setSourceContext(LayerBinding context) {
        super.setSourceContext(context);
        for (LGLayer child : children) {
            child.setSourceContext(context);
        }
    }


    /**
     * Null is ignored. attach runs before insertion, so the child already sees this parent. An
     * index outside 0..size-1 appends: with 3 children, index 1 inserts second, while 3 or -1
     * appends.
     */
    public void addChild(LGLayer child, int index) {
        if (child == null) {
            return;
        }
        child.attach(this);
        if (index >= 0 && index < children.size()) {
            children.add(index, child);
        } else {
            children.add(child);
        }
    }

    public int getHeight() {
        return height;
    }

    public LGLayer getChild(int index) {
        return children.get(index);
    }

    public int indexOfChild(LGLayer child) {
        return children.indexOf(child);
    }

    public int getWidth() {
        return width;
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean removeChildAt(int index) {
        // An out-of-range index makes ArrayList.get throw.
        LGLayer child = children.get(index);
        return removeChild(child);
    }

    public boolean removeChild(LGLayer child) {
        if (child == null) {
            return false;
        }

        // detach runs only when the child was actually in the list.
        boolean removed = children.remove(child);
        if (removed) {
            child.detach(this);
        }
        return removed;
    }
}
