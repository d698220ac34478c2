/*
 * Shows an image decoded from raw bytes and, when zooming is enabled, hands zoom, rotation, scale,
 * tap and long-press handling to a PhotoViewAttacher. setImageData stores the bytes and the
 * caller's listener and starts a decode through the shared decoder delegate. If newer bytes arrive
 * while an asynchronous decode is WORKING, a reload flag makes the finishing callback decode again
 * instead of showing the outdated result, and decoder exceptions or failures fall back to
 * SystemImageDrawable. loadDrawable sizes the result on a background thread, switches oversized
 * images to TiledBitmapDrawable, and on the UI thread shows only the most recently requested
 * drawable.
 */
package com.alrivik.feature.bradavan.view.v1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.uc.imagecodec.export.IPictureView;
import com.uc.imagecodec.export.ImageCodecView_OnMatrixChangedListener;
import com.uc.imagecodec.export.ImageCodecView_OnPhotoTapListener;
import com.uc.imagecodec.export.ImageCodecView_OnScaleChangedListener;
import com.uc.imagecodec.export.ImageCodecView_OnViewTapListener;
import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.bradavan.view.v1.ui.photoview.PhotoViewAttacher;
import com.ucweb.common.util.thread.ThreadManager;

import bridge.delegates.UcImageDecoderHolder;

import imagedraw.SystemImageDrawable;
import imagedraw.TiledBitmapDrawable;

public class PictureView extends ImageCodec_PictureView {
    /**
     * Context passed to the decoder delegate on every decode; set by initialize.
     */
    private Context context = null;
    /**
     * Caller's listener, replaced on every setImageData call even when the bytes are unchanged;
     * whether it is null decides between asynchronous and synchronous decoding.
     */
    private ImageDecodeListener decodeListener = null;
    /**
     * Drawable returned by getDrawable and getBitmap. It is normally set when a load is applied on
     * the UI thread, but the listener-less synchronous decode and the listener-backed
     * SystemImageDrawable fallback assign it earlier, before display.
     */
    private ImageDrawable drawable = null;
    /**
     * Decode options shared by every decode path; initialize copies them from the view config.
     */
    private ImageDrawable.Config decodeConfig = new ImageDrawable.Config();
    /**
     * Last bytes handed to setImageData, compared by reference, so a different array with equal
     * content still counts as new data.
     */
    private byte[] imageData = null;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    /**
     * Read only in initialize, where it decides whether an attacher is created.
     */
    private boolean canZoom = true;
    /**
     * Set on the UI thread when a load replaces a different, already stored drawable;
     * setImageDrawable clears it after refreshing the attacher.
     */
    private boolean drawableChanged = false;
    /**
     * Null when zooming is disabled; the overrides then return a neutral value or do nothing.
     */
    private PhotoViewAttacher attacher = null;
    /**
     * WORKING from the moment startDecoding hands bytes to the asynchronous decoder until a finish
     * callback resets it; setImageData reads it to decide whether to defer new bytes.
     */
    private DecodeTaskStatus decodeStatus;
    /**
     * True when setImageData received new bytes during a WORKING decode; the finish or failure
     * callback clears it and restarts decoding with the latest bytes instead of showing the older
     * result.
     */
    private boolean reloadPending;
    /**
     * The drawable most recently passed to loadDrawable; older loads are not shown.
     */
    private volatile ImageDrawable latestDrawable = null;

    /**
     * Marker type with no methods; setOnLongClickCallback passes it to the attacher unchanged.
     */
    public interface LongClickCallback {
    }

    /**
     * IDIL between decodes, WORKING while an asynchronous decode is outstanding.
     */
    enum DecodeTaskStatus {
        IDIL,
        WORKING
    }

    /**
     * These static accessors let PictureViewDecodeListener, a separate class in this package, read
     * and change the private decode state and trigger decodes.
     */
    static boolean isReloadPending(PictureView pictureView) {
        return pictureView.reloadPending;
    }

