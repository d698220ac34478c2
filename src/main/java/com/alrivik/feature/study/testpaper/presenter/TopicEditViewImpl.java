package com.alrivik.feature.study.testpaper.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.ClipContainer;
import app.sticker.ContainerNode;
import app.sticker.HitResult;
import app.sticker.IconNode;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewEditor;
import com.alrivik.feature.study.imageocr.view.OCREditorTargetView;
import com.alrivik.feature.study.imageocr.view.OcrImageView;

import lorlatro.layer.MatrixTransformListener;

import topic.TopicLayoutHolder;

public class TopicEditViewImpl extends View implements TopicEditView {

    /**
     * Image view whose matrix and readiness decide how the layout is drawn.
     */
    private OcrImageView targetView;
    private HitResult selectedItem;
    private TopicEditView.OnTopicEditListener listener;
    private TopicLayoutHolder composition;
    /**
     * Holds the built layout and handles drawing and hit testing in view coordinates.
     */
    private final ClipContainer detectModel = new ClipContainer();
    private GestureDetector gestureDetector;

    public TopicEditViewImpl(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Clears the hit from the previous gesture at each new touch down, so onTouchEvent
                // stops consuming events until a new tap lands on a node.
                selectedItem = null;
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HitResult result = detectModel.hitTestPoint(new MatrixTransformListener.FloatPoint(e.getX(), e.getY()));
                // Only icon nodes trigger callbacks. The "re_edit" action opens editing; any other
                // action selects the topic. The listener must be set before the first tap.
                if (result != null && result.getNode() instanceof IconNode) {
                    IconNode node = (IconNode) result.getNode();
                    invalidate();
                    if (TextUtils.equals(result.getAction(), "re_edit")) {
                        listener.onReEdit(composition, node);
                    } else {
                        listener.onTopicSelected(composition, node);
                    }
                }
                selectedItem = result;
                return result != null;
            }
        });
    }

    /**
     * Every event goes to the gesture detector. The return value depends only on visibility, not
     * on whether a node was hit.
     */
    @Override
    public boolean acceptsTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return getVisibility() == VISIBLE;
    }

    public void setOnTouchListener(TopicTouchListener listener) {
    }

    @Override
    public void onStateChanged() {
        invalidate();
    }

    /**
     * Passing the same holder again does nothing. Passing null clears the drawn layout.
     */
    public void updateComposition(TopicLayoutHolder composition) {
        if (this.composition == composition) {
            return;
        }
        this.composition = composition;
        if (composition == null) {
            setComposition(null);
        } else {
            setComposition(composition.buildLayout());
        }
    }

    public boolean hasTopicContent() {
        return this.composition != null && !composition.getModel().boxes.isEmpty();
    }

    @Override
    public int getPriority() {
        return PagePreviewEditor.PRIORITY.TOPIC.getValue();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The matrix and view size are refreshed on every draw, so the layout follows the image's zoom
     * and pan.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (targetView == null) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        detectModel.setSize(measuredWidth, measuredHeight);
        detectModel.setMatrix(targetView.getImageMatrix());
        if (targetView.isReady() && detectModel.getClipNode() != null) {
            Rect rect = detectModel.getClipNode().getBounds();
            //宽高缩放比例不一致时不绘制
            if ((float) rect.width() / targetView.getSWidth() !=
                    (float) rect.height() / targetView.getSHeight()) {
                return;
            }
            detectModel.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return selectedItem != null;
    }

    public void setComposition(ContainerNode composition) {
        detectModel.setClipNode(composition);
        invalidate();
    }

    @Override
    public void setOnTopicEditListener(TopicEditView.OnTopicEditListener listener) {
        this.listener = listener;
    }

    /**
     * The view is unregistered from the old target before it registers with the new one, so it is
     * never attached to two image views at once.
     */
    @Override
    public void setTargetImageView(OcrImageView targetView) {
        if (this.targetView != null) {
            ((OCREditorTargetView) this.targetView).removeListener(this);
        }
        this.targetView = targetView;

        if (targetView != null) {
            ((OCREditorTargetView) targetView).addListener(this);
        }
    }


}
