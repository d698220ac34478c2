/*
 * Builds a full-screen crop window that shows a bitmap scaled to fit the screen, lets the user
 * drag the four corners of a quadrilateral, and reports the result as normalized corners plus a
 * rotation. The constructor stacks the subclass's top view, an optional page tab, a weighted crop
 * container and the subclass's bottom bar in one vertical layout. The container holds the crop
 * view and a magnifier that appears while the user drags. A CropQuadModel keeps the corner
 * positions in view pixels and is shared by the crop view, the snap-line detection and the
 * normalize and clamp helpers here. loadBitmap and onConfigurationChanged must compute imageWidth
 * and imageHeight before placing corners, because corner placement multiplies by them.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.keyboard.StatusBarHelper;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.paint.widget.paint.GlassViewShadowLayout;
import com.alrivik.feature.study.main.paint.widget.paint.MagnifyingGlassView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the top view, the bottom bar, drag-end handling and the page name and spm, and
 * may add a page tab and a page index.
 */
public abstract class AbsImageCropWindow extends AbsWindow implements ExtraPageInfo {

    private IrregularRectCropView cropView;
    protected int imageWidth;
    protected int imageHeight;
    protected FrameLayout cropContainer;
    protected CropQuadModel cropController;
    protected CropRequest cropContext;
    protected Bitmap sourceBitmap;
    protected boolean showLoadingAfterConfirm = false;
    /**
     * Rotation in degrees for each page index from getIndex. It is seeded with the request's mode
     * and stepped by rotateImage through 0, -90, -180 and -270; a key that is missing reads as 0.
     */
    private final SparseIntArray rotations = new SparseIntArray();
    private CameraLoadingView loadingView;
    /**
     * Snap lines from edge detection, kept so they can be handed to cropController whichever
     * exists first, the result or the controller.
     */
    private CropPointPairs cropResult;
    private final GlassViewShadowLayout magnifyLayout;

    protected AbsImageCropWindow(Context context, CropRequest cropContext) {
        super(context);
        this.cropContext = cropContext;
        setWindowNickName("base_image_crop");
        setWindowGroup("camera");

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initTopView(context, rootLayout);

        setEnableSwipeGesture(false);
        rotations.put(getIndex(), cropContext.getMode());

        if (hasPageTab() && isPageTabInTop()) {
            addPageTabLayout(context, rootLayout);
        }
        Bitmap image = cropContext.getBitmap();
        // The callback may arrive before cropController is built, in which case the stored
        // cropResult is applied right after the controller is created, or later, in which case it
        // is applied directly.
        EdgeSnapDetector.detectSnapLines(image,
                cropContext.getTaskId(),
                null,
                new ValueCallback<CropPointPairs>() {
                    @Override
                    public void onReceiveValue(CropPointPairs value) {
                        cropResult = value;
                        if (cropController != null) {
                            cropController.setLines(cropResult);
                        }
                    }
                });

        cropContainer = new FrameLayout(getContext());
        // A height of 0 with weight 1 makes the container take all vertical space left over by the
        // top view, the page tab and the bottom bar.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        containerLayoutParams.weight = 1f;
        rootLayout.addView(cropContainer, containerLayoutParams);
        cropController = new CropQuadModel();
        if (cropResult != null) {
            cropController.setLines(cropResult);
        }

        cropView = new IrregularRectCropView(getContext(), cropController);

        // Without a bitmap nothing is sized or drawn and onCropViewReady is not called, but the
        // empty crop view is still added.
        if (image != null) {
            loadBitmap(image, getContext());
            onCropViewReady(false);
        }

        cropContainer.addView(cropView);
        if (hasPageTab() && !isPageTabInTop()) {
            addPageTabLayout(context, rootLayout);
        }
        magnifyLayout = new GlassViewShadowLayout(context);
        // The magnifier zooms by 1.3 and uses the current page rotation, so the zoomed image
        // matches the rotated crop view.
        magnifyLayout.setOnMagnifyScaleValueListener(new MagnifyingGlassView.ScaleProvider() {
            @Override
            public float getScale() {
                return 1.3f;
            }

            @Override
            public int getRotate() {
                return getCurrentRotate();
            }
        });
        // A 144dp square that starts hidden, draws the crop view's content and takes its touch
        // positions from the crop view.
        cropContainer.addView(magnifyLayout, DimenUtil.dpToPx(144), DimenUtil.dpToPx(144));
        cropView.setDragListener(new CropWindowVisibilityListener(this));
        magnifyLayout.setVisibility(View.GONE);
        magnifyLayout.setViewDrawListenerList(Arrays.asList(cropView));
        magnifyLayout.setTouchSource(cropView);
        // While the user drags, the magnifier is pinned to the start or end side as reported and
        // shown; on hide the subclass's onDragEnd runs first, then the magnifier is hidden.
        cropView.setDragListener(new CropWindowVisibilityCallback() {
            @Override
            public void onLayoutGravityChanged(boolean top, boolean left) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) AbsImageCropWindow.this.magnifyLayout.getLayoutParams();
                if (left) {
                    layoutParams.gravity = Gravity.START;
                } else {
                    layoutParams.gravity = Gravity.END;
                }
                AbsImageCropWindow.this.magnifyLayout.setLayoutParams(layoutParams);
                AbsImageCropWindow.this.magnifyLayout.invalidate();
            }

            @Override
            public void onShow(boolean immediate) {
                AbsImageCropWindow.this.magnifyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide(boolean immediate, boolean landscape) {
                AbsImageCropWindow.this.onDragEnd(immediate, landscape);
                AbsImageCropWindow.this.magnifyLayout.setVisibility(View.GONE);
            }
        });