    static ImageDecodeListener getDecodeListener(PictureView pictureView) {
        return pictureView.decodeListener;
    }

    static void setDecodeStatus(PictureView pictureView, DecodeTaskStatus decodeStatus) {
        pictureView.decodeStatus = decodeStatus;
    }

    static void setReloadPending(PictureView pictureView, boolean reloadPending) {
        pictureView.reloadPending = reloadPending;
    }

    /**
     * Fallback decode with SystemImageDrawable, used when the delegate reports failure.
     */
    static void retryDecodeImageData(PictureView pictureView) {
        pictureView.decodeImageData();
    }

    static void showDrawable(PictureView pictureView, ImageDrawable imageDrawable) {
        pictureView.loadDrawable(imageDrawable);
    }

    /**
     * Decodes whatever bytes are current at call time, so a restart after a reload picks up the
     * newest array.
     */
    static void restartDecoding(PictureView pictureView) {
        pictureView.startDecoding();
    }

    /**
     * Returns 1.0 when no attacher exists, like the other scale getters.
     */
    public float getInitScale() {
        if (this.attacher == null) {
            return 1.0f;
        }
        return this.attacher.getInitScale();
    }

    /**
     * This and the other deprecated aliases delegate to their current-named counterparts and share
     * their no-attacher defaults.
     */
    @Override
    @Deprecated
    public float getMaxScale() {
        return getMaximumScale();
    }

    @Override
    public float getMaximumScale() {
        if (this.attacher != null) {
            return this.attacher.getMaximumScale();
        }
        return 1.0f;
    }

    @Override
    public float getMediumScale() {
        if (this.attacher != null) {
            return this.attacher.getMediumScale();
        }
        return 1.0f;
    }

    @Override
    @Deprecated
    public float getMidScale() {
        return getMediumScale();
    }

    @Override
    @Deprecated
    public float getMinScale() {
        return getMinimumScale();
    }

    @Override
    public float getMinimumScale() {
        if (this.attacher != null) {
            return this.attacher.getMinimumScale();
        }
        return 1.0f;
    }

    @Override
    public float getScale() {
        if (this.attacher != null) {
            return this.attacher.getScale();
        }
        return 1.0f;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Without an attacher the result is fixed at CENTER.
        if (this.attacher != null) {
            return this.attacher.getScaleType();
        }
        return ImageView.ScaleType.CENTER;
    }

    /**
     * Falls back to the View scaleX property only when there is no attacher; otherwise the
     * attacher's current horizontal scale is reported.
     */
    @Override
    public float getScaleX() {
        if (this.attacher == null) {
            return super.getScaleX();
        }
        return this.attacher.getCurrentScaleX();
    }

    /**
     * Runs from the constructor after field initializers, so decodeConfig already exists and
     * receives the config values; decode state starts IDIL with no reload pending.
     */
    public void initialize(Context context, ImageCodec_PictureView.Config config) {
        this.context = context;
        this.decodeStatus = DecodeTaskStatus.IDIL;
        this.reloadPending = false;
        if (config != null) {
            // A zero or negative limit leaves the decodeConfig default in place; the remaining
            // options are copied as given, including false or zero values.
            if (config.downSamplingLimitSize > 0) {
                this.decodeConfig.downSamplingLimitSize = config.downSamplingLimitSize;
            }
            this.decodeConfig.specifiedWidth = config.specifiedWidth;
            this.decodeConfig.specifiedHeight = config.specifiedHeight;
            this.decodeConfig.enableDownSampling = config.enableDownSampling;
            this.decodeConfig.supportAnimation = config.supportAnimation;
            this.canZoom = config.canZoom;
            this.scaleType = config.scaleType;
        }
        if (this.canZoom) {
            // The base ImageView is switched to MATRIX through super, bypassing the override,
            // before the attacher exists; the configured scale type then goes to the attacher
            // through setScaleType below.
            super.setScaleType(ImageView.ScaleType.MATRIX);
            this.attacher = new PhotoViewAttacher(this);
        }
        // The color value is 0xFF000000, opaque black.
        setBackgroundColor(-16777216);
        // Routed to the attacher when zooming is on, otherwise applied to the base view.
        setScaleType(this.scaleType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.attacher != null) {
            this.attacher.onAttachedToWindow();
        }
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allow) {
        if (this.attacher != null) {
            this.attacher.setAllowParentInterceptOnEdge(allow);
        }
    }

