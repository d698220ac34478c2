/*
 * Shows a background bitmap fitted to the view and lets the user pan and pinch-zoom it, with a
 * list of sign items drawn on top that can be selected, dragged, scaled, rotated, deleted or
 * copied by touch. backgroundMatrix fits the bitmap into the view, and contentMatrix adds the
 * user's pan and zoom; drawing and hit-testing both combine them, while item positions are kept in
 * the space of the fitted bitmap. A future completes with the fitted bitmap size once both the
 * bitmap and a measured size are known. While a dragged item nears the top or bottom edge,
 * DragEdgeListener gets scroll requests. SignListener is told of removal, copying, the first edit
 * of a gesture, and the end of a background pan.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sysinfo.DimenUtil;
import app.remover.SignObject;

public class SignEditOperateView extends View {
    /**
     * Holds the SignObject form of the items after saveSignData, so restoreSignObjects can rebuild
     * SignItems from it later.
     */
    private List<SignObject> signData = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(1);
    private DragEdgeListener dragListener;
    /**
     * Height of the bitmap as fitted into the view, set by updateBackgroundLayout; 0 until the
     * first layout, and the getters then fall back to the view size.
     */
    private int sourceHeight;
    private int sourceWidth;
    private final Path guidePath = new Path();
    private final Paint guidePaint = new Paint(1);
    /**
     * Items drawn and edited; null means touch handling falls straight through to the scale
     * detector and onDraw draws no items.
     */
    private List<SignItem> signObjects;
    private final Bitmap deleteIcon;
    private final Bitmap copyIcon;
    private final Bitmap scaleIcon;
    private final Paint borderPaint;
    private final Path borderPath;
    private final ScaleGestureDetector scaleDetector;
    // 是否支持复制
    private boolean copyEnabled = false;
    /**
     * User pan and zoom, applied on top of backgroundMatrix; pinch and background drag change it,
     * and resetContentMatrix clears it.
     */
    private final Matrix contentMatrix = new Matrix();
    /**
     * Fit-center mapping from bitmap pixels to view pixels, rebuilt only in
     * updateBackgroundLayout.
     */
    private final Matrix backgroundMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, which fills the first nine entries; it is reused by
     * drawing, touch and scale code on the UI thread.
     */
    private final float[] matrixValues = new float[16];
    private final Matrix inverseMatrix = new Matrix();
    // 当前对象是否处于缩放旋转操作中
    private boolean rotating = false;
    // 当前对象是否处于移动操作中
    private boolean moving = false;
    /**
     * Distance from the item's anchor point to the finger when a scale/rotate drag began; later
     * distances are divided by it to get the scale ratio.
     */
    private float startRadius = 0f;
    private float startScale = 0;
    private float startRotation = 0;
    private float startAngle = 0f;
    // 触摸事件是否立刻开始正在拖动背景（图层外的区域）
    private boolean panning = false;
    private float[] touchPoints = new float[2];
    /**
     * Last raw view coordinates of a single finger, used to compute pan deltas; -1 marks that a
     * multi-finger event came in, which blocks panning until a fresh position is stored.
     */
    private int[] lastTouch = new int[2];
    private boolean bgScaleEnabled = true;
    // 处理位图宽高的数据范围改变
    private boolean layoutDirty = false;
    /**
     * Shared scratch matrix; each use resets or overwrites it first, so no value carries between
     * uses.
     */
    private Matrix tempMatrix = new Matrix();
    private Rect tempRect = new Rect();
    private RectF tempRectF = new RectF();
    /**
     * Completes with {sourceWidth, sourceHeight}; it is replaced by a new future when the size or
     * bitmap changes and the previous one has already completed, so callers should read it again
     * through getBitmapLayoutFinish after such changes.
     */
    public ListenableFuture<int[]> bitmapLayoutFuture;
    /**
     * Non-null only while bitmapLayoutFuture is still pending; updateBackgroundLayout sets the
     * result and clears it so each future completes once.
     */
    private CallbackToFutureAdapter.Completer<int[]> layoutCompleter;
    /**
     * Distance from the item's offset to the finger at ACTION_DOWN, kept so the item does not jump
     * to put its offset under the finger when a drag starts.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    private Bitmap backgroundBitmap;
    private SignListener signListener;
    /**
     * Finger y at selection; edge scrolling only fires while the finger has moved past this point
     * toward the edge.
     */
    private float touchDownY;
    /**
     * Guards onSignEditStart to one call per gesture; it is cleared on every ACTION_DOWN.
     */
    private boolean signStartNotified;
    /**
     * 是否已经距离边缘过近，边缘时会自动产生移动
     */
    private boolean edgeNotified = false;
    /**
     * Fits the background bitmap into the view with CENTER scaling and records the fitted size.
     * For a 1000x2000 bitmap in a 500x500 view the scale is 0.25, giving 250x500 centered with a
     * 125 px x offset, so sourceWidth=250 and sourceHeight=500.
     */
    private void updateBackgroundLayout() {
        // Does nothing until the view has been measured, a bitmap is set and a size or bitmap
        // change has marked the layout dirty, so it can safely be called from both onSizeChanged
        // and setBackgroundBitmap.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && backgroundBitmap != null && layoutDirty) {
            layoutDirty = false;
            RectF srcRect = PinchImageView.RectFUtils.createRectF(0,0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            RectF viewRect = PinchImageView.RectFUtils.createRectF(0,0, getMeasuredWidth(), getMeasuredHeight());
            backgroundMatrix.setRectToRect(srcRect, viewRect, Matrix.ScaleToFit.CENTER);
            // srcRect is mapped in place, so after this it holds the bitmap's displayed bounds
            // rather than its pixel bounds.
            backgroundMatrix.mapRect(srcRect);
            sourceWidth = (int) srcRect.width();
            sourceHeight = (int) srcRect.height();
            // A completed future cannot be set twice, so the completer is dropped after use.
            if (layoutCompleter != null) {
                layoutCompleter.set(new int[]{sourceWidth, sourceHeight});
                layoutCompleter = null;
            }
        }
    }

    /**
     * Returns the first item flagged editable in list order, or null when there is none; touch
     * moves act only on this item.
     */
    private SignItem getSelectSignBitmap() {
        if (signObjects == null || signObjects.isEmpty()) {
            return null;
        }

        for (SignItem item : signObjects) {
            if (item.isEditable()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sends onEdgeScrollEnd only if an edge scroll was actually started, so repeated calls while
     * away from the edges produce no extra callbacks.
     */
    private void stopEdgeDrag() {
        if (!edgeNotified) {
            return;
        }
        edgeNotified = false;
        if (dragListener != null) {
            dragListener.onEdgeScrollEnd();
        }
    }

    /**
     * Loads the three handle icons, sets up the border and dashed guide paints, creates the first
     * layout future and a pinch detector that zooms contentMatrix.
     */
    public SignEditOperateView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_delete);
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_scale);
        copyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sign_copy);
        borderPaint = new Paint(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));
        borderPaint.setColor(Color.parseColor("#535EFF"));
        borderPath = new Path();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1));
        guidePaint.setColor(Color.parseColor("#535EFF"));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{DimenUtil.dpToPx(3), DimenUtil.dpToPx(3)}, 0));
        // The lambda runs at once, so layoutCompleter is set before the constructor returns.
        bitmapLayoutFuture = CallbackToFutureAdapter.getFuture(compl -> {
            layoutCompleter = compl;
            return null;
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // When background scaling is off, pinches are ignored; onScaleBegin also returns
                // false, so a scale gesture does not start.
                if (!bgScaleEnabled) {
                    return false;
                }
                float scale = detector.getScaleFactor();
                tempMatrix.set(contentMatrix);
                tempMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                tempMatrix.getValues(matrixValues);
                float currentScale = matrixValues[Matrix.MSCALE_X];
                // The zoom is applied only if the resulting x scale stays strictly between 0.5 and
                // 5; otherwise contentMatrix is left as it was. For example, from 4.8 a factor of
                // 1.1 would give 5.28, so that step is dropped.
                if (currentScale < 5 && currentScale > 0.5) {
                    contentMatrix.set(tempMatrix);
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return bgScaleEnabled;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }
        });
    }

    /**
     * Returns the current future, which may differ from one fetched before a size or bitmap
     * change.
     */
    public ListenableFuture<int[]> getBitmapLayoutFinish() {
        return bitmapLayoutFuture;
    }

    public DragEdgeListener getDragListener() {
        return dragListener;
    }

    public List<SignItem> getSignObjects() {
        return signObjects;
    }

    /**
     * Falls back to the view height while no fitted bitmap size is known.
     */
    public int getSourceInitDisplayHeight() {
        return sourceHeight == 0 ? getHeight() : sourceHeight;
    }

    public int getSourceInitDisplayWith() {
        return sourceWidth == 0 ? getWidth() : sourceWidth;
    }

    public void clearSignObjects() {
        if (signObjects != null) {
            signObjects.clear();
        }
        invalidate();
    }

    public void setCopyEnabled(boolean enabled) {
        copyEnabled = enabled;
    }

    public void resetContentMatrix() {
        contentMatrix.reset();
        invalidate();
    }

    /**
     * Rebuilds every SignItem from signData using the current fitted size, replacing the list
     * object; it needs setSignObjects to have been called, else it returns without change.
     */
    public void restoreSignObjects() {
        if (signObjects == null) {
            return;
        }
        //恢复绘制坐标值
        List<SignItem> temp = new ArrayList<>();
        for (SignObject signObject : signData) {
            SignItem item = SignObject.toEditItem(signObject, getSourceInitDisplayWith(), getSourceInitDisplayHeight(), false);
            temp.add(item);
        }
        signObjects = temp;
        postInvalidate();
    }

    /**
     * Converts each current item to a SignObject against the current fitted size; paired with
     * restoreSignObjects so items can be saved before a layout change and rebuilt after it.
     */
    public void saveSignData() {
        signData.clear();
        for (SignItem item : signObjects) {
            SignObject signObject = SignObject.fromEditItem(item, getSourceInitDisplayWith(), getSourceInitDisplayHeight());
            signData.add(signObject);
        }
    }

    /**
     * Draws in three layers: the background through contentMatrix and backgroundMatrix, the items
     * through contentMatrix plus only the background's translation, then handles for the first
     * editable item.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signObjects == null) {
            return;
        }
        //没指定坐标，设置默认位置
        if (getSourceInitDisplayWith() != 0 && getSourceInitDisplayHeight() != 0 && signObjects != null) {
            // An item with x == 0 is treated as unplaced and moved near the lower right, kept
            // inside the fitted area. With a 300x600 area and a 100x50 item: x = min(200, 200) =
            // 200 and y = min(450, 550) = 450.
            for (int i = signObjects.size(); --i >= 0;) {
                SignItem object = signObjects.get(i);
                if (object.getX() == 0) {
                    int centerX = Math.min(getSourceInitDisplayWith() * 2 / 3, getSourceInitDisplayWith() - object.getWidth());
                    int centerY = Math.min(getSourceInitDisplayHeight() * 3 / 4, getSourceInitDisplayHeight() - object.getHeight());
                    object.setX(centerX);
                    object.setY(centerY);
                }
            }
        }

        // contentMatrix is applied to the whole canvas first, so pan and zoom move background,
        // items and handles together.
        canvas.concat(contentMatrix);
        // The background transform is scoped by save/restore so it does not carry over to the
        // items.
        if (backgroundBitmap != null) {
            canvas.save();
            canvas.concat(backgroundMatrix);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.restore();
        }

        //图层数据，这里加上背景的偏移位置
        canvas.save();
        tempMatrix.reset();
        backgroundMatrix.getValues(matrixValues);
        // Only the fitted bitmap's offset is applied here, not its scale, so item coordinates are
        // in fitted-bitmap pixels measured from its top left corner.
        tempMatrix.postTranslate(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
        canvas.concat(tempMatrix);

        // Each item is drawn around its getMaxX/getMaxY point: translate there, apply the item
        // scale and rotation, then draw the bitmap centered and stretched to the item's width and
        // height.
        for (SignItem item : signObjects) {
            int saveState = canvas.save();
            Bitmap bitmap = item.getBitmap();
            //对象以它的中点作旋转及缩放
            canvas.translate(item.getMaxX(), item.getMaxY());
            canvas.scale(item.getScale(), item.getScale());
            canvas.rotate(item.getRotation());
            tempMatrix.reset();
            // Centers the bitmap on the origin and then resizes it from its own pixel size to the
            // item's width and height; for a 200x100 bitmap and a 100x50 item both factors are
            // 0.5.
            tempMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            tempMatrix.postScale(item.getWidth() / (float) bitmap.getWidth(), item.getHeight() / (float) bitmap.getHeight());
            canvas.drawBitmap(bitmap, tempMatrix, bitmapPaint);
            canvas.restoreToCount(saveState);
        }

        //绘制操作控制点
        for (SignItem item : signObjects) {
            // Handles are drawn only for an editable item, and the break at the end of the loop
            // stops after the first one.
            if (!item.isEditable()) {
                continue;
            }
            PointF pointTopLeft = item.getTopLeftPoint();
            PointF pointTopRight = item.getTopRightPoint();
            PointF pointBottomLeft = item.getBottomLeftPoint();
            PointF pointBottomRight = item.getBottomRightPoint();
            //顶点gl坐标映射回来得到view坐标
            tempMatrix.reset();
            // Combined view transform; its x scale is used to undo canvas zoom so borders and
            // icons keep a steady on-screen size.
            tempMatrix.set(contentMatrix);
            tempMatrix.preConcat(backgroundMatrix);
            tempMatrix.getValues(matrixValues);
            //画布缩放后，绘制的像素也跟着缩放
            final float pixelSize = 1f / matrixValues[Matrix.MSCALE_X];
            // The border path goes through the four corner points in the order shown and is closed
            // back to the top left.
            borderPath.reset();
            borderPath.moveTo(pointTopLeft.x, pointTopLeft.y);
            borderPath.lineTo(pointBottomRight.x, pointBottomRight.y);
            borderPath.lineTo(pointTopRight.x, pointTopRight.y);
            borderPath.lineTo(pointBottomLeft.x, pointBottomLeft.y);
            borderPath.close();
            // A stroke of 1 dp times pixelSize shows as about 1 dp on screen; at a total scale of
            // 2 pixelSize is 0.5.
            borderPaint.setStrokeWidth(pixelSize * ResourceUtil.convertDipToPixels(1));
            canvas.drawPath(borderPath, borderPaint);

            // Delete icon sits centered on the top-left corner, scaled by pixelSize so it keeps
            // its native pixel size on screen.
            tempRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
            tempRectF.set(pointTopLeft.x - deleteIcon.getWidth() * pixelSize / 2f, pointTopLeft.y - deleteIcon.getHeight() * pixelSize / 2,
                    pointTopLeft.x + deleteIcon.getWidth() * pixelSize / 2f, pointTopLeft.y + deleteIcon.getHeight() * pixelSize / 2f);
            canvas.drawBitmap(deleteIcon, tempRect, tempRectF, null);

            // The copy icon at the bottom-left corner is drawn only when copying is enabled,
            // matching the copy hit test in onTouchEvent.
            if (copyEnabled) {
                tempRect.set(0, 0, copyIcon.getWidth(), copyIcon.getHeight());
                tempRectF.set(pointBottomLeft.x - copyIcon.getWidth() * pixelSize / 2f, pointBottomLeft.y - copyIcon.getHeight() * pixelSize / 2,
                        pointBottomLeft.x + copyIcon.getWidth() * pixelSize / 2f, pointBottomLeft.y + copyIcon.getHeight() * pixelSize / 2f);
                canvas.drawBitmap(copyIcon, tempRect, tempRectF, null);
            }

            // The scale/rotate icon is centered on the top-right corner.
            tempRect.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
            tempRectF.set(pointTopRight.x - scaleIcon.getWidth() * pixelSize / 2f, pointTopRight.y - scaleIcon.getHeight() * pixelSize / 2,
                    pointTopRight.x + scaleIcon.getWidth() * pixelSize / 2f, pointTopRight.y + scaleIcon.getHeight() * pixelSize / 2f);
            canvas.drawBitmap(scaleIcon, tempRect, tempRectF, null);

            if (item.getRotation() == 0) { //非旋转下显示宫格居中
                pointTopLeft = item.getTopLeftPoint();
                pointTopRight = item.getTopRightPoint();
                float topXMiddle = (pointTopLeft.x + pointTopRight.x) / 2f;
                float topYMiddle = (pointTopLeft.y + pointTopRight.y) / 2f;
                float topBottomHistance = (pointTopRight.y - DimenUtil.dpToPx(14));
                float topTopHistance = (pointTopLeft.y + DimenUtil.dpToPx(14));
                float distance = (topBottomHistance - topTopHistance) / 2f;
                guidePath.reset();
                guidePath.moveTo(topXMiddle, topTopHistance);
                guidePath.lineTo(topXMiddle, topBottomHistance);
                guidePath.moveTo(topXMiddle - distance, topYMiddle);
                guidePath.lineTo(topXMiddle + distance, topYMiddle);
                canvas.drawPath(guidePath, guidePaint);
            }
            // Stops after the first editable item, so at most one item shows handles.
            break;
        }

        canvas.restore();
    }

    /**
     * Marks the layout dirty on a real size change and, if the current future has already
     * completed, creates a new one before recomputing the fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != w || oldh != h) {
            layoutDirty = true;
            // A still-pending future is kept so callers waiting on it get the new size.
            if (layoutCompleter == null) {
                bitmapLayoutFuture = CallbackToFutureAdapter.getFuture(compl -> {
                    layoutCompleter = compl;
                    return null;
                });
            }
            updateBackgroundLayout();
        }
    }

    /**
     * Single-finger events on a non-null item list are mapped into item space and drive selection,
     * item drag, scale/rotate, handle taps and background pan; multi-finger events or a missing
     * list go only to the pinch detector.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        List<SignItem> items = signObjects;
        ScaleGestureDetector scaleGestureDetector = scaleDetector;
        // Multi-finger events skip item editing and pan, so a pinch only zooms the background.
        if (items != null && event.getPointerCount() <= 1) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            //触摸点指回近似点
            Matrix imageMatrix = inverseMatrix;
            // Inverts contentMatrix combined with backgroundMatrix to take the finger from view
            // pixels back into the coordinate space used by the hit tests.
            imageMatrix.set(contentMatrix);
            imageMatrix.preConcat(backgroundMatrix);
            imageMatrix.invert(imageMatrix);
            touchPoints[0] = touchX;
            touchPoints[1] = touchY;
            imageMatrix.mapPoints(touchPoints);
            touchX = (int) touchPoints[0];
            touchY = (int) touchPoints[1];
            boolean consume = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture clears the one-shot start flag and ends any edge scroll left
                    // from the previous gesture.
                    signStartNotified = false;
                    stopEdgeDrag();
                    //顶点gl坐标映射回来得到view坐标
                    tempMatrix.reset();
                    tempMatrix.set(contentMatrix);
                    tempMatrix.preConcat(backgroundMatrix);
                    tempMatrix.getValues(matrixValues);
                    //画布缩放后，绘制的像素也跟着缩放
                    float pixelSize = 1f / matrixValues[Matrix.MSCALE_X];
                    boolean hasEditable = false;
                    boolean selected = false;
                    // Checks every item in order: for an editable item, handle 3 starts
                    // scale/rotate, handle 1 removes the item and handle 2 (only with copy
                    // enabled) reports a copy. Otherwise the first item containing the point
                    // becomes the selected one, and all other items are set not editable.
                    for (Iterator<SignItem> ite = signObjects.iterator(); ite.hasNext(); ) {
                        SignItem item = ite.next();
                        if (item.isEditable()) {
                            // The hit radius is 16 dp converted to canvas units through pixelSize,
                            // so the touch target keeps a steady size on screen at any zoom.
                            if (item.isNearHandle(touchX, touchY, 3,
                                    (int) (DimenUtil.dpToPx(16) * pixelSize))) {
                                rotating = true;
                                //作对角线，方便计算鼠标移动计算缩小阈值
                                float dx = touchX - item.getMaxX();
                                float dy = touchY - item.getMaxY();
                                // Starting distance and angle from the item's anchor point; later
                                // moves compare against these to get the scale ratio and the
                                // rotation change.
                                startRadius = (float) Math.sqrt(dx * dx + dy * dy);
                                startAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                                startScale = item.getScale();
                                startRotation = item.getRotation();
                                hasEditable = true;
                                // The item stays editable and the loop moves on, so the reset to
                                // non-editable at the end of the loop is skipped for it.
                                continue;
                            }
                        }

                        // Removal goes through the iterator, so the list can change during the
                        // loop without a ConcurrentModificationException.
                        if (item.isEditable()
                                && item.isNearHandle(touchX, touchY, 1,
                                (int) (DimenUtil.dpToPx(16) * pixelSize))) {
                            ite.remove();
                            SignListener listener = signListener;
                            if (listener != null) {
                                listener.onSignRemoved(item);
                            }
                            consume = true;
                            hasEditable = true;
                            continue;
                        }

                        //如果当前状态为编辑状态，则复制内容不在其它对象上
                        if (copyEnabled && item.isEditable()
                                && item.isNearHandle(touchX, touchY, 2,
                                (int) (DimenUtil.dpToPx(16) * pixelSize))) {
                            SignListener listener = signListener;
                            if (listener != null) {
                                listener.onSignCopied(item);
                            }
                            consume = true;
                            hasEditable = true;
                            continue;
                        }

                        //命中
                        if (!selected && item.containsPoint(touchX, touchY)) {
                            // Only the first item containing the point is selected, because
                            // selected blocks later matches; overlapping items lower in the list
                            // are set not editable.
                            item.setEditable(true);
                            moving = true;
                            // Offsets are stored relative to the finger so ACTION_MOVE can set
                            // offset = finger - dragOffset and keep the grab point fixed.
                            dragOffsetX = touchX - item.getOffsetX();
                            dragOffsetY = touchY - item.getOffsetY();
                            touchDownY = touchY;
                            consume = true;
                            hasEditable = true;
                            selected = true;
                            continue;
                        }
                        // Items not hit and not handled end up not editable, so a tap elsewhere
                        // clears the selection.
                        item.setEditable(false);
                    }
                    //如果最终没有任何内容被命中，应该拖动试图
                    panning = !hasEditable;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Move handling acts on the first editable item; with none, only the
                    // background pan below can run.
                    SignItem item = getSelectSignBitmap();
                    if (item != null) {
                        // Scale is startScale times the ratio of current to starting distance;
                        // rotation is startRotation plus the change in angle. For example, radius
                        // 50 growing to 75 from scale 1 gives 1.5.
                        if (rotating) {
                            float dx = touchX - item.getMaxX();
                            float dy = touchY - item.getMaxY();
                            float dis = (float) Math.sqrt(dx * dx + dy * dy);
                            float finalScale = (dis / startRadius) * startScale;
                            float angle = (float) Math.toDegrees(Math.atan2(dx, dy));
                            float angleDis = startAngle - angle;
                            // Results outside (0.0001, 100) are ignored for this event, which also
                            // keeps a zero startRadius from applying an infinite or NaN scale.
                            if (finalScale < 100 && finalScale > 0.0001f) {
                                float finalRotation1 = startRotation + angleDis;
                                // Only one of scale or rotation is changed per event: scale when
                                // its change is larger than the rotation change in whole degrees.
                                // For example, a scale step of 0.2 against a 3 degree turn rotates
                                // the item.
                                int finalRotation = Math.round(finalRotation1 / 1);
                                //如果缩放较大，优先使用缩放差来判断是否进行旋转或伸缩
                                if (Math.abs(finalScale - item.getScale()) > Math.abs(finalRotation - item.getRotation())) {
                                    // The new scale is applied first so the corner points reflect
                                    // it, then undone if the item's bounds would no longer fit
                                    // around its anchor point within the fitted area.
                                    float originScale = item.getScale();
                                    item.setScale(finalScale);
                                    final float selectBorder = ResourceUtil.convertDipToPixels(0);
                                    PointF anchor0 = item.getTopLeftPoint();
                                    PointF anchor1 = item.getTopRightPoint();
                                    PointF anchor2 = item.getBottomLeftPoint();
                                    PointF anchor3 = item.getBottomRightPoint();
                                    float minX = Math.min(Math.min(Math.min(anchor0.x, anchor1.x), anchor2.x), anchor3.x);
                                    float maxX = Math.max(Math.max(Math.max(anchor0.x, anchor1.x), anchor2.x), anchor3.x);
                                    float minY = Math.min(Math.min(Math.min(anchor0.y, anchor1.y), anchor2.y), anchor3.y);
                                    float maxY = Math.max(Math.max(Math.max(anchor0.y, anchor1.y), anchor2.y), anchor3.y);
                                    float originWidth = Math.abs(maxX - minX);
                                    float originHeight = Math.abs(maxY - minY);
                                    boolean cantScale = false;
                                    if (item.getMaxX() < selectBorder + (originWidth / 2)
                                            || item.getMaxX() + (originWidth / 2) > getSourceInitDisplayWith() - selectBorder) {
                                        cantScale = true;
                                    } else if (item.getMaxY() < selectBorder + (originHeight / 2)
                                            || item.getMaxY() + (originHeight / 2) > getSourceInitDisplayHeight() - selectBorder) {
                                        cantScale = true;
                                    }
                                    if (cantScale) {
                                        //不可缩小
                                        item.setScale(originScale);
                                    }
                                } else {


                                    // Keeps rotation within (-360, 360); when it reaches 0 from a
                                    // nonzero value the device gives a short vibration so the user
                                    // can feel the straight position.
                                    finalRotation = finalRotation % 360;
                                    if (finalRotation == 0 && item.getRotation() != 0) {
                                        // Vibration failures are swallowed so a missing service or
                                        // permission does not break the gesture.
                                        try {
                                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                            if (vibrator != null && vibrator.hasVibrator()) {
                                                vibrator.vibrate(50);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    item.setRotation(finalRotation);
                                }
                                consume = true;
                            }
                        }

                        // Moving sets the offset from the finger, then keeps the anchor point
                        // inside the fitted bitmap area and checks for edge scrolling.
                        if (moving) {
                            consume = true;
                            item.setOffsetX(touchX - dragOffsetX);
                            item.setOffsetY(touchY - dragOffsetY);
                            //处理最小或最大边，防止越界
                            final float selectBorder = ResourceUtil.convertDipToPixels(0);
                            PointF anchor0 = item.getTopLeftPoint();
                            PointF anchor1 = item.getTopRightPoint();
                            PointF anchor2 = item.getBottomLeftPoint();
                            PointF anchor3 = item.getBottomRightPoint();
                            float minX = Math.min(Math.min(Math.min(anchor0.x, anchor1.x), anchor2.x), anchor3.x);
                            float maxX = Math.max(Math.max(Math.max(anchor0.x, anchor1.x), anchor2.x), anchor3.x);
                            float minY = Math.min(Math.min(Math.min(anchor0.y, anchor1.y), anchor2.y), anchor3.y);
                            float maxY = Math.max(Math.max(Math.max(anchor0.y, anchor1.y), anchor2.y), anchor3.y);

                            // With both margins 0 and a 0 dp border, the anchor point is held
                            // within [0, sourceWidth] by [0, sourceHeight], where an out-of-range
                            // anchor resets its offset relative to getX() or getY().
                            float dx = 0, dy = 0;
                            if (item.getMaxX() < dx + selectBorder) {
                                item.setOffsetX(dx - item.getX() + selectBorder);
                            } else if (item.getMaxX() + dx > getSourceInitDisplayWith() - selectBorder) {
                                item.setOffsetX(getSourceInitDisplayWith() - dx - item.getX() - selectBorder);
                            }
                            if (item.getMaxY() < dy + selectBorder) {
                                item.setOffsetY(dy - item.getY() + selectBorder);
                            } else if (item.getMaxY() + dy > getSourceInitDisplayHeight() - selectBorder) {
                                item.setOffsetY(getSourceInitDisplayHeight() - dy - item.getY() - selectBorder);
                            }

                            //是否靠近边缘，开始自动移动
                            if (touchY > getBottom() - ResourceUtil.convertDipToPixels(10)
                                    || (SignItem.getBottomY(item) + DimenUtil.dpToPx(1) >= getBottom() && touchY > item.getMaxY())) {
                                // Near the bottom, scrolling is requested only while the finger is
                                // below where it went down; moving back up ends the scroll.
                                if (touchY > touchDownY) {
                                    // The smaller of the two distances is sent; with touchY 900,
                                    // anchor y 850 and down y 700 the offset is 50.
                                    int offset = (int) Math.min(touchY - item.getMaxY(), touchY - touchDownY);
                                    edgeNotified = true;
                                    if (dragListener != null) {
                                        dragListener.onEdgeScroll(offset);
                                    }
                                } else {
                                    stopEdgeDrag();
                                }
                            } else if (touchY < getTop() + ResourceUtil.convertDipToPixels(10)
                                    || (Math.round(Math.min(Math.min(Math.min(item.getTopLeftPoint().y, item.getBottomLeftPoint().y),
                                    item.getBottomRightPoint().y), item.getTopRightPoint().y)) - DimenUtil.dpToPx(1) <= getTop()
                                    && (touchY < item.getMaxY()))) {
                                // The top edge mirrors the bottom: deltas are negative, so max
                                // picks the one closer to zero.
                                if (touchY < touchDownY) {
                                    int offset = (int) Math.max(touchY - item.getMaxY(), touchY - touchDownY);
                                    edgeNotified = true;
                                    if (dragListener != null) {
                                        dragListener.onEdgeScroll(offset);
                                    }
                                } else {
                                    stopEdgeDrag();
                                }
                            } else {
                                stopEdgeDrag();
                            }
                        }

                        // Fires onSignEditStart the first time a move actually changes an item in
                        // this gesture; the flag is set only when a listener exists.
                        if (consume && !signStartNotified) {
                            SignListener listener = signListener;
                            if (listener != null) {
                                signStartNotified = true;
                                listener.onSignEditStart();
                            }
                        }
                    }

                    // The background is panned only when ACTION_DOWN hit nothing and a prior
                    // single-finger position exists; deltas use raw view coordinates, not
                    // item-space ones.
                    if (panning && lastTouch[0] >= 0) {
                        float dx = event.getX() - lastTouch[0];
                        float dy = event.getY() - lastTouch[1];
                        if (bgScaleEnabled) {
                            consume = true;
                            tempMatrix.reset();
                            tempMatrix.set(contentMatrix);
                            tempMatrix.preConcat(backgroundMatrix);
                            tempMatrix.getValues(matrixValues);
                            float px = matrixValues[Matrix.MTRANS_X];
                            float py = matrixValues[Matrix.MTRANS_Y];
                            float scale = matrixValues[Matrix.MSCALE_X];
                            // The limits keep the bitmap's top left corner between minus the
                            // scaled bitmap size and the view size, so at least an edge of the
                            // image stays reachable.
                            int picWidth = (int) (backgroundBitmap.getWidth() * scale);
                            int picHeight = (int) (backgroundBitmap.getHeight() * scale);
                            // Past the right edge dx is reduced to what remains, never below 0;
                            // past the left limit it is set to land exactly on -picWidth.
                            if (px + dx > getMeasuredWidth()) {
                                dx = Math.max(0, getMeasuredWidth() - px);
                            } else if (px + dx < -picWidth) {
                                dx = -picWidth - px;
                            }
                            if (py + dy > getMeasuredHeight()) {
                                dy = Math.max(0, getMeasuredHeight() - py);
                            } else if (py + dy < -picHeight) {
                                dy = -picHeight - py;
                            }

                            // The pan is applied when either delta is non-zero, so a purely
                            // horizontal or purely vertical drag still moves the content.
                            if (dx != 0 || dy != 0) {
                                contentMatrix.postTranslate(dx, dy);
                            }
                        }
                    }
                    break;
                // Cancel is handled like up: all drag modes end and any edge scroll stops.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    rotating = false;
                    moving = false;
                    // onSignEditFinished is sent only when the gesture was a background pan, not
                    // an item edit.
                    if (panning && signListener != null) {
                        signListener.onSignEditFinished();
                    }
                    panning = false;
                    stopEdgeDrag();
                    consume = true;
                    break;
            }
            // Stored after every single-finger event so the next move computes its pan delta from
            // this one.
            lastTouch[0] = (int) event.getX();
            lastTouch[1] = (int) event.getY();
            // Consumed events redraw and claim the gesture; others also go to View and the pinch
            // detector, whose result decides whether further events follow.
            if (consume) {
                invalidate();
                return true;
            } else {
                super.onTouchEvent(event);
                return scaleGestureDetector.onTouchEvent(event);
            }
        } else {
            //触摸了多个手指或者没有item可编辑
            lastTouch[0] = -1;
            // Setting -1 turns off the pan check until a single-finger event stores a fresh
            // position, so lifting one finger after a pinch does not make the content jump.
            lastTouch[1] = -1;
            return scaleGestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Sets the bitmap, marks the layout dirty, opens a new future if the last one completed, and
     * fits at once if the view is already measured.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        layoutDirty = true;
        if (layoutCompleter == null) {
            bitmapLayoutFuture = CallbackToFutureAdapter.getFuture(compl -> {
                layoutCompleter = compl;
                return null;
            });
        }
        updateBackgroundLayout();
    }

    public void setDragListener(DragEdgeListener listener) {
        dragListener = listener;
    }

    public void setEnableBgScale(boolean enableBgScale) {
        this.bgScaleEnabled = enableBgScale;
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    /**
     * Keeps the caller's list object, so later changes to it through this view, such as removal by
     * touch, are seen in that same list.
     */
    public void setSignObjects(List<SignItem> signObjects) {
        this.signObjects = signObjects;
        invalidate();
    }

    /**
     * Receives vertical scroll requests while a dragged item is held near the top or bottom edge,
     * and a single end call once it leaves.
     */
    public interface DragEdgeListener {
        /**
         * 距离边缘过近，attempt为期望用户移动的位置
         * @param attempt 垂直方向的像素移动
         */
        public void onEdgeScroll(int attempt);

        /**
         * 已经暂微离开边缘
         */
        public void onEdgeScrollEnd();
    }

    /**
     * Callbacks for item removal, copying, the first edit of a gesture, and the end of a
     * background pan.
     */
    public interface SignListener {

        /**
         * 当从图层移除某个签名或者内容
         */
        public void onSignRemoved(SignItem item);

        /**
         * 签名复制
         */
        void onSignCopied(@NonNull SignItem item);
        /**
         * 重选择或放大缩小旋转移动时触发，仅触发一次，需要重置状态
         */
        public void onSignEditStart();
        /**
         * 拖动背景后，手指离开屏幕触发
         */
        public void onSignEditFinished();
    }
}
