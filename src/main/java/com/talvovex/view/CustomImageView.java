/*
 * Shows one bitmap drawn through its own Matrix and lets the user move it by dragging, zoom it by
 * pinching and turn it through rotateTo. setImageBitmap stores the bitmap and requests layout, and
 * onLayout then resets the matrix to a fitted, centred start; every later change is posted onto
 * that same matrix. On each drag step computeSnappedOffset turns the finger delta into a snapped,
 * bounded offset using the shared snap fields. onTouchEvent applies that offset and sets the
 * guide-line flags that onDraw paints, and a newly reached alignment while snapped triggers a
 * short vibration. getDisplayedRect supplies the on-screen bounds that all of these steps measure
 * from.
 */
package com.talvovex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

public class CustomImageView extends AppCompatImageView {
    /**
     * Painted only by onDraw, because setImageBitmap keeps it here and does not hand it to the
     * superclass. getDisplayedRect dereferences it, so its callers check for null first.
     */
    private Bitmap bitmap;                          // 原始图片
    /**
     * Maps bitmap pixels to view pixels. onLayout rebuilds it, and drag, pinch and rotation only
     * post further transforms onto it, so it holds the whole accumulated state.
     */
    private Matrix matrix = new Matrix();                   // 用于图片变换（平移/缩放/旋转）
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 图片绘制画笔
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // 辅助线画笔
    private ScaleGestureDetector scaleDetector;     // 双指缩放手势检测器

    /**
     * Read by onMeasure to derive the height from the width; it is 0 until setAspectRatio sets it.
     */
    private double aspectRatio;                     // 图片宽高比
    /**
     * Accumulated pinch factor relative to the fitted layout scale, not the total matrix scale;
     * onLayout puts it back to 1.
     */
    private float scale = 1.0f;                     // 当前缩放比例
    /**
     * Set by ScaleListener and cleared only on ACTION_UP or ACTION_CANCEL, so once a pinch starts,
     * dragging stays off until every finger lifts.
     */
    private boolean scaling = false;                // 是否正在缩放

    // 对齐相关变量
    private boolean alignCenterH = false;           // 是否水平居中对齐
    /**
     * Recomputed on every drag step from the displayed rect with the 2 dp EDGE_DISTANCE, read by
     * onDraw to choose which guide lines to paint, and cleared when the gesture ends.
     */
    private boolean alignCenterV = false;           // 是否垂直居中对齐
    private boolean alignLeft = false;              // 是否左边对齐
    private boolean alignRight = false;             // 是否右边对齐
    private boolean alignTop = false;               // 是否顶部对齐
    private boolean alignBottom = false;            // 是否底部对齐
    /**
     * Wider than EDGE_DISTANCE. A snap starts within this distance, and a snapped centre that
     * drifts more than this from snapX or snapY ends the snap. Three times this is the finger
     * travel that breaks a held snap.
     */
    private static final float SNAP_DISTANCE = ResourceUtil.convertDpToPixel(5);    // 自动对齐的吸附距离阈值
    
    // 触摸相关变量
    private float lastX, lastY;                     // 上一次触摸点坐标（拖动时记录用）
    /**
     * Reference point for breaking a held snap. computeSnappedOffset moves it to the current
     * finger position whenever a snap starts, so the 3×SNAP_DISTANCE travel is counted from there.
     */
    private float downX, downY;                     // 按下时的触摸点坐标（用于计算是否通过滑动触发对齐）
    
    // 旋转相关变量
    private float rotation = 0;                     // 记录图片当前旋转角度
    /**
     * Makes rotateTo refuse to start a second rotation while an animation is running.
     */
    private boolean rotating = false;               // 是否正在旋转动画中
    private ValueAnimator rotateAnimator;           // 旋转动画执行器
    
    // 吸附状态
    private boolean snapped = false;                // 当前是否处于吸附状态
    /**
     * Centre position the image is held at. A drag that takes the displayed centre more than
     * SNAP_DISTANCE from it ends the snap.
     */
    private float snapX = 0f, snapY = 0f;           // 吸附状态下，图片中心的基准坐标