    /**
     * The attacher is refreshed whether or not the drawable changed; the drawableChanged flag set
     * by the UI-thread step of loadDrawable is only cleared here.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (this.drawableChanged) {
            if (this.attacher != null) {
                this.attacher.refresh();
            }
            this.drawableChanged = false;
            return;
        }
        if (this.attacher != null) {
            this.attacher.refresh();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (this.attacher != null) {
            this.attacher.refresh();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (this.attacher != null) {
            this.attacher.refresh();
        }
    }

    /**
     * Ignored without an attacher.
     */
    @Override
    public void setInitScale(float initScale, float focalX, float focalY) {
        if (this.attacher == null) {
            return;
        }
        this.attacher.applyInitScale(initScale, focalX, focalY);
    }

    @Override
    @Deprecated
    public void setMaxScale(float maximumScale) {
        setMaximumScale(maximumScale);
    }

    @Override
    public void setMaximumScale(float maximumScale) {
        if (this.attacher != null) {
            this.attacher.setMaximumScale(maximumScale);
        }
    }

    @Override
    public void setMediumScale(float mediumScale) {
        if (this.attacher != null) {
            this.attacher.setMediumScale(mediumScale);
        }
    }

    @Override
    @Deprecated
    public void setMidScale(float mediumScale) {
        setMediumScale(mediumScale);
    }

    @Override
    @Deprecated
    public void setMinScale(float minimumScale) {
        setMinimumScale(minimumScale);
    }

    @Override
    public void setMinimumScale(float minimumScale) {
        if (this.attacher != null) {
            this.attacher.setMinimumScale(minimumScale);
        }
    }

