/*
 * Image view that draws its own bitmap and lets one finger pan it and a pinch zoom it. Touches
 * feed a ScaleGestureDetector whose listener updates scale and focus, while single-pointer moves
 * add to translateX and translateY. onDraw translates the canvas and scales the bitmap about the
 * focus with a Matrix. setImageDrawable sets the starting offsets and a fit-to-layout scale, so
 * layout params must exist before it runs, and onDraw casts the drawable to BitmapDrawable.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.sysinfo.DimenUtil;

public class ZoomableImageView extends AppCompatImageView {
    private ScaleGestureDetector scaleDetector;
	private Paint borderPaint = null;
	private Paint fillPaint = null;
    private float lastX;
    private float lastY;
    // 手指移动的xy
    private float translateX = 0;
    private float translateY = 0;
    // 就绪的手指
    private int activePointerId = -1;
    // 缩放比例
    private float scale = 1f;
    // 焦点位置
    float focusX = 0;
    float focusY = 0;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化
	 */
	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		borderPaint = new Paint();
		// Border alpha 0 makes the outline invisible, while the fill is white at alpha 32 and is
		// drawn behind the image.
		borderPaint.setARGB(0, 0, 0, 0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
		
		fillPaint = new Paint();
		fillPaint.setARGB(32, 255, 255, 255);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		//画矩形 起点坐标，节点坐标
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 起点坐标，节点坐标
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, fillPaint);

		// This replaces ImageView's own drawing, since super.onDraw is never called, so the
		// translucent fill is all that shows when there is no drawable.
		if (getDrawable() == null) return;
		canvas.save();
		//画布平移
		canvas.translate(translateX, translateY);
		//矩阵 Matrix
		Matrix matrix = new Matrix();
		// postScale about the focus maps x to focusX + scale·(x − focusX). With scale 2 and focusX
		// 100, bitmap x 0 lands at −100 before the canvas translation.
		matrix.postScale(scale, scale, focusX, focusY);
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		// 画图 矩阵
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		//缩放手势识别
        scaleDetector.onTouchEvent(motionEvent);
		//触屏事件
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // 按下，记录手指状态
            case MotionEvent.ACTION_DOWN: {
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                lastX = x;
                lastY = y;
                // 记录就绪的手指
                activePointerId = motionEvent.getPointerId(0);
                break;
            }
            // 另一手指按下，不处理
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            // 在移动，更新手指状态
            case MotionEvent.ACTION_MOVE: {
                // 找到就绪手指的索引
                final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                final float x = motionEvent.getX(pointerIndex);
                final float y = motionEvent.getY(pointerIndex);
                // 不在缩放手势中时平移
                if (!scaleDetector.isInProgress()) {
                	final float dx = x - lastX;
                    final float dy = y - lastY;
                    translateX += dx;
                    translateY += dy;
                    invalidate();// 刷新画布
				}
                // lastX and lastY are updated even during a pinch, so panning resumes from the
                // current finger position without a jump when the pinch ends.
                lastX = x;
                lastY = y;
				break;
			}
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
            	break;
            // 多点中其中一个手指抬起，重新记录就绪的手指状态
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = motionEvent.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // 选择新就绪的手指
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // The remaining pointer is index 1 if index 0 lifted, otherwise index 0. For
                    // example, with pointers at indices 0 and 1, lifting 0 makes 1 the active
                    // pointer.
                    lastX = motionEvent.getX(newPointerIndex);
                    lastY = motionEvent.getY(newPointerIndex);
                    activePointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1; // -1 终止识别
                break;
        }
        // Returns true for every event, so this view keeps receiving the whole gesture.
        return true;
	}
	//缩放手势回调接口
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			// Scale is clamped only from below: 0.06 times a factor of 0.5 gives 0.03, which is
			// raised to 0.05. There is no upper limit.
			scale = Math.max(0.05f, scale);
			invalidate();
			return true;
		}
	}
	@Override
	public void setImageDrawable(Drawable drawable) {
		//获得drawable的宽高
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		int bigWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int bigHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		// cutNum is 130 dp in pixels. At density 3 on a 1080 px wide screen, the starting
		// translateX is 540 − 390 = 150.
		float cutNum = 65 * 2 * getContext().getResources().getDisplayMetrics().density;
		lastX = translateX = (bigWidth >> 1) - cutNum;
		lastY = translateY = (bigHeight >> 1) - cutNum - DimenUtil.dpToPx(30.0f);
		//画笔大小
		int paintSize = (int) borderPaint.getStrokeWidth();
		//缩放比例
		scale = Math.min(((float) getLayoutParams().width - (float) paintSize) / (float) width,
				((float) getLayoutParams().height - (float) paintSize) / (float) height);
		// Negative results come from MATCH_PARENT or WRAP_CONTENT layout sizes, which are negative
		// constants, and the scale then falls back to 1.
		if (scale < 0) {
			scale = 1;
		}
		// Centers the scaled image in the layout. A 600×300 drawable in a 301×301 layout with
		// stroke 1 gets scale min(300/600, 300/300) = 0.5, focusX (300 − 300)/2 = 0 and focusY
		// (300 − 150)/2 = 75.
		focusX = (getLayoutParams().width - paintSize - (int) (width * scale)) / 2.0f;
		focusY = (getLayoutParams().height - paintSize - (int) (height * scale)) / 2.0f;
		super.setImageDrawable(drawable);
	}
}
