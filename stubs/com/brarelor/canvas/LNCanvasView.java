// Stand-in for the native canvas view of the image-editor SDK bundle (loaded at run time, not served by any
// registry): a plain TextureView that keeps the tool statistics the editor reports, shows the edit image
// (rotated/flipped, panned and zoomed by the gestures it is handed) and keeps the masks and settings it is
// given. There is no engine here: masks are kept but not drawn and the native skin segmentation only records
// the model path. The app pairs it with its native helper (nativeApi, src/.../LNCanvasViewNativeApi.kt).
package com.brarelor.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.TextureView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LNCanvasView extends TextureView {

    /** Canvas tools (panel ids such as "pen", "wand") used in this editing session, for stats. */
    public static final List<String> statList = new CopyOnWriteArrayList<>();

    /** Expand-tool stat values; the first entry is reported with the expand result. */
    public static final List<String> expandStatList = new CopyOnWriteArrayList<>();

    /** Whether a single finger pans the canvas (otherwise it draws / selects). */
    public boolean enableOneFingerPanning = false;
    /** Whether two fingers pan the canvas. */
    public boolean enableTwoFingerPanning = true;
    /** True while the canvas is in mosaic mode (single-finger strokes go to the brush). */
    public boolean enableMosaicCanvas = false;

    private String skinSegmentModelPath;
    private SurfaceTextureCallback surfaceTextureCallback;

    private Bitmap editImage;
    private Bitmap compareBitmap;
    private HashMap<String, Float> syncMap = new HashMap<>();
    private AICanvasToolConfig toolConfig;
    private AIStudioEditType editMode = AIStudioEditType.AIStudioTypeNull;
    private HashMap<String, String> imageFilter = new HashMap<>();
    private int backgroundColor = Color.BLACK;
    private int canvasWidth;
    private int canvasHeight;
    private int rotateAngle;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean previewBrush;
    private String actionMode = "select";
    private final Matrix viewTransform = new Matrix();

    private byte[] handWritingMask;
    private byte[] edgeMask;
    private byte[] segmentMask;
    private HashMap<Integer, Integer> confirmMultiMaskMap = new HashMap<>();
    private byte[] segmentDotLineMask;
    private byte[] waterMask;
    private byte[] smartMainBodyMask;
    private boolean showSegmentDotLine;
    private boolean humanMaskVisible = true;
    private boolean handWritingMaskVisible = true;
    private boolean waterMaskVisible = true;

    public LNCanvasView(Context context) {
        super(context);
        init();
    }

    public LNCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (surfaceTextureCallback != null) {
                    surfaceTextureCallback.onSurfaceTextureReady();
                }
                render();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                render();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** Records that a tool was used (each tool once). */
    public static void addStat(String name) {
        if (name != null && !statList.contains(name)) {
            statList.add(name);
        }
    }

    /** Drops a tool from the used-tool list. */
    public static void removeStat(String name) {
        statList.remove(name);
    }

    public void setSkinSegmentModelPath(String path) {
        skinSegmentModelPath = path;
    }

    /** Skin segmentation runs in the native engine, which this stand-in does not have. */
    public void processSkinSegment() {
    }

    /** The current view transform (pan and zoom of the shown image). */
    public Matrix getTransform() {
        return getTransform(null);
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
        if (callback != null && isAvailable()) {
            callback.onSurfaceTextureReady();
        }
    }

    /** Canvas background as a colour string ("#RRGGBB" or a colour name); an unknown string is ignored. */
    public void setBackgroundColor(String color) {
        try {
            backgroundColor = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        render();
    }

    public void updateCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        SurfaceTexture texture = getSurfaceTexture();
        if (texture != null && width > 0 && height > 0) {
            texture.setDefaultBufferSize(width, height);
        }
        render();
    }

    public void setupCanvas(Bitmap originImage, AICanvasToolConfig config) {
        editImage = originImage;
        toolConfig = config;
        viewTransform.reset();
        setTransform(viewTransform);
        rotateAngle = 0;
        flipHorizontal = false;
        flipVertical = false;
        render();
        notifyCanvasUpdate(false);
    }

    public void canvasToolConfigDidUpdate(AICanvasToolConfig config) {
        toolConfig = config;
    }

    public void updateEditImage(Bitmap image, HashMap<String, Float> syncMap) {
        editImage = image;
        this.syncMap = syncMap != null ? syncMap : new HashMap<>();
        render();
        notifyCanvasUpdate(true);
    }

    public Bitmap currentEditImage() {
        return editImage;
    }

    public void initWithMode(AIStudioEditType mode) {
        editMode = mode;
        enableMosaicCanvas = mode == AIStudioEditType.AIStudioTypeMOSAIC;
    }

    public void setPreviewBrush(boolean flag) {
        previewBrush = flag;
    }

    /** Whether there is an image and a user selection (mask) to send. */
    public boolean commitEnable() {
        return editImage != null
                && (handWritingMask != null || segmentMask != null || smartMainBodyMask != null
                || editMode == AIStudioEditType.AIStudioTypeExpand
                || editMode == AIStudioEditType.AIStudioTypeSuperResolution);
    }

    /** The request for the current mode: canvas and image sizes, the canvas centre, the angle and the masks. */
    public AIStudioRequestItem generateCanvasRequestItem() {
        int imageWidth = editImage != null ? editImage.getWidth() : 0;
        int imageHeight = editImage != null ? editImage.getHeight() : 0;
        int width = canvasWidth > 0 ? canvasWidth : getWidth();
        int height = canvasHeight > 0 ? canvasHeight : getHeight();
        return new AIStudioRequestItem(
                editMode,
                new PointF(width, height),
                new PointF(imageWidth, imageHeight),
                new PointF(width / 2f, height / 2f),
                (float) rotateAngle,
                encodeMask(waterMaskVisible ? waterMask : null),
                encodeMask(handWritingMask));
    }

    public void AsyncGenerateCanvasRequestItem(GenearteRequestItemListener callback) {
        if (callback == null) {
            return;
        }
        post(() -> callback.onRequestItem(generateCanvasRequestItem()));
    }

    /** Hands the edit image with the current rotation and flips applied to the listener. */
    public AIStudioRequestItem generateResizeRequest(GenerateResizeListener callback) {
        Bitmap source = editImage;
        if (callback != null) {
            Bitmap result = null;
            HashMap<String, Float> pos = new HashMap<>();
            if (source != null && !source.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
                matrix.postRotate(rotateAngle);
                result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                pos.put("width", (float) result.getWidth());
                pos.put("height", (float) result.getHeight());
            }
            callback.onUpdateBitmap(result, pos);
        }
        return generateCanvasRequestItem();
    }

    /** flag 1 shows the given image for comparison, any other flag shows the edit image again. */
    public void compareImage(int flag, Bitmap image) {
        compareBitmap = flag == 1 ? image : null;
        render();
    }

    public void rotate(int angle) {
        rotateAngle = angle;
        render();
    }

    /** "horizontal" / "vertical" (as in the clip tool's names) toggle a mirror flip; other values are kept only. */
    public void makeOrient(String orient) {
        if (orient == null) {
            return;
        }
        String value = orient.toLowerCase();
        if (value.contains("hor")) {
            flipHorizontal = !flipHorizontal;
        } else if (value.contains("ver")) {
            flipVertical = !flipVertical;
        }
        render();
    }

    public void updateImageFilter(HashMap<String, String> filter) {
        imageFilter = filter != null ? filter : new HashMap<>();
    }

    public void updateHandWriting(byte[] mask) {
        handWritingMask = mask;
    }

    public void updateEdgeMask(byte[] mask) {
        edgeMask = mask;
    }

    public void updateSegmentMask(byte[] mask, HashMap<Integer, Integer> confirmMultiMaskMap) {
        segmentMask = mask;
        this.confirmMultiMaskMap = confirmMultiMaskMap != null ? confirmMultiMaskMap : new HashMap<>();
    }

    public void showSegmentDotLine(boolean show) {
        showSegmentDotLine = show;
    }

    public void updateSegmentDotLineMask(byte[] mask) {
        segmentDotLineMask = mask;
    }

    public void updateWaterMask(byte[] mask) {
        waterMask = mask;
    }

    public void updateSmartMainBodyMask(byte[] mask) {
        smartMainBodyMask = mask;
    }

    public void showHumanMask() {
        humanMaskVisible = true;
        notifyHumanMaskState();
    }

    public void hideHumanMask() {
        humanMaskVisible = false;
        notifyHumanMaskState();
    }

    public void showHandWritingMask() {
        handWritingMaskVisible = true;
    }

    public void hideHandWritingMask() {
        handWritingMaskVisible = false;
    }

    public void showWaterMask() {
        waterMaskVisible = true;
    }

    public void hideWaterMask() {
        waterMaskVisible = false;
    }

    public void clearAllMask() {
        handWritingMask = null;
        edgeMask = null;
        segmentMask = null;
        confirmMultiMaskMap = new HashMap<>();
        segmentDotLineMask = null;
        waterMask = null;
        smartMainBodyMask = null;
        notifyCanvasUpdate(false);
    }

    /** The user's canvas actions are kept by the native engine; without it there is nothing to undo. */
    public void undoUserAction(String name) {
    }

    public void redoUserAction(String name) {
    }

    public void nativeSendMoveEvent() {
        actionMode = "move";
    }

    public void nativeSendMaskSelectEvent() {
        actionMode = "select";
    }

    public void release() {
        surfaceTextureCallback = null;
        editImage = null;
        compareBitmap = null;
        clearAllMask();
    }

    // Gestures (coordinates in canvas pixels): panning and zooming move the shown image.

    public void handleTouchBeg() {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onCanvasViewTouchBeg();
        }
    }

    public void handleClick(float x, float y) {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onCanvasViewClick();
        }
    }

    public void handleLongPress(float x, float y) {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onCanvasLongPress();
        }
    }

    public void handleLongPressUp(float x, float y) {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onCanvasLongPressUp();
        }
    }

    public void handleDragStart(MotionEvent event, float x0, float y0, float x1, float y1, boolean isTwoFingerGesture) {
    }

    public void handleDrag(MotionEvent event, float x, float y, float dx, float dy, float sumDx, float sumDy,
            boolean isTwoFingerGesture) {
        boolean panning = isTwoFingerGesture ? enableTwoFingerPanning : enableOneFingerPanning || "move".equals(actionMode);
        if (!panning) {
            return;
        }
        viewTransform.postTranslate(dx, dy);
        setTransform(viewTransform);
    }

    public void handleDragEnd(MotionEvent event, float sumDx, float sumDy, int velocityX, int velocityY,
            boolean isTwoFingerGesture) {
    }

    public void handleScaleStart(boolean isTwoFingerGesture) {
    }

    public void handleScale(float x, float y, float scaleFactor, boolean isTwoFingerGesture) {
        if (scaleFactor <= 0f) {
            return;
        }
        viewTransform.postScale(scaleFactor, scaleFactor, x, y);
        setTransform(viewTransform);
    }

    public void handleScaleEnd(float x, float y, boolean isTwoFingerGesture) {
        // Zooming out below the fitted size snaps back to it.
        float[] values = new float[9];
        viewTransform.getValues(values);
        if (values[Matrix.MSCALE_X] < 1f) {
            viewTransform.reset();
            setTransform(viewTransform);
        }
    }

    private void notifyCanvasUpdate(boolean dirty) {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onCanvasViewDidUpdate(dirty);
        }
    }

    private void notifyHumanMaskState() {
        if (surfaceTextureCallback != null) {
            surfaceTextureCallback.onHumanMaskState(humanMaskVisible ? 1 : 0);
        }
    }

    private static String encodeMask(byte[] mask) {
        return mask == null ? "" : Base64.encodeToString(mask, Base64.NO_WRAP);
    }

    /** Draws the shown image fitted and centred, with the rotation and flips, over the background colour. */
    private void render() {
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(backgroundColor);
            Bitmap image = compareBitmap != null ? compareBitmap : editImage;
            if (image != null && !image.isRecycled() && image.getWidth() > 0 && image.getHeight() > 0) {
                float scale = Math.min(canvas.getWidth() / (float) image.getWidth(),
                        canvas.getHeight() / (float) image.getHeight());
                Matrix matrix = new Matrix();
                matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
                matrix.postScale(scale * (flipHorizontal ? -1f : 1f), scale * (flipVertical ? -1f : 1f));
                matrix.postRotate(rotateAngle);
                matrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                canvas.drawBitmap(image, matrix, null);
            }
        } finally {
            unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Merges the canvas into one image for the draft: the edit image (rotation and flips applied) is
     * written as a PNG named after path into the cache directory and the file path is reported; a
     * blank path is reported when there is no image or the file cannot be written. The stand-in has no
     * engine layers, so session and draft are not read.
     */
    public void generateImageRequestInDraft(GenerateImageListener listener, boolean immediate, Object session,
                                            String path, Object draft) {
        String name = path == null || path.isEmpty() ? java.util.UUID.randomUUID().toString() : new java.io.File(path).getName();
        post(() -> listener.onUpdatePath(writeMergedImage(name)));
    }

    /** Merges the canvas into one image (a new name in the cache directory) and reports its path. */
    public void generateImageRequest(GenerateImageListener listener) {
        post(() -> listener.onUpdatePath(writeMergedImage(java.util.UUID.randomUUID().toString())));
    }

    private String writeMergedImage(String name) {
        Bitmap source = editImage;
        if (source == null || source.isRecycled()) {
            return "";
        }
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postRotate(rotateAngle);
        Bitmap merged = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        java.io.File file = new java.io.File(getContext().getCacheDir(), name.endsWith(".png") ? name : name + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            merged.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