    @Override
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        if (this.attacher != null) {
            this.attacher.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    /**
     * With an attacher the listener goes to it rather than to View; without one it is dropped, so
     * the base view never registers it.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        if (this.attacher != null) {
            this.attacher.setOnLongClickListener(onLongClickListener);
        }
    }

    @Override
    public void setOnMatrixChangeListener(ImageCodecView_OnMatrixChangedListener imageCodecView_OnMatrixChangedListener) {
        if (this.attacher != null) {
            this.attacher.setOnMatrixChangeListener(imageCodecView_OnMatrixChangedListener);
        }
    }

    @Override
    public void setOnPhotoTapListener(ImageCodecView_OnPhotoTapListener imageCodecView_OnPhotoTapListener) {
        if (this.attacher != null) {
            this.attacher.setOnPhotoTapListener(imageCodecView_OnPhotoTapListener);
        }
    }

    @Override
    public void setOnScaleChangedListener(ImageCodecView_OnScaleChangedListener imageCodecView_OnScaleChangedListener) {
        if (this.attacher != null) {
            this.attacher.setOnScaleChangedListener(imageCodecView_OnScaleChangedListener);
        }
    }

    @Override
    public void setOnViewTapListener(ImageCodecView_OnViewTapListener imageCodecView_OnViewTapListener) {
        if (this.attacher != null) {
            this.attacher.setOnViewTapListener(imageCodecView_OnViewTapListener);
        }
    }

    @Override
    public void setPhotoViewRotation(float degrees) {
        if (this.attacher != null) {
            this.attacher.setRotationTo(degrees);
        }
    }

    @Override
    public void setRotationBy(float degrees) {
        if (this.attacher != null) {
            this.attacher.setRotationBy(degrees);
        }
    }

    @Override
    public void setRotationTo(float degrees) {
        if (this.attacher != null) {
            this.attacher.setRotationTo(degrees);
        }
    }

    /**
     * Applies the target scale without animation.
     */
    @Override
    public void setScale(float targetScale) {
        if (this.attacher != null) {
            this.attacher.setScale(targetScale, false);
        }
    }

    @Override
    public void setScale(float targetScale, float focalX, float focalY, boolean animate) {
        if (this.attacher != null) {
            this.attacher.setScale(targetScale, focalX, focalY, animate);
        }
    }

    /**
     * With an attacher the base view stays in MATRIX mode and the attacher applies the scale type.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.attacher != null) {
            this.attacher.setImageScaleType(scaleType);
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setZoomTransitionDuration(int milliseconds) {
        if (this.attacher != null) {
            this.attacher.setZoomTransitionDuration(milliseconds);
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        if (this.attacher != null) {
            this.attacher.setZoomable(zoomable);
        }
    }

    @Override
    public void update() {
        if (this.attacher != null) {
            this.attacher.refresh();
        }
    }

    @Override
    public boolean canZoom() {
        if (this.attacher != null) {
            return this.attacher.canZoom();
        }
        return false;
    }

    public PhotoViewAttacher getAttacher() {
        return this.attacher;
    }

    /**
     * Null when no drawable has been stored yet.
     */
    @Override
    public Bitmap getBitmap() {
        if (this.drawable == null) {
            return null;
        }
        return this.drawable.getBitmap();
    }

    /**
     * Without an attacher each call returns a new identity matrix, so changes to it do not affect
     * the view.
     */
    @Override
    public Matrix getDisplayMatrix() {
        if (this.attacher != null) {
            return this.attacher.getDrawMatrix();
        }
        return new Matrix();
    }

    /**
     * Likewise a new empty rectangle when there is no attacher.
     */
    @Override
    public RectF getDisplayRect() {
        if (this.attacher != null) {
            return this.attacher.getDisplayRect();
        }
        return new RectF();
    }

    /**
     * Returns null when zooming is disabled.
     */
    @Override
    public IPictureView getIPhotoViewImplementation() {
        return this.attacher;
    }

    @Override
    public ImageCodecView_OnPhotoTapListener getOnPhotoTapListener() {
        if (this.attacher != null) {
            return this.attacher.getOnPhotoTapListener();
        }
        return null;
    }

    @Override
    public ImageCodecView_OnViewTapListener getOnViewTapListener() {
        if (this.attacher != null) {
            this.attacher.getClass();
        }
        return null;
    }

    @Override
    public Bitmap getVisibleRectangleBitmap() {
        if (this.attacher != null) {
            return this.attacher.getVisibleRectangleBitmap();
        }
        return null;
    }

    /**
     * Without an attacher the image counts as already at the edge; the top-edge check behaves the
     * same.
     */
    @Override
    public boolean isReachLeftEdge() {
        if (this.attacher == null) {
            return true;
        }
        return this.attacher.isReachEdge(PhotoViewAttacher.Orientation.LEFT);
    }

    @Override
    public boolean isReachTopEdge() {
        if (this.attacher == null) {
            return true;
        }
        return this.attacher.isReachEdge(PhotoViewAttacher.Orientation.TOP);
    }

    /**
     * No effect when no drawable is stored; otherwise the bitmap must be non-null, because its
     * width and height are read to update the drawable's intrinsic size before the base view shows
     * it.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        if (this.drawable != null) {
            this.drawable.setBitmap(bitmap);
            this.drawable.setIntrinsicWidth(bitmap.getWidth());
            this.drawable.setIntrinsicHeight(bitmap.getHeight());
            setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean setDisplayMatrix(Matrix matrix) {
        if (this.attacher != null) {
            return this.attacher.setDisplayMatrix(matrix);
        }
        return false;
    }

    /**
     * Example: while bytes A decode asynchronously, setImageData(B) stores B and sets
     * reloadPending instead of starting a second decode; when A finishes, the callback clears the
     * flag and decodes B, so A is never shown. Passing new data while idle, or the same array when
     * no reload is pending, decodes immediately.
     */
    @Override
    public void setImageData(byte[] bArr, ImageDecodeListener imageDecodeListener) {
        this.decodeListener = imageDecodeListener;
        if (this.imageData != bArr) {
            this.imageData = bArr;
            if (this.decodeStatus == DecodeTaskStatus.WORKING) {
                this.reloadPending = true;
            }
        }
        // Null bytes while idle reach startDecoding, which then does nothing and leaves the
        // current drawable shown.
        if (!this.reloadPending) {
            startDecoding();
        }
    }

    /**
     * With a listener, decoding is asynchronous and results arrive through
     * PictureViewDecodeListener, and the delegate's return value is ignored. Without a listener,
     * the delegate decodes synchronously and the result goes straight to loadDrawable. Any
     * exception from the delegate falls back to decodeImageData.
     */
    private void startDecoding() {
        if (this.imageData != null) {
            UcImageDecoderHolder instance = UcImageDecoderHolder.INSTANCE;
            if (this.decodeListener != null) {
                try {
                    // Marked WORKING before the call, so a setImageData arriving during the decode
                    // defers through reloadPending.
                    this.decodeStatus = DecodeTaskStatus.WORKING;
                    instance.getDelegate().decode(this.context, this.imageData, this.decodeConfig, new PictureViewDecodeListener(this));
                    return;
                } catch (Exception e) {
                    decodeImageData();
                    return;
                }
            }
            try {
                // Stored before loadDrawable so getDrawable returns it at once; loadDrawable later
                // assigns the same drawable or a tiled replacement.
                this.drawable = instance.getDelegate().decode(this.context, this.imageData, this.decodeConfig, null);
                loadDrawable(this.drawable);
            } catch (Exception e2) {
                decodeImageData();
            }
        }
    }

    /**
     * Fallback decoding with SystemImageDrawable. Finishing works like PictureViewDecodeListener,
     * but failure is final: state resets and the caller's listener gets onDecodeFailed. Exceptions
     * thrown while constructing also reset the state and report onDecodeFailed.
     */
    private void decodeImageData() {
        if (this.imageData != null) {
            try {
                if (this.decodeListener != null) {
                    // The field is assigned the SystemImageDrawable at once, before its decode has
                    // finished.
                    this.drawable = new SystemImageDrawable(this.imageData, new ImageDecodeListener() {
                        @Override
                        public void onDecodeFinished(ImageDrawable imageDrawable) {
                            PictureView.this.decodeStatus = DecodeTaskStatus.IDIL;
                            if (PictureView.this.reloadPending) {
                                PictureView.this.reloadPending = false;
                                PictureView.this.startDecoding();
                            } else {
                                PictureView.this.loadDrawable(imageDrawable);
                            }
                        }

                        @Override
                        public void onDecodeStarted() {
                        }

                        @Override
                        public void onDecodeFailed() {
                            PictureView.this.decodeStatus = DecodeTaskStatus.IDIL;
                            PictureView.this.reloadPending = false;
                            if (PictureView.this.decodeListener != null) {
                                PictureView.this.decodeListener.onDecodeFailed();
                            }
                        }
                    }, this.decodeConfig);
                } else {
                    // Without a listener the field is not assigned here; the UI-thread step of
                    // loadDrawable stores it.
                    loadDrawable(new SystemImageDrawable(this.imageData, null, this.decodeConfig));
                }
            } catch (Exception e) {
                this.decodeStatus = DecodeTaskStatus.IDIL;
                this.reloadPending = false;
                if (this.decodeListener != null) {
                    this.decodeListener.onDecodeFailed();
                }
            }
        }
    }

    /**
     * Null or recycled drawables are ignored. latestDrawable is written on the calling thread
     * before any background work, so a later call wins even when its background step finishes
     * first.
     */
    private void loadDrawable(final ImageDrawable imageDrawable) {
        if (imageDrawable != null && !imageDrawable.isRecycled()) {
            this.latestDrawable = imageDrawable;
            ThreadManager.runInBackground(new Runnable() {
                @Override
                public void run() {
                    int baseMaxSize = TiledBitmapDrawable.BASE_MAX_SIZE;
                    int[] maxTextureSize = new int[1];
                    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                    // The tiling threshold is the largest of the GL maximum texture size, 2048 and
                    // the remote config parameter, which defaults to 3000. Example: with a
                    // reported texture size of 4096 the threshold is 4096; if the GL call leaves
                    // the array entry at 0 and the parameter is unset, max(0, 2048) gives 2048 and
                    // then 3000 wins. A non-numeric parameter throws NumberFormatException here,
                    // and nothing is shown.
                    int max = Math.max(Math.max(maxTextureSize[0], 2048), Integer.valueOf(CMSService.getInstance().getParamConfig("bradavan_large_limitsize", "3000")).intValue());
                    // images beyond the size limit are drawn in tiles
                    ImageDrawable result = imageDrawable;
                    // The test is strict, so an image exactly at the threshold is not tiled;
                    // exceeding it in one dimension is enough, for example 3200 by 1000 against
                    // 3000.
                    if (imageDrawable.getIntrinsicWidth() > max || imageDrawable.getIntrinsicHeight() > max) {
                        // If tiling throws, nothing is shown and the listener is not called.
                        try {
                            result = new TiledBitmapDrawable(imageDrawable.getBitmap());
                        } catch (Throwable th) {
                            return;
                        }
                    }
                    final ImageDrawable shown = result;
                    // This load writes the fields on the UI thread, and only while it is the
                    // latest. The listener hears of it before it is displayed.
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Compares the original drawable, not the tiled replacement, because
                            // latestDrawable holds what was passed in.
                            if (imageDrawable != PictureView.this.latestDrawable) {
                                return;
                            }
                            // getDrawable is overridden to return the field, so this compares with
                            // the previously stored drawable rather than the one held by the base
                            // view.
                            if (!(PictureView.this.getDrawable() == null || imageDrawable == PictureView.this.getDrawable())) {
                                PictureView.this.drawableChanged = true;
                            }
                            PictureView.this.drawable = shown;
                            if (PictureView.this.drawable != null) {
                                if (PictureView.this.decodeListener != null) {
                                    PictureView.this.decodeListener.onDecodeFinished(PictureView.this.drawable);
                                }
                                PictureView.this.setImageDrawable(PictureView.this.drawable);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the field, not the base ImageView's drawable, so setImageResource and setImageURI do
     * not change it; null until something is stored.
     */
    @Override
    public ImageDrawable getDrawable() {
        return this.drawable;
    }

    @Override
    public void setScale(float targetScale, boolean animate) {
        if (this.attacher != null) {
            this.attacher.setScale(targetScale, animate);
        }
    }

    /**
     * Sensor calls are ignored without an attacher.
     */
    @Override
    public void startSensor() {
        if (this.attacher == null) {
            return;
        }
        this.attacher.enableSensor();
    }

    @Override
    public void stopSensor() {
        if (this.attacher == null) {
            return;
        }
        this.attacher.disableSensor();
    }

    /**
     * The attacher is told before the base view detaches, the reverse of attach, where the base
     * view goes first.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.attacher != null) {
            this.attacher.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Ignored when zooming is disabled.
     */
    public void setOnLongClickCallback(LongClickCallback longClickCallback) {
        if (this.attacher != null) {
            this.attacher.setOnLongClickCallback(longClickCallback);
        }
    }

    /**
     * Uses a null config, so default decode options apply and zooming stays on.
     */
    public PictureView(Context context) {
        this(context, null);
        initialize(context, null);
    }

    /**
     * initialize runs after the superclass constructor; any override called from that constructor
     * sees a null attacher and takes its no-attacher branch.
     */
    public PictureView(Context context, ImageCodec_PictureView.Config config) {
        super(context);
        initialize(context, config);
    }
}