    // 记录当前帧的原始位移（dx, dy），用于脱离吸附时恢复
    private float pendingDx = 0f;
    private float pendingDy = 0f;

    // 对齐判定阈值
    private static final float EDGE_DISTANCE = ResourceUtil.convertDpToPixel(2);

    // 记录当前是否在水平/垂直方向吸附
    boolean snapToX = false;
    /**
     * Per-axis holds. Each is set when a snap starts on that axis and cleared only by the drift
     * check for the same axis. While one is set, computeSnappedOffset pins motion on that axis
     * unless the finger has moved far enough.
     */
    boolean snapToY = false;

    // 记录吸附到的边缘：0=无边缘, 1=左边, 2=右边
    int snapEdgeX = 0;
    // 记录吸附到的Y边缘：0=无边缘, 1=上边, 2=下边
    int snapEdgeY = 0;

    

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styles the guide-line paint, wires the pinch detector to ScaleListener and fetches the
     * vibrator. The vibrator field is declared further down without an initializer, so this
     * assignment is kept.
     */
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0xFF0D53FF);
        linePaint.setStrokeWidth(2f);              // 稍微加粗2
        linePaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        
        // 初始化震动服务
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout resets the matrix to fit-and-center. A relayout therefore drops any drag,
        // pinch or rotation applied so far. The rotation and scale fields are reset with it.
        if (bitmap != null) {
            matrix.reset();
            rotation = 0;
            scale = 1.0f;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float viewRatio = (float) viewWidth / viewHeight;
            float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            float initialScale;
            // Fits the bitmap inside the view by its tighter side. For example, a 400×400 bitmap
            // in a 1000×500 view has ratio 1.0 ≤ 2.0, so the scale is 500/400 = 1.25, which gives
            // a 500×500 image centred at dx 250, dy 0.
            if (bitmapRatio > viewRatio) {
                initialScale = (float) viewWidth / bitmap.getWidth();
            } else {
                initialScale = (float) viewHeight / bitmap.getHeight();
            }
            // 当比例接近时，缩小一点留边
            if ((float) Math.round(bitmapRatio * 100) / 100 == (float) Math.round(viewRatio * 100) / 100) {
                // The ratios are compared after rounding to two decimals. A 4000×3000 bitmap in a
                // 1080×810 view rounds to 1.33 on both sides, so the fitted scale 0.27 becomes
                // 0.243 and a margin shows around the image.
                initialScale *= 0.9f;
            }
            matrix.postScale(initialScale, initialScale);
            float scaledWidth = bitmap.getWidth() * initialScale;
            float scaledHeight = bitmap.getHeight() * initialScale;
            float dx = (viewWidth - scaledWidth) / 2f;
            float dy = (viewHeight - scaledHeight) / 2f;
            matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width offered by the parent and derives the height as width / aspectRatio,
        // truncated, ignoring the height spec: width 1080 with aspectRatio 1.5 gives 720.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = (int) (parentWidth / aspectRatio);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Uses the view's own matrix rather than the ImageView image matrix. The guide lines
            // below are drawn after the bitmap, so they stay on top.
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        
        // 绘制对齐辅助线（按需画出，只有需要的线条才画）
        if (alignCenterH || alignCenterV) {
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            
            // 水平居中时绘制竖直中线
            if (alignCenterH) {
                canvas.drawLine(centerX, 0, centerX, getHeight(), linePaint);
            }
            
            // 垂直居中时绘制水平中线
            if (alignCenterV) {
                canvas.drawLine(0, centerY, getWidth(), centerY, linePaint);
            }
        }
        
        // 绘制边界对齐辅助线
        if (alignLeft) {
            canvas.drawLine(0, 0, 0, getHeight(), linePaint);
        }
        if (alignRight) {
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), linePaint);
        }
        if (alignTop) {
            canvas.drawLine(0, 0, getWidth(), 0, linePaint);
        }
        if (alignBottom) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onScale can set scaling before the ACTION_MOVE
        // check below reads it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                
                // 记录按下点位置，用于后续滑动检测是否"跳出对齐"
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first pointer's coordinates are used, and lastX/lastY advance after
                // each step, so each move applies only the delta since the previous event.
                if (!scaling && bitmap != null) {
                    // 计算从上一次触摸点到现在的位移 dx, dy
                    float mdx = event.getX() - lastX;
                    float mdy = event.getY() - lastY;
                    // 计算经过吸附和边界处理后的位移
                    float[] snappedOffset = computeSnappedOffset(mdx, mdy, event);
                    float previewDx = snappedOffset[0];
                    float previewDy = snappedOffset[1];
                    // 将位移应用到Matrix
                    matrix.postTranslate(previewDx, previewDy);
                    lastX = event.getX();
                    lastY = event.getY();
                    // 更新对齐线为最新位置（在onDraw中绘制）
                    if (bitmap != null) {
                        RectF displayedRect = getDisplayedRect();
                        float cx = (displayedRect.left + displayedRect.right) / 2f;
                        float cy = (displayedRect.top + displayedRect.bottom) / 2f;
                        float viewCenterX = getWidth() / 2f;
                        float viewCenterY = getHeight() / 2f;
                        
                        // 记录之前的状态
                        boolean prevAlignCenterH = alignCenterH;
                        boolean prevAlignCenterV = alignCenterV;
                        boolean prevAlignLeft = alignLeft;
                        boolean prevAlignRight = alignRight;
                        boolean prevAlignTop = alignTop;
                        boolean prevAlignBottom = alignBottom;
                        
                        // 中心对齐检测
                        alignCenterH = Math.abs(cx - viewCenterX) <= EDGE_DISTANCE;
                        alignCenterV = Math.abs(cy - viewCenterY) <= EDGE_DISTANCE;
                        
                        // 边界对齐检测
                        alignLeft = Math.abs(displayedRect.left) <= EDGE_DISTANCE;
                        alignRight = Math.abs(displayedRect.right - getWidth()) <= EDGE_DISTANCE;
                        alignTop = Math.abs(displayedRect.top) <= EDGE_DISTANCE;
                        alignBottom = Math.abs(displayedRect.bottom - getHeight()) <= EDGE_DISTANCE;
                        
                        // 检测到对齐线状态变化时，如果处于吸附状态则触发震动反馈
                        boolean hasNewAlignment = (alignCenterH && !prevAlignCenterH) || 
                                                 (alignCenterV && !prevAlignCenterV) ||
                                                 (alignLeft && !prevAlignLeft) ||
                                                 (alignRight && !prevAlignRight) ||
                                                 (alignTop && !prevAlignTop) ||
                                                 (alignBottom && !prevAlignBottom);
                        
                        if (hasNewAlignment && snapped) {
                            triggerVibrationFeedback();
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // 重置缩放状态和对齐状态
                scaling = false;
                // Only the guide-line flags are cleared here. snapped, snapX/snapY,
                // snapToX/snapToY and the edge codes carry over into the next drag.
                alignCenterH = false;
                alignCenterV = false;
                alignLeft = false;
                alignRight = false;
                alignTop = false;
                alignBottom = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // 处理触摸取消的情况
                scaling = false;
                alignCenterH = false;
                alignCenterV = false;
                alignLeft = false;
                alignRight = false;
                alignTop = false;
                alignBottom = false;
                invalidate();
                break;
        }
        // Always consumes the event, which keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 计算图片的吸附偏移量
     * @param dx X方向的目标偏移量
     * @param dy Y方向的目标偏移量
     * @param event 触摸事件（可为null，用于检测是否"跳出对齐"）
     * @return 吸附后的偏移量数组 [dx, dy]
     */
    private float[] computeSnappedOffset(float dx, float dy, MotionEvent event) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float viewCenterX = viewWidth / 2f;
        float viewCenterY = viewHeight / 2f;
        
        // 使用与其他计算一致的实际显示区域
        RectF rect = getDisplayedRect();
        
        // Every test below uses the rect before this step's offset is applied, so a snap is
        // decided on where the image was at the previous event.
        float offsetX = dx;
        float offsetY = dy;
        
        float currentLeft = rect.left;
        float currentTop = rect.top;
        float imageWidth = rect.width();
        float imageHeight = rect.height();
        
        float currentCenterX = (rect.left + rect.right) / 2f;
        float currentCenterY = (rect.top + rect.bottom) / 2f;
        
        // 检测图片是否已偏离吸附点，偏离过远则脱离吸附
        this.pendingDx = dx;
        this.pendingDy = dy;
        if (snapped) {
            // Only one axis is released per call. The X drift check runs first, and the Y check
            // runs only when X is still close; each clears just its own snapTo flag.
            if (Math.abs(currentCenterX - snapX) > SNAP_DISTANCE) {
                snapped = false;  // 拖拽脱离吸附，不阻止
                if (snapToX) snapToX = false;
            } else if (Math.abs(currentCenterY - snapY) > SNAP_DISTANCE) {
                snapped = false;
                if (snapToY) snapToY = false;
            }
        }
        // 检查是否应该开始新的吸附
        if (!snapped) {
            // 水平中心吸附检测和应用
            if (Math.abs(currentCenterX - viewCenterX) < SNAP_DISTANCE) {
                // The finger delta on this axis is replaced outright by the jump that puts the
                // centre on the view centre: a centre at 497 in a 1000 px view gives offsetX 3.
                offsetX = viewCenterX - currentCenterX;
                snapped = true;
                snapX = viewCenterX;
                snapY = currentCenterY;
                snapToX = true;
                // 记录按下位置，后续检测滑动
                if (event != null) {
                    downX = event.getX();
                }
            }
            
            // 垂直中心吸附检测和应用
            if (Math.abs(currentCenterY - viewCenterY) < SNAP_DISTANCE) {
                // Runs after the X centre test and overwrites snapX with the current centre. When
                // both centres snap in one call, the X drift reference is therefore the centre
                // before the snap.
                offsetY = viewCenterY - currentCenterY;
                snapped = true;
                snapX = currentCenterX;
                snapY = viewCenterY;
                snapToY = true;
                if (event != null) {
                    downY = event.getY();
                }
            }
            
            // 边缘吸附检测和应用
            if (Math.abs(currentLeft) < SNAP_DISTANCE) {
                // The edge tests run after the centre tests, so on the same axis an edge snap
                // overrides a centre snap's offset and reference. snapX here is where the centre
                // will be once the left edge sits at 0.
                snapEdgeX = 1;  // 左边吸附
                offsetX = -currentLeft;
                snapped = true;
                snapX = imageWidth / 2f;
                snapY = currentCenterY;
                snapToX = true;
                if (event != null) {
                    downX = event.getX();
                }
            } else if (Math.abs(currentLeft + imageWidth - viewWidth) < SNAP_DISTANCE) {
                snapEdgeX = 2;  // 右边吸附
                offsetX = viewWidth - (currentLeft + imageWidth);
                snapped = true;
                snapX = viewWidth - imageWidth / 2f;
                snapY = currentCenterY;
                snapToX = true;
                if (event != null) {
                    downX = event.getX();
                }
            }
            
            // Unlike the left test, a top already at exactly 0 does not start a snap here; it
            // falls through to the bottom test instead.
            if (Math.abs(currentTop) < SNAP_DISTANCE && currentTop != 0) {
                snapEdgeY = 1;  // 上边吸附
                offsetY = -currentTop;
                snapped = true;
                snapY = imageHeight / 2f;
                snapX = currentCenterX;
                snapToY = true;
                if (event != null) {
                    downY = event.getY();
                }
            } else if (Math.abs(currentTop + imageHeight - viewHeight) < SNAP_DISTANCE) {
                snapEdgeY = 2;  // 下边吸附
                offsetY = viewHeight - (currentTop + imageHeight);
                snapped = true;
                snapY = viewHeight - imageHeight / 2f;
                snapX = currentCenterX;
                snapToY = true;
                if (event != null) {
                    downY = event.getY();
                }
            }
        }
        
        // 边界限制：图片最多一半移出容器
        float minAllowedX = -imageWidth / 2f;
        float maxAllowedX = viewWidth - imageWidth / 2f;
        float minAllowedY = -imageHeight / 2f;
        float maxAllowedY = viewHeight - imageHeight / 2f;
        
        float newLeft = currentLeft + offsetX;
        if (newLeft < minAllowedX) {
            newLeft = minAllowedX;
        } else if (newLeft > maxAllowedX) {
            newLeft = maxAllowedX;
        }
        offsetX = newLeft - currentLeft;
        
        float newTop = currentTop + offsetY;
        if (newTop < minAllowedY) {
            newTop = minAllowedY;
        } else if (newTop > maxAllowedY) {
            newTop = maxAllowedY;
        }
        offsetY = newTop - currentTop;
        
        // 图片边缘是否贴合容器边缘的判定
        boolean displayLeftTouchesEdge = Math.abs(rect.left) <= EDGE_DISTANCE;
        boolean displayRightTouchesEdge = Math.abs(rect.right - this.getWidth()) <= EDGE_DISTANCE;
        boolean displayTopTouchesEdge = Math.abs(rect.top) <= EDGE_DISTANCE;
        boolean displayBottomTouchesEdge = Math.abs(rect.bottom - this.getHeight()) <= EDGE_DISTANCE;
        boolean displayXTouchesEdge = displayLeftTouchesEdge || displayRightTouchesEdge;
        boolean displayYTouchesEdge = displayTopTouchesEdge || displayBottomTouchesEdge;
        
        // 检测图片中心是否吸附
        float displayCenterX = (rect.left + rect.right) / 2f;
        float displayCenterY = (rect.top + rect.bottom) / 2f;
        
        boolean centerXTouchesSnap = Math.abs(displayCenterX - this.getWidth() / 2f) <= EDGE_DISTANCE;
        boolean centerYTouchesSnap = Math.abs(displayCenterY - this.getHeight() / 2f) <= EDGE_DISTANCE;
        
        // rawDeltaX/Y：用它来判断用户是否在移动。
        // 这里移动，不是指图片的移动。而是用户当前的触摸位置和上一次按下时刻的触摸位置的偏移量。
        // 如果这里大于3倍吸附距离，说明用户"正在移动"并且认为这次移动"足够明显"，那么可以脱离吸附状态。
        float rawDeltaX = (event != null) ? (downX - event.getX()) : 0f;
        float rawDeltaY = (event != null) ? (downY - event.getY()) : 0f;
        // With no event, as when called from setRotationInner, both deltas are 0, so a hold is
        // never broken. leftOverDetached gates the X axis and rightOverDetached gates the Y axis.
        boolean leftOverDetached = Math.abs(rawDeltaX) > SNAP_DISTANCE * 3f;
        boolean rightOverDetached = Math.abs(rawDeltaY) > SNAP_DISTANCE * 3f;

        // 处理X方向约束
        if (snapToX && (displayXTouchesEdge || centerXTouchesSnap)) {
            if (leftOverDetached) {
                // 用户有意脱离，保持当前预期偏移
                offsetX = pendingDx;
            } else {
                // 应用约束
                offsetX = 0f;
            }
            // 边缘补偿
            if (displayXTouchesEdge) {
                // snapEdgeX is written only when an edge snap starts, so this uses the last edge
                // that snapped. The compensation adds whatever still separates that edge from the
                // view side: a left at 1.5 gives offsetX -1.5 on top of a zero hold.
                if (snapEdgeX == 1) {  // 左边吸附
                    offsetX -= rect.left;
                } else if (snapEdgeX == 2) {  // 右边吸附
                    offsetX += this.getWidth() - rect.right;
                }
            }
        }

        // 处理Y方向约束
        if (snapToY && (displayYTouchesEdge || centerYTouchesSnap)) {
            // Same hold as on the X axis, using downY, pendingDy and snapEdgeY.
            if (rightOverDetached) {
                // 用户有意脱离，保持当前预期偏移
                offsetY = pendingDy;
            } else {
                // 应用约束
                offsetY = 0f;
            }
            // 边缘补偿
            if (displayYTouchesEdge) {
                if (snapEdgeY == 1) {  // 上边吸附
                    offsetY -= rect.top;
                } else if (snapEdgeY == 2) {  // 下边吸附
                    offsetY += this.getHeight() - rect.bottom;
                }
            }
        }

        // 如果有任何吸附，返回dx*, dy*；否则返回自由位置
        if (snapToX || snapToY) {
            return new float[]{offsetX, offsetY};
        }
        
        return new float[]{offsetX, offsetY};
    }
    
    /**
     * 获取图片在目标矩阵变换后的实际显示边界
     */
    private RectF getDisplayedRect() {
        // Maps the four bitmap corners through the matrix and takes their axis-aligned bounding
        // box. After rotation the rect is therefore larger than the image: a 100×100 bitmap at 45°
        // gives about 141×141. bitmap must be non-null.
        float[] dst = new float[8];
        float[] src = new float[]{0f, 0f, bitmap.getWidth(), 0f, bitmap.getWidth(), bitmap.getHeight(), 0f, bitmap.getHeight()};
        matrix.mapPoints(dst, src);
        float minX = dst[0];
        float maxX = dst[0];
        float minY = dst[1];
        float maxY = dst[1];
        for (int i = 2; i < dst.length; i += 2) {
            minX = Math.min(minX, dst[i]);
            maxX = Math.max(maxX, dst[i]);
            minY = Math.min(minY, dst[i + 1]);
            maxY = Math.max(maxY, dst[i + 1]);
        }
        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * 获取当前图片在容器中的中心点坐标
     * @return 包含中心点x,y坐标的数组
     */
    public float[] getBitmapCenter() {
        if (bitmap == null) return new float[]{0, 0};
        
        RectF rect = getDisplayedRect();
        
        // The box centre equals the image centre under any affine matrix, so rotations that pivot
        // on this point do not shift the image.
        float centerX = (rect.left + rect.right) / 2;
        float centerY = (rect.top + rect.bottom) / 2;
        return new float[]{centerX, centerY};
    }
    
    /**
     * 获取当前容器的大小
     * @return 包含宽度和高度的数组
     */
    public int[] getCanvasSize() {
        return new int[]{getWidth(), getHeight()};
    }
    
    /**
     * 获取当前图片的旋转角度
     * @return 当前旋转角度
     */
    public float getCurrentRotation() {
        return rotation;
    }
    
    /**
     * 获取原始Bitmap
     * @return 原始Bitmap对象
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    /**
     * 设置图片的长宽比
     * @param aspectRatio 图片的宽高比
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Writes into the existing layout params, so the view must already have them. The box is
        // limited to the device width and to 479 dp in height.
        ViewGroup.LayoutParams params = getLayoutParams();
        float maxWidth = ScreenMetrics.instance.getDeviceWidth();
        float maxHeight = ResourceUtil.convertDpToPixel(479);
        float targetHeight = (float) (maxWidth / aspectRatio);
        float targetWidth = (float) (maxHeight * aspectRatio);

        // Fills the width when the height fits, otherwise fills the height. With maxWidth 1080 and
        // maxHeight 1437, ratio 1.0 gives 1080×1080 and ratio 0.5 gives 719×1437.
        if (targetHeight <= maxHeight) {
            params.width = (int) maxWidth;
            params.height = Math.round(targetHeight);
        } else {
            params.width = Math.round(targetWidth);
            params.height = (int) maxHeight;
        }
        requestLayout();
    }
    
    /**
     * 获取图片的长宽比
     * @return 图片的宽高比
     */
    public double getAspectRatio() {
        return aspectRatio;
    }
    
    /**
     * 获取缩放后的图片实际尺寸
     * @return 包含缩放后宽度和高度的数组
     */
    public float[] getScaledBitmapSize() {
        if (bitmap == null) return new float[]{0, 0};
        
        // This is the size of the bounding box, so after a rotation it covers the swept corners
        // rather than the bitmap's own scaled width and height.
        RectF rect = getDisplayedRect();
        return new float[]{rect.width(), rect.height()};
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept locally. The fitted matrix is built by onLayout after the requested
        // layout, not here.
        this.bitmap = bm;
        requestLayout(); // 触发 onLayout
        invalidate();
    }

    /**
     * Zooms around the pinch focus point by posting onto the same matrix. It applies no snap or
     * half-out bounds, so those take effect only on the next drag step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // `scale` is clamped to 0.1–5, and the matrix is scaled by the clamped factor, so the
            // clamp bounds the actual on-screen zoom.
            float factor = Math.max(0.1f, Math.min(scale * detector.getScaleFactor(), 5.0f)) / scale; // 限制缩放范围
            // For example, scale 4 with a detector factor of 1.5 would reach 6, so the clamped
            // target 5 yields factor 1.25 and scale becomes 5.
            scale *= factor;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            scaling = true;
            invalidate();
            return true;
        }
    }
    
    // 懒加载旋转动画
    private ValueAnimator getRotateAnimator() {
        // One animator is shared by every rotateTo call; setFloatValues overwrites its initial
        // values before each animated start.
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0, 0);
            rotateAnimator.setDuration(200); // 默认动画时长200ms
        }
        return rotateAnimator;
    }
    
    /**
     * 旋转图片到指定角度
     * @param targetRotation 目标角度
     * @param animated 是否使用动画过渡
     * @param listener 动画监听器
     */
    public void rotateTo(float targetRotation, boolean animated, final Animator.AnimatorListener listener) {
        // Refused calls still report onAnimationEnd with a null Animator, so the caller's listener
        // runs on every path and must accept null.
        if (bitmap == null || rotating) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        
        rotating = true;
        // Without this clearing, the shared animator would collect update and end listeners from
        // earlier calls and apply each rotation more than once.
        getRotateAnimator().cancel();
        getRotateAnimator().removeAllUpdateListeners();
        getRotateAnimator().removeAllListeners();
        
        if (animated) {
            // 使用动画过渡
            getRotateAnimator().setFloatValues(rotation, targetRotation);
            getRotateAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Each frame rotates by the change since the last applied value, around the
                    // current displayed centre, so all the frames add up to the target minus the
                    // start.
                    float deltaRotation = animatedValue - rotation;
                    if (deltaRotation != 0) {
                        float[] center = getBitmapCenter();
                        matrix.postRotate(deltaRotation, center[0], center[1]);
                        invalidate();
                        rotation = animatedValue;
                    }
                }
            });
            getRotateAnimator().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // rotating is cleared before the listener runs, so the caller may start
                    // another rotation from it. setRotationInner then folds the angle with %:
                    // ending at 360 posts a -360 turn and stores 0.
                    rotating = false;
                    setRotationInner(targetRotation);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            getRotateAnimator().start();
        } else {
            // 直接旋转到目标角度
            rotating = false;
            setRotationInner(targetRotation);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }
    

    
    private Vibrator vibrator;
    
    /**
     * 触发震动反馈
     */
    private void triggerVibrationFeedback() {
        // Vibrator.vibrate requires the VIBRATE permission. API 26 and later use a one-shot
        // VibrationEffect; earlier levels use the overload that takes a duration.
        if (vibrator != null && vibrator.hasVibrator()) {
            // 震动50ms作为反馈
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(50);
            }
        }
    }
    
    private void setRotationInner(float targetRotation) {
        // 顺/逆时针都支持，直接取差值
        float diff = targetRotation % 360 - rotation;
        rotation = targetRotation % 360;
        float[] center = getBitmapCenter();
        matrix.postRotate(diff, center[0], center[1]);
        
        // 更新吸附状态
        computeSnappedOffset(0, 0, null);
        
        invalidate();
    }


}