        // The bottom bar is added after the container, so it sits below it.
        initBottomBar(context, rootLayout);
        setEnableSwipeGesture(false);
        onViewCreated();
    }

    protected abstract void initBottomBar(Context context, LinearLayout rootLayout);

    protected abstract void onDragEnd(boolean immediate, boolean landscape);


    protected abstract FrameLayout initTopView(Context context, LinearLayout rootLayout);

    protected abstract void onViewCreated();


    protected boolean hasPageTab() {
        return false;
    }

    protected boolean isPageTabInTop() {
        return true;
    }

    protected void addPageTabLayout(Context context, LinearLayout rootLayout) {
    }

    protected int getIndex() {
        return 0;
    }

    /**
     * Reports a failed crop with null corners and rotation 0, then closes the window.
     */
    protected void cancelCrop() {
        if (cropContext.getResultCallback() != null) {
            cropContext.getResultCallback().onCropResult(false, null, 0, null, cropContext);
        }
        getUICallbacks().onWindowExitEvent(false);
    }

    protected void confirmCrop() {
        if (cropContext.getResultCallback() != null) {
            // The callback gets the normalized corners as dragged, the page rotation, and the same
            // corners turned by rotateCropPoints for that rotation.
            cropContext.getResultCallback().onCropResult(true, getModifiedCropRect(), getCurrentRotate(), rotateCropPoints(getCurrentRotate(), getModifiedCropRect()), cropContext);
        }
        // With showLoadingAfterConfirm set, the window stays open under a full-screen loading view
        // until something else closes it.
        if (showLoadingAfterConfirm) {
            showLoadingView();
        } else {
            getUICallbacks().onWindowExitEvent(false);
        }
    }


    protected void showLoadingView() {
        loadingView = new CameraLoadingView(getContext());
        loadingView.setClickableState(true);
        loadingView.setBottomPadding(DimenUtil.dpToPx(40));
        loadingView.setLoadingText(ResourceUtil.getString(R.string.AbsImageCropWindow_73cbb675));
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.show();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing to resize before a bitmap has been loaded.
        if (sourceBitmap != null) {
            Context context = getContext();
            Bitmap bitmap = sourceBitmap;
            // The normalized corners are read before the size changes, so the quad keeps its
            // relative place in the image after rescaling.
            float[] cropPoint = cropView.getRect().getNormalizedCorners();
            final int maxWidth = getMaxWidth();
            final int maxHeight = getMaxHeight();
            float scale = Math.min(maxHeight / (float) bitmap.getHeight(), maxWidth / (float) bitmap.getWidth());
            imageHeight = (int) (bitmap.getHeight() * scale);
            imageWidth = (int) (bitmap.getWidth() * scale);
            final int padding = CropDimensions.getDefaultPadding();
            setCropRectPoint(cropPoint);
            cropController.setCropRect(new RectF(padding, padding, padding + imageWidth, padding + imageHeight));
            // Scaling always starts from the source bitmap, not from the previously scaled copy.
            bitmap = CameraBitmapUtils.scaleBitmap(bitmap, imageWidth, imageHeight, true);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(padding, padding, padding + imageWidth, padding + imageHeight);
            final int viewWidth = padding * 2 + imageWidth;
            final int viewHeight = padding * 2 + imageHeight;
            cropView.setBitmapDrawable(drawable);
            cropView.setImageSize(viewWidth, viewHeight);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            layoutParams.gravity = Gravity.CENTER;
            cropView.setLayoutParams(layoutParams);
        }
    }

    public IrregularRectCropView getCropView() {
        return cropView;
    }

    protected int getCurrentRotate() {
        return rotations.get(getIndex());
    }

    /**
     * Java's % keeps the sign of the dividend, so the angle steps 0, -90, -180, -270, and then
     * -360 % 360 gives 0.
     */
    protected void rotateImage() {
        int currentRotate = getCurrentRotate();
        int newRotate = (currentRotate - 90) % 360;
        rotations.put(getIndex(), newRotate);
        getCropView().applyRotation(newRotate, getMaxWidth(), getMaxHeight());
    }

    /**
     * Turns normalized corners by the given angle. It returns the input unchanged when the angle
     * is a multiple of 360, the array is null or it does not hold exactly 8 values.
     */
    protected float[] rotateCropPoints(int rotateAngle, float[] points) {
        final int arcNum = (rotateAngle % 360);
        if (arcNum == 0 || points == null || points.length != 8) {
            return points;
        }
        float[] cropPoint = new float[points.length];
        Matrix matrix = new Matrix();
        // The pivot is (0.5, 0.5) because the points are normalized to 0..1, so the rotation turns
        // them about the image centre.
        matrix.setRotate(arcNum, 0.5f, 0.5f);
        matrix.mapPoints(cropPoint, points);
        // 按旋转的90度次数循环移位顶点顺序
        final int offset = Math.abs(arcNum) / 90 * 2;
        // For -90 the offset is 2, so the output starts with the second corner and the first
        // corner moves to the end; for -180 the offset is 4.
        float[] points1 = new float[points.length];
        int p1 = 0;
        for (int i = offset; i < points.length; i++) {
            points1[p1++] = cropPoint[i];
        }
        for (int i = 0; i < offset; i++) {
            points1[p1++] = cropPoint[i];
        }
        return points1;
    }

    public void setShowLoadingAfterConfirm(boolean show) {
        this.showLoadingAfterConfirm = show;
    }

    @Override
    public Map<String, String> getExtras() {
        return cropContext != null ? cropContext.getExtras() : null;
    }

    @Override
    public abstract String getSpm();

    @Override
    public abstract String getPageName();

    /**
     * The scale is the smaller of the two fit ratios. For example, a 2000x4000 bitmap with
     * maxWidth 1000 and maxHeight 1600 gets min(0.4, 0.5) = 0.4, giving 800x1600, and the view
     * becomes 800 + 2*padding by 1600 + 2*padding.
     */
    protected void loadBitmap(Bitmap image, Context context) {
        sourceBitmap = image;
        final int padding = CropDimensions.getDefaultPadding();
        DimenUtil.dpToPx(22);
        final int maxWidth = getMaxWidth();
        final int maxHeight = getMaxHeight();
        float scale = Math.min(maxHeight / (float) image.getHeight(), maxWidth / (float) image.getWidth());
        imageHeight = (int) (image.getHeight() * scale);
        imageWidth = (int) (image.getWidth() * scale);
        // This must follow the size computation, because the corners are placed by multiplying by
        // imageWidth and imageHeight. A quad that is null or not 8 long falls back to the default
        // inset corners.
        setCropRectPoint(cropContext.getQuad());
        // The crop bounds are the drawn image area, shifted by padding on the left and top.
        cropController.setCropRect(new RectF(padding, padding, padding + imageWidth, padding + imageHeight));
        image = CameraBitmapUtils.scaleBitmap(image, imageWidth, imageHeight, true);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
        drawable.setBounds(padding, padding, padding + imageWidth, padding + imageHeight);
        final int viewWidth = padding * 2 + imageWidth;
        final int viewHeight = padding * 2 + imageHeight;
        cropView.setBitmapDrawable(drawable);
        cropView.setImageSize(viewWidth, viewHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        layoutParams.gravity = Gravity.CENTER;
        cropView.setLayoutParams(layoutParams);
    }

    /**
     * The height reserved for the screen chrome is 180dp when a DefaultMultiCropContext holds
     * exactly one future, and 230dp in every other case, after removing the status and navigation
     * bars.
     */
    protected int getMaxHeight() {
        if (cropContext instanceof DefaultMultiCropContext) {
            final List<?> cropFutures = ((DefaultMultiCropContext) cropContext).getCropFutures();
            int size = cropFutures != null ? cropFutures.size() : 0;
            if (size == 1) {
                return ScreenMetrics.INSTANCE.getScreenHeight() - StatusBarHelper.getStatusBarHeight() - StatusBarHelper.getNavigationBarHeight(getContext())
                        - DimenUtil.dpToPx(180);
            }
        }
        return ScreenMetrics.INSTANCE.getScreenHeight() - StatusBarHelper.getStatusBarHeight() - StatusBarHelper.getNavigationBarHeight(getContext())
                - DimenUtil.dpToPx(180 + 50);
    }

    protected int getMaxWidth() {
        // Leaves 22dp on each side of the screen width.
        return ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(14 + 8) * 2;
    }

    protected void onCropViewReady(boolean isNightMode) {
    }

    /**
     * Converts normalized corners into view pixels: x = padding + nx*imageWidth. For example, with
     * nx 0.5 and imageWidth 800, x is padding + 400. The corners are indexed 0 to 3 from
     * consecutive x,y pairs.
     */
    private void setCropRectPoint(float[] cropPoint) {
        int padding = CropDimensions.getDefaultPadding();
        int shadowWidth = DimenUtil.dpToPx(6);
        // For missing or malformed input the corners are placed at fixed pixel offsets inside the
        // image, each shifted by a 6dp shadow width.
        if (cropPoint == null || cropPoint.length != 8) {
            cropController.setCorner(0, padding + shadowWidth, padding + shadowWidth);
            cropController.setCorner(1, imageWidth - padding + shadowWidth, padding + shadowWidth);
            cropController.setCorner(2, imageWidth - padding + shadowWidth, imageHeight - padding + shadowWidth);
            cropController.setCorner(3, padding + shadowWidth, imageHeight - padding + shadowWidth);
        } else {
            // Clamping keeps every corner inside the image before it is scaled to pixels.
            cropPoint = clampCropPoints(cropPoint);
            cropController.setCorner(0, padding + cropPoint[0] * imageWidth, padding + cropPoint[1] * imageHeight);
            cropController.setCorner(1, padding + cropPoint[2] * imageWidth, padding + cropPoint[3] * imageHeight);
            cropController.setCorner(2, padding + cropPoint[4] * imageWidth, padding + cropPoint[5] * imageHeight);
            cropController.setCorner(3, padding + cropPoint[6] * imageWidth, padding + cropPoint[7] * imageHeight);
        }

    }

    /**
     * Places the corners and redraws the crop view; this assumes imageWidth and imageHeight have
     * already been set by a bitmap load.
     */
    protected void updateCropRect(float[] cropPoint) {
        setCropRectPoint(cropPoint);
        if (cropView != null) {
            cropView.invalidate();
        }
    }

    /**
     * Returns the corners normalized back to 0..1 by the model, the inverse of setCropRectPoint.
     */
    protected float[] getModifiedCropRect() {
        return cropController.getNormalizedCorners();
    }


    /**
     * Clamps each value into 0..1, for example -0.2 to 0 and 1.3 to 1. NaN fails both tests and
     * becomes 1. The result always holds 8 values, so the input may not be longer than 8.
     */
    protected float[] clampCropPoints(float[] cropPoint) {
        float[] result = new float[8];
        for (int i = 0; i < cropPoint.length; i++) {
            float value = cropPoint[i];
            if (!(value >= 0 && value <= 1)) {
                if (value < 0) {
                    value = 0;
                } else {
                    value = 1;
                }
            }
            result[i] = value;
        }
        return result;
    }

    public void dismissLoadingView() {
        // The hide is posted to the UI thread, so this may be called from any thread; it does
        // nothing if no loading view was shown, and the view is hidden, not removed.
        ThreadManager.runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A package-level accessor for the private magnifier field.
     */
    static GlassViewShadowLayout getMagnifyLayout(AbsImageCropWindow window) {
        return window.magnifyLayout;
    }
}
