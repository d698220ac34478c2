package com.alrivik.feature.study.cropview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.InputStream;

import app.image.callback.GestureListener;
import app.image.callback.ImageResultListener;
import app.image.callback.LoadCallback;
import app.sysinfo.DimenUtil;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Image view with a movable, resizable crop frame over a bitmap that turns in 90 degree steps.
 * The bitmap is fitted into the padded view; overlay, frame lines, guide lines and handles each
 * follow their ShowMode. A crop is cut from the unrotated bitmap; callers apply getAngle() to it.
 * Frame rects handed in (initial frame, setCropRect) are in pixels of the unrotated bitmap.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE,
        /** Frame keeps the ratio given to setAspectRatio. */
        CUSTOM
    }

    public enum ShowMode {
        SHOW_ALWAYS,
        NOT_SHOW
    }

    public enum RotateDegrees {
        ROTATE_90D(90),
        ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Custom drawing of the frame. drawFrame draws the bitmap through the view's matrix; each
     * method returns true when it drew in place of the view's own drawing.
     */
    public interface FrameDrawer {
        boolean drawFrameBack(Canvas canvas, RectF frameRect);

        boolean drawFrameFront(Canvas canvas, RectF frameRect);

        boolean drawFrame(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint);
    }

    /**
     * Told the bitmap size and the matrix that places it in the view after each layout.
     */
    public interface WelleVex2LayoutObserver {
        void onLayoutChanged(float bitmapWidth, float bitmapHeight, Matrix matrix);
    }

    private enum TouchArea {
        OUT, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private static final int ANIMATION_DURATION_MS = 150;
    private static final int DEFAULT_OVERLAY_COLOR = 0xAA1C1C1C;
    private static final int DEFAULT_GUIDE_COLOR = 0xBBFFFFFF;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final PointF center = new PointF();

    private Bitmap bitmap;
    private RectF frameRect;
    private RectF initialFrame;
    private int viewWidth;
    private int viewHeight;
    private float angle;
    private float scale = 1.0f;
    private boolean rotating;
    private boolean layoutReady;
    private boolean animationEnabled = true;
    private CropMode cropMode = CropMode.FREE;
    private int aspectX = 1;
    private int aspectY = 1;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode overlayShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode rectLineShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSize;
    private float touchPadding;
    private float minFrameSize;
    private Bitmap cornerBitmap;
    private int cameraRotate;
    private int maxWidth;
    private int maxHeight;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private float initialFrameScale = 1.0f;
    private FrameDrawer frameDrawer;
    private GestureListener gestureListener;
    private float lastX;
    private float lastY;
    private TouchArea touchArea = TouchArea.OUT;
    private VelocityTracker velocityTracker;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        handleSize = DimenUtil.dpToPxF(14f);
        touchPadding = DimenUtil.dpToPxF(12f);
        minFrameSize = DimenUtil.dpToPxF(50f);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DimenUtil.dpToPxF(1f));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(DEFAULT_GUIDE_COLOR);
        guidePaint.setStrokeWidth(DimenUtil.dpToPxF(1f));
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(DEFAULT_OVERLAY_COLOR);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
    }

    // ---- settings ----

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        if (layoutReady) {
            frameRect = calcDefaultFrame();
            invalidate();
        }
    }

    /**
     * Keeps the frame at x:y; a zero or negative value on either side makes the frame free.
     */
    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) {
            setCropMode(CropMode.FREE);
            return;
        }
        aspectX = x;
        aspectY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setOverlayShowMode(ShowMode mode) {
        overlayShowMode = mode;
        invalidate();
    }

    public void setRectLineShowMode(ShowMode mode) {
        rectLineShowMode = mode;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = DimenUtil.dpToPxF(dp);
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = DimenUtil.dpToPxF(dp);
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = DimenUtil.dpToPxF(dp);
    }

    /**
     * Smallest width and height, in pixels, the frame may be dragged to.
     */
    public void setMinOffset(float minSize) {
        minFrameSize = minSize;
    }

    public void setCornerBitmap(Bitmap bitmap) {
        cornerBitmap = bitmap;
        invalidate();
    }

    public void setCustomRectDrawer(FrameDrawer drawer) {
        frameDrawer = drawer;
        invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * The rotation of the camera when the picture was taken; kept for the caller's bookkeeping.
     */
    public void setCameraRotate(int rotate) {
        cameraRotate = rotate;
    }

    /**
     * Largest width and height the view is measured to; 0 means no limit.
     */
    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        requestLayout();
    }

    /**
     * Size the image is fitted into until the view is laid out and measures its own.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Largest width and height of a cropped bitmap; a larger crop is scaled down keeping its
     * ratio. 0 means no limit.
     */
    public void setOutputMaxSize(int width, int height) {
        outputMaxWidth = width;
        outputMaxHeight = height;
    }

    /**
     * Share of the fitted image the first frame covers when no initial frame is given.
     */
    public void setInitialFrameScale(float frameScale) {
        initialFrameScale = frameScale;
    }

    public void setCropFrameCallback(GestureListener listener) {
        gestureListener = listener;
    }

    // ---- state ----

    public float getAngle() {
        return angle;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * Moves the frame onto the given rect in pixels of the unrotated bitmap.
     */
    public void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }
        initialFrame = new RectF(rect);
        if (layoutReady) {
            frameRect = mapInitialFrame();
            invalidate();
        }
    }

    /**
     * The frame in whole pixels of the bitmap as it is shown, that is after the current rotation.
     */
    public Rect getCropRectAccordingToBimapCoordinate() {
        if (frameRect == null || scale <= 0) {
            return new Rect();
        }
        return new Rect(Math.round((frameRect.left - imageRect.left) / scale), Math.round((frameRect.top - imageRect.top) / scale),
                Math.round((frameRect.right - imageRect.left) / scale), Math.round((frameRect.bottom - imageRect.top) / scale));
    }

    // ---- loading ----

    public void loadBitmap(Bitmap source, RectF frame, int rotation, LoadCallback callback) {
        bitmap = source;
        angle = normalizeAngle(rotation);
        initialFrame = frame == null ? null : new RectF(frame);
        setImageBitmap(null);
        layoutReady = false;
        setupLayout(viewWidth, viewHeight);
        if (callback != null) {
            if (source == null) {
                callback.onError(new IllegalArgumentException("bitmap is null"));
            } else {
                callback.onSuccess();
            }
        }
    }

    /**
     * Decodes the image on a worker thread and shows it on the UI thread. When fitToView is set
     * the bitmap is decoded no larger than the view.
     */
    public void loadUri(Uri uri, boolean fitToView, RectF frame, LoadCallback callback) {
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
            try {
                int limit = fitToView ? Math.max(getWidth(), getHeight()) : 0;
                Bitmap decoded = decodeUri(uri, limit);
                ThreadManager.post(ThreadManager.THREAD_UI, () -> loadBitmap(decoded, frame, 0, callback));
            } catch (Throwable t) {
                if (callback != null) {
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onError(t));
                }
            }
        });
    }

    /**
     * Loads the image, then crops it with the current frame.
     */
    public void processUri(Uri uri, ImageResultListener listener) {
        loadUri(uri, true, null, new LoadCallback() {
            @Override
            public void onSuccess() {
                crop(null).execute(listener);
            }

            @Override
            public void onError(Throwable error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    private Bitmap decodeUri(Uri uri, int limit) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (limit > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= limit) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IllegalStateException("cannot decode " + uri);
            }
            return decoded;
        }
    }

    // ---- cropping ----

    /**
     * A crop of the frame; with a source uri the crop is cut from the image at that uri, scaled to
     * match, otherwise from the shown bitmap.
     */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    public class CropRequest {
        private final Uri sourceUri;

        CropRequest(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        /**
         * Cuts on a worker thread; the listener is called on the UI thread with the cut bitmap and
         * the frame in pixels of the unrotated bitmap.
         */
        public void execute(ImageResultListener listener) {
            final Bitmap shown = bitmap;
            if (shown == null || frameRect == null) {
                if (listener != null) {
                    listener.onError(new IllegalStateException("no image to crop"));
                }
                return;
            }
            final RectF frame = getFrameInBitmap();
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                try {
                    Bitmap source = sourceUri == null ? shown : decodeUri(sourceUri, 0);
                    Bitmap result = cutBitmap(source, shown, frame);
                    ImageResultListener.Result2 result2 = new ImageResultListener.Result2(false)
                            .setBitmap(result).setRect(frame);
                    if (listener != null) {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> listener.onResult(result2));
                    }
                } catch (Throwable t) {
                    if (listener != null) {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> listener.onError(t));
                    }
                }
            });
        }
    }

    private Bitmap cutBitmap(Bitmap source, Bitmap shown, RectF frame) {
        float ratio = (float) source.getWidth() / shown.getWidth();
        Rect rect = new Rect(Math.round(frame.left * ratio), Math.round(frame.top * ratio),
                Math.round(frame.right * ratio), Math.round(frame.bottom * ratio));
        if (!rect.intersect(0, 0, source.getWidth(), source.getHeight()) || rect.isEmpty()) {
            throw new IllegalStateException("crop frame outside the image");
        }
        Bitmap cut = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        if (outputMaxWidth > 0 && outputMaxHeight > 0
                && (cut.getWidth() > outputMaxWidth || cut.getHeight() > outputMaxHeight)) {
            float s = Math.min((float) outputMaxWidth / cut.getWidth(), (float) outputMaxHeight / cut.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(cut.getWidth() * s)),
                    Math.max(1, Math.round(cut.getHeight() * s)), true);
            if (scaled != cut && cut != source) {
                cut.recycle();
            }
            cut = scaled;
        }
        return cut;
    }

    /** The frame mapped back through the matrix, in pixels of the unrotated bitmap. */
    private RectF getFrameInBitmap() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF rect = new RectF(frameRect);
        inverse.mapRect(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    // ---- rotation ----

    public void rotate(RotateDegrees degrees) {
        if (rotating || bitmap == null) {
            return;
        }
        float startAngle = angle;
        float endAngle = normalizeAngle(angle + degrees.getValue());
        float startScale = scale;
        float endScale = calcScale(viewWidth, viewHeight, endAngle);
        if (!animationEnabled || viewWidth == 0 || viewHeight == 0) {
            angle = endAngle;
            scale = endScale;
            initialFrame = null;
            setupLayout(viewWidth, viewHeight);
            return;
        }
        final CropAnimationListener listener = new CropAnimationListener(this, startAngle, degrees.getValue(),
                startScale, endScale - startScale, endAngle, endScale);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> listener.onUpdated(animation.getAnimatedFraction()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinished();
            }
        });
        animator.start();
    }

    private static float normalizeAngle(float value) {
        return ((value % 360f) + 360f) % 360f;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (maxWidth > 0) {
            width = Math.min(width, maxWidth);
        }
        if (maxHeight > 0) {
            height = Math.min(height, maxHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w - getPaddingLeft() - getPaddingRight();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        setupLayout(viewWidth, viewHeight);
    }

    private float calcScale(int width, int height, float degrees) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return 1.0f;
        }
        boolean sideways = Math.round(degrees) % 180 != 0;
        float bw = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float bh = sideways ? bitmap.getWidth() : bitmap.getHeight();
        return Math.min(width / bw, height / bh);
    }

    private void setupLayout(int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        center.set(getPaddingLeft() + width * 0.5f, getPaddingTop() + height * 0.5f);
        scale = calcScale(width, height, angle);
        applyMatrix();
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frameRect = initialFrame != null ? mapInitialFrame() : calcDefaultFrame();
        layoutReady = true;
        invalidate();
    }

    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        matrix.setTranslate(center.x - bitmap.getWidth() * 0.5f, center.y - bitmap.getHeight() * 0.5f);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(angle, center.x, center.y);
    }

    private RectF mapInitialFrame() {
        RectF rect = new RectF(initialFrame);
        matrix.mapRect(rect);
        if (!rect.intersect(imageRect)) {
            return calcDefaultFrame();
        }
        return rect;
    }

    private RectF calcDefaultFrame() {
        float frameScale = initialFrameScale > 0 && initialFrameScale <= 1 ? initialFrameScale : 1.0f;
        float w = imageRect.width();
        float h = imageRect.height();
        if (cropMode == CropMode.CUSTOM) {
            float ratio = (float) aspectX / aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        w *= frameScale;
        h *= frameScale;
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || !layoutReady) {
            super.onDraw(canvas);
            return;
        }
        if (frameDrawer == null || !frameDrawer.drawFrame(canvas, bitmap, matrix, bitmapPaint)) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        if (rotating || frameRect == null) {
            return;
        }
        if (overlayShowMode == ShowMode.SHOW_ALWAYS) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(imageRect, Path.Direction.CW);
            path.addRect(frameRect, Path.Direction.CW);
            canvas.drawPath(path, overlayPaint);
        }
        boolean drawnBack = frameDrawer != null && frameDrawer.drawFrameBack(canvas, frameRect);
        if (!drawnBack && rectLineShowMode == ShowMode.SHOW_ALWAYS) {
            canvas.drawRect(frameRect, framePaint);
        }
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            float stepX = frameRect.width() / 3f;
            float stepY = frameRect.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + stepX * i, frameRect.top, frameRect.left + stepX * i, frameRect.bottom, guidePaint);
                canvas.drawLine(frameRect.left, frameRect.top + stepY * i, frameRect.right, frameRect.top + stepY * i, guidePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            drawHandle(canvas, frameRect.left, frameRect.top, 0);
            drawHandle(canvas, frameRect.right, frameRect.top, 90);
            drawHandle(canvas, frameRect.right, frameRect.bottom, 180);
            drawHandle(canvas, frameRect.left, frameRect.bottom, 270);
        }
        if (frameDrawer != null) {
            frameDrawer.drawFrameFront(canvas, frameRect);
        }
    }

    /**
     * The corner bitmap is the left-top corner; the other corners draw it turned about the corner.
     */
    private void drawHandle(Canvas canvas, float x, float y, float degrees) {
        if (cornerBitmap == null) {
            canvas.drawCircle(x, y, handleSize / 2, handlePaint);
            return;
        }
        float inset = framePaint.getStrokeWidth();
        canvas.save();
        canvas.rotate(degrees, x, y);
        canvas.drawBitmap(cornerBitmap, x - inset, y - inset, bitmapPaint);
        canvas.restore();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layoutReady || rotating || frameRect == null || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                touchArea = findTouchArea(x, y);
                if (touchArea == TouchArea.OUT) {
                    return false;
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (gestureListener != null) {
                    gestureListener.onPress(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                if (touchArea == TouchArea.CENTER) {
                    moveFrame(dx, dy);
                } else {
                    resizeFrame(dx, dy);
                }
                if (gestureListener != null) {
                    gestureListener.onDrag(dx, dy);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float vx = 0;
                float vy = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    vx = velocityTracker.getXVelocity();
                    vy = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchArea = TouchArea.OUT;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (gestureListener != null) {
                    gestureListener.onFling(vx, vy);
                    gestureListener.onRelease();
                }
                invalidate();
                return true;
            }
            default:
                return true;
        }
    }

    private TouchArea findTouchArea(float x, float y) {
        float reach = handleSize + touchPadding;
        if (near(x, y, frameRect.left, frameRect.top, reach)) {
            return TouchArea.LEFT_TOP;
        }
        if (near(x, y, frameRect.right, frameRect.top, reach)) {
            return TouchArea.RIGHT_TOP;
        }
        if (near(x, y, frameRect.left, frameRect.bottom, reach)) {
            return TouchArea.LEFT_BOTTOM;
        }
        if (near(x, y, frameRect.right, frameRect.bottom, reach)) {
            return TouchArea.RIGHT_BOTTOM;
        }
        return frameRect.contains(x, y) ? TouchArea.CENTER : TouchArea.OUT;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        float dx = x - px;
        float dy = y - py;
        return dx * dx + dy * dy <= reach * reach;
    }

    private void moveFrame(float dx, float dy) {
        frameRect.offset(dx, dy);
        if (frameRect.left < imageRect.left) {
            frameRect.offset(imageRect.left - frameRect.left, 0);
        }
        if (frameRect.right > imageRect.right) {
            frameRect.offset(imageRect.right - frameRect.right, 0);
        }
        if (frameRect.top < imageRect.top) {
            frameRect.offset(0, imageRect.top - frameRect.top);
        }
        if (frameRect.bottom > imageRect.bottom) {
            frameRect.offset(0, imageRect.bottom - frameRect.bottom);
        }
    }

    /**
     * Moves the touched corner, keeping the frame inside the image and at least the minimum size;
     * in CUSTOM mode the height follows the width at the set ratio.
     */
    private void resizeFrame(float dx, float dy) {
        float min = Math.min(minFrameSize, Math.min(imageRect.width(), imageRect.height()));
        boolean left = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.LEFT_BOTTOM;
        boolean top = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.RIGHT_TOP;
        if (left) {
            frameRect.left = clamp(frameRect.left + dx, imageRect.left, frameRect.right - min);
        } else {
            frameRect.right = clamp(frameRect.right + dx, frameRect.left + min, imageRect.right);
        }
        if (top) {
            frameRect.top = clamp(frameRect.top + dy, imageRect.top, frameRect.bottom - min);
        } else {
            frameRect.bottom = clamp(frameRect.bottom + dy, frameRect.top + min, imageRect.bottom);
        }
        if (cropMode != CropMode.CUSTOM) {
            return;
        }
        float ratio = (float) aspectX / aspectY;
        float height = frameRect.width() / ratio;
        float room = top ? frameRect.bottom - imageRect.top : imageRect.bottom - frameRect.top;
        if (height > room) {
            height = room;
            float width = height * ratio;
            if (left) {
                frameRect.left = frameRect.right - width;
            } else {
                frameRect.right = frameRect.left + width;
            }
        }
        if (top) {
            frameRect.top = frameRect.bottom - height;
        } else {
            frameRect.bottom = frameRect.top + height;
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(value, high));
    }

    // Static accessors for CropAnimationListener.

    static void setRotating(CropImageView view, boolean rotating) {
        view.rotating = rotating;
    }

    static void setAngle(CropImageView view, float angle) {
        view.angle = angle;
    }

    static void setScale(CropImageView view, float scale) {
        view.scale = scale;
    }

    static void applyMatrix(CropImageView view) {
        view.applyMatrix();
    }

    static void setInitialFrame(CropImageView view, RectF frame) {
        view.initialFrame = frame;
    }

    static void setupLayout(CropImageView view, int width, int height) {
        view.setupLayout(width, height);
    }

    static int getViewWidth(CropImageView view) {
        return view.viewWidth;
    }

    static int getViewHeight(CropImageView view) {
        return view.viewHeight;
    }
}
