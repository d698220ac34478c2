/*
 * Keeps an ordered list of paint paths, which are freehand strokes plus shape paths grouped by
 * object id. It renders them in image pixel coordinates onto an offscreen mask bitmap, which is
 * then mapped to the screen with the same translate-and-scale steps as the background. List order
 * is both draw order and undo order: selecting an object moves its paths to the end, takeLastPaths
 * pops the newest stroke or selection, and restorePaths puts it back. initMaskBitmap must run
 * before drawing or exporting a mask, because those read the mask bitmap's size.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.sysinfo.DimenUtil;
import gesture4.ImageGestureHandler;
import gesture4.ImageTransform;
import gesture4.PaintPath;

class ForegroundPaintView extends View implements ViewDrawListener {
    /**
     * Draw order and undo order. Shape paths stay here when unchecked, while freehand strokes are
     * removed on undo or reset.
     */
    private final List<PaintPath> pathList = new ArrayList<>();

    /**
     * Reused each frame to hold the union of all shape paths for the dimming clip.
     */
    private final Path automaticPath = new Path();
    private final RectF tempRect = new RectF();

    /**
     * Rebuilt on every draw. It maps each object id to its path with the largest bounding-box
     * area, and the check icon is centered on that path.
     */
    private final Map<String, PaintPath> labelMap = new HashMap<>();

    private Paint strokePaint;
    private Paint maskPaint;
    private PathEffect dashEffect;

    /**
     * Sized to the image, so every path is in image pixel coordinates. It is cleared and repainted
     * on every draw.
     */
    private Bitmap maskBitmap;
    private ImageGestureHandler touchTracker;
    private ImageTransform transform;
    private Canvas maskCanvas;
    private final Drawable uncheckedIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_paint_object_unchecked);
    private final Drawable checkedIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_paint_object_checked);
    private Paint pathPaint;

    /**
     * While true, onDraw adds a brush-sized circle at the current touch point.
     */
    private boolean isPainting;
    private boolean enableAutomaticMode;
    private boolean showOriginBitmap;

    /**
     * Icon side in screen pixels. onDraw divides it by the transform scale because icons go onto
     * the mask before the mask is scaled up.
     */
    private final int iconSize = DimenUtil.dpToPx(20.0F);

    private Paint crossPaint;

    public ForegroundPaintView(Context context) {
        super(context);

        // The default dash is 2dp on and 2dp off. It is applied on the mask canvas, so its lengths
        // are in image pixels and grow with zoom.
        dashEffect = new DashPathEffect(new float[]{DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F)}, 0);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        maskPaint.setFilterBitmap(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setColor(ColorUtil.withAlpha(0.6f, Color.parseColor("#3B45EF")));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(ResourceUtil.dpToPxFloat(1.0F));
        crossPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Drops every shape path and keeps freehand strokes. It requests no redraw, so the caller must
     * invalidate.
     */
    private void removeTemporaryPaths() {
        Iterator<PaintPath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            PaintPath path = iterator.next();
            if (path.isShapePath()) {
                iterator.remove();
            }
        }
    }

    public void addPath(PaintPath path) {
        pathList.add(path);
        invalidate();
    }

    /**
     * Sets the checked state of every shape path and marks each as part of a select-all.
     * getPathSize counts those paths as one entry, and takeLastPaths undoes them together.
     */
    public void setTemporaryPathsChecked(boolean isAllChecked) {
        for (PaintPath path : pathList) {
            if (path.isShapePath()) {
                path.setChecked(isAllChecked);
                path.setSelectAll(true);
            }
        }
        invalidate();
    }

    /**
     * Unchecks checked shape paths, clears their select-all flag and removes every freehand
     * stroke, so only unchecked shape paths remain.
     */
    public void resetSelection() {
        Iterator<PaintPath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            PaintPath path = iterator.next();
            if (path.isShapePath()) {
                if (path.isChecked()) {
                    path.setChecked(false);
                    path.setSelectAll(false);
                }
            } else {
                iterator.remove();
            }
        }
        invalidate();
    }

    /**
     * Must be called before onDraw or any export method, since they all read maskBitmap. The mask
     * matches the image size, so paths and image share coordinates.
     */
    public void initMaskBitmap(Bitmap originBitmap) {
        maskBitmap = CameraBitmapUtils.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);
    }

    public void setTouchTracker(ImageGestureHandler touchTracker) {
        this.touchTracker = touchTracker;
    }

    public void setTransform(ImageTransform transform) {
        this.transform = transform;
    }

    /**
     * Returns the bounds of the shape path whose center lies furthest left. It returns null when
     * automatic mode is off or there are no shape paths, and on equal centers the earlier path
     * wins.
     */
    public RectF getFirstShapeRegionRectF() {
        RectF firstRect = null;
        for (PaintPath path : pathList) {
            if (path.isShapePath() && enableAutomaticMode) {
                Path p = path.getPath();
                RectF rect = new RectF();
                p.computeBounds(rect, true);
                if (firstRect == null || rect.centerX() < firstRect.centerX()) {
                    firstRect = rect;
                }
            }
        }
        return firstRect;
    }

    /**
     * Builds an image-sized mask: RGB_565 has no alpha, so the cleared bitmap is black and each
     * included path is painted white. Freehand strokes are always included, drawn as strokes of
     * their own width unless checked. Shape paths count only in automatic mode and only when
     * checked, and they are filled. pathPaint keeps the previous path's style and width, so both
     * are set again for each path.
     */
    public Bitmap getPaintMaskBitmap() {
        Bitmap maskBitmap = CameraBitmapUtils.createBitmap(this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (PaintPath path : pathList) {
            if (path.isShapePath()) {
                if (!enableAutomaticMode || !path.isChecked()) {
                    continue;
                }
            }
            Paint.Style style = path.isChecked() ? Paint.Style.FILL : Paint.Style.STROKE;
            pathPaint.setStyle(style);
            pathPaint.setStrokeWidth(path.getStrokeWidth());
            canvas.drawPath(path.getPath(), pathPaint);
        }
        return maskBitmap;
    }

    public List<PaintPath> getPathList() {
        return pathList;
    }

    /**
     * Counts undoable entries. Each freehand path counts as one, checked shape paths picked by tap
     * count once per object id, and all select-all paths together count as one. Example: 2
     * strokes, objects A and B tapped, and C and D picked by select-all give 2 + 2 + 1 = 5.
     * Unchecked shape paths add nothing.
     */
    public int getPathSize() {
        HashSet<String> automaticCheckedPaths = new HashSet<>();
        int manCheckedCount = 0;
        boolean containsAuto = false;
        for (PaintPath path : pathList) {
            if (path.isShapePath()) {
                if (path.isChecked()) {
                    if (path.isSelectAll()) {
                        containsAuto = true;
                    } else {
                        automaticCheckedPaths.add(path.getObjectId());
                    }
                }
            } else {
                manCheckedCount++;
            }
        }
        return automaticCheckedPaths.size() + manCheckedCount + (containsAuto ? 1 : 0);
    }

    /**
     * Object ids of every checked shape path, whether it was picked by tap or by select-all.
     */
    public Set<String> getRemoveObjectIdSet() {
        Set<String> removeObjectIdSet = new HashSet<>();
        for (PaintPath path : pathList) {
            if (path.isShapePath() && path.isChecked()) {
                removeObjectIdSet.add(path.getObjectId());
            }
        }
        return removeObjectIdSet;
    }

    /**
     * A same-size RGB_565 bitmap left cleared, so it is all black with no path drawn.
     */
    public Bitmap getStubMaskBitmap() {
        Bitmap maskBitmap = CameraBitmapUtils.createBitmap(this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        return maskBitmap;
    }

    /**
     * Sets equal on and off lengths. There is no invalidate here, so the change shows on the next
     * draw.
     */
    public void setDashSize(float interval) {
        this.dashEffect = new DashPathEffect(new float[]{interval, interval}, 0);
    }

    /**
     * Hit test in the paths' own coordinates, so the caller must pass points in image space. Each
     * shape path's region is clipped to its bounding box, with the edges truncated to int. The
     * first path in list order that contains the point decides the object. Every path with that id
     * is then set to the opposite of that path's checked state, loses select-all and moves to the
     * end. Returns false with nothing changed when no shape path is hit.
     */
    public boolean selectPathAt(float touchX, float touchY) {
        String selectedPathTag = null;
        boolean isSelected = false;
        for (PaintPath path : pathList) {
            if (path.isShapePath()) {
                Path p = path.getPath();
                RectF rect = new RectF();
                p.computeBounds(rect, true);
                Region region = new Region();
                region.setPath(p, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                if (region.contains((int) touchX, (int) touchY)) {
                    selectedPathTag = path.getObjectId();
                    isSelected = path.isChecked();
                    break;
                }
            }
        }
        if (null == selectedPathTag) return false;
        List<PaintPath> overPaths = new ArrayList<>();
        for (PaintPath path : pathList) {
            if (selectedPathTag.equals(path.getObjectId())) {
                path.setChecked(!isSelected);
                path.setSelectAll(false);
                overPaths.add(path);
            }
        }
        // move the toggled object's paths to the end so they are drawn on top
        for (PaintPath path : overPaths) {
            pathList.remove(path);
            pathList.add(path);
        }
        invalidate();
        return true;
    }

    /**
     * True only for a non-empty list in which every path is a checked shape path. A single
     * freehand stroke makes it false.
     */
    public boolean isAllChecked() {
        if (this.pathList.isEmpty()) {
            return false;
        }
        for (PaintPath path : this.pathList) {
            if (!path.isShapePath() || !path.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public void recycleMaskBitmap() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Reverses takeLastPaths: shape paths are checked again and moved to the end, and freehand
     * paths are appended. The select-all flag is left as it is, and no redraw is requested.
     */
    public void restorePaths(List<PaintPath> restoredPathList) {
        for (PaintPath path : restoredPathList) {
            if (path.isShapePath()) {
                path.setChecked(true);
                pathList.remove(path);
                pathList.add(path);
            } else {
                pathList.add(path);
            }
        }
    }

    /**
     * Matches by Path identity, not by content, and removes every entry that shares that instance.
     * It does not invalidate.
     */
    public void removePath(Path removePath) {
        Iterator<PaintPath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            PaintPath path = iterator.next();
            if (path.getPath() == removePath) {
                iterator.remove();
            }
        }
    }

    /**
     * Undo step, scanning from the end. If the newest path is a freehand stroke, only that stroke
     * is taken. Otherwise the first checked shape path met decides. If it was picked by tap, only
     * its object id is taken and the scan stops. If it was picked by select-all, the scan collects
     * the ids of all checked select-all paths and skips tapped ones. Example: [stroke, A tapped, B
     * all, C all] yields ids {B, C}. Unchecked shape paths and earlier strokes are passed over.
     */
    public List<PaintPath> takeLastPaths() {
        List<PaintPath> removePaths = new ArrayList<>();
        if (pathList.isEmpty()) {
            return removePaths;
        }
        Set<String> pathTagSet = null;
        boolean containsAutomaticPath = false;
        for (int i = pathList.size() - 1; i >= 0; -- i) {
            PaintPath path = pathList.get(i);
            // The newest path is handled first; if it is a freehand stroke, the scan ends at once.
            if (i == pathList.size() - 1) {
                if (!path.isShapePath()) {
                    removePaths.add(path);
                    break;
                } else if (path.isShapePath() && path.isChecked()) {
                    if (path.isSelectAll()) {
                        if (pathTagSet == null) {
                            pathTagSet = new HashSet<>();
                        }
                        pathTagSet.add(path.getObjectId());
                        containsAutomaticPath = true;
                    } else {
                        if (!containsAutomaticPath) {
                            if (pathTagSet == null) {
                                pathTagSet = new HashSet<>();
                            }
                            pathTagSet.add(path.getObjectId());
                            break;
                        }
                    }
                }
            }
            if (path.isShapePath() && path.isChecked()) {
                if (path.isSelectAll()) {
                    if (pathTagSet == null) {
                        pathTagSet = new HashSet<>();
                    }
                    pathTagSet.add(path.getObjectId());
                    containsAutomaticPath = true;
                } else if (!containsAutomaticPath) {
                    if (pathTagSet == null) {
                        pathTagSet = new HashSet<>();
                    }
                    pathTagSet.add(path.getObjectId());
                    break;
                }
            }
        }

        // Collects every path of the chosen objects, in list order.
        if (pathTagSet != null && !pathTagSet.isEmpty()) {
            for (PaintPath path : pathList) {
                if (pathTagSet.contains(path.getObjectId())) {
                    removePaths.add(path);
                }
            }
        }
        // Shape paths stay in the list but are unchecked, and other paths are removed. The caller
        // gets the whole set back to hand to restorePaths.
        for (PaintPath path : removePaths) {
            if (path.isShapePath()) {
                path.setChecked(false);
            } else {
                pathList.remove(path);
            }
        }
        return removePaths;
    }

    /**
     * Three cases. An empty request drops all shape paths and keeps strokes. An empty current list
     * takes the request as it is. Otherwise the request replaces all shape paths: incoming paths
     * with a new object id are appended first, unchanged, then paths of known ids copy the
     * select-all and checked flags of the first existing path with that id. Old shape paths whose
     * id is missing from the request disappear.
     */
    public void mergePathList(List<PaintPath> requestPathList) {
        if (requestPathList.isEmpty()) {
            removeTemporaryPaths();
        } else if (pathList.isEmpty()) {
            this.pathList.addAll(requestPathList);
        } else {
            // Groups the current paths by object id, keeping list order within each group.
            Map<String, List<PaintPath>> pathDataMap = new HashMap<>();
            for (PaintPath path : this.pathList) {
                List<PaintPath> paintPathList = pathDataMap.get(path.getObjectId());
                if (paintPathList != null) {
                    paintPathList.add(path);
                } else {
                    paintPathList = new ArrayList<>();
                    paintPathList.add(path);
                    pathDataMap.put(path.getObjectId(), paintPathList);
                }
            }

            List<PaintPath> appendPathList = new ArrayList<>();
            Map<String, Pair<Boolean, Boolean>> requestPathStateMap = new HashMap<>();
            for (PaintPath path : requestPathList) {
                if (!pathDataMap.containsKey(path.getObjectId())) {
                    appendPathList.add(path);
                } else {
                    List<PaintPath> paintPathList = pathDataMap.get(path.getObjectId());
                    if (paintPathList != null && !paintPathList.isEmpty()) {
                        PaintPath paintPath = paintPathList.get(0);
                        requestPathStateMap.put(path.getObjectId(), new Pair<>(paintPath.isSelectAll(), paintPath.isChecked()));
                    }
                }
            }

            // carry the existing selection state over to the incoming paths of known objects
            for (PaintPath path : requestPathList) {
                if (requestPathStateMap.containsKey(path.getObjectId())) {
                    Pair<Boolean, Boolean> statePair = requestPathStateMap.get(path.getObjectId());
                    if (statePair == null) {
                        continue;
                    }
                    path.setSelectAll(statePair.first);
                    path.setChecked(statePair.second);
                    appendPathList.add(path);
                }
            }

            removeTemporaryPaths();
            this.pathList.addAll(appendPathList);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While the original image is shown, the whole overlay is hidden.
        if (showOriginBitmap) {
            return;
        }

        if (transform == null || maskBitmap == null || maskBitmap.isRecycled()) {
            return;
        }

        int saveCount = canvas.save();
        // The mask is repainted from scratch each frame, in image pixel coordinates.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        boolean existsChecked = false;
        if (enableAutomaticMode) {
            automaticPath.reset();
            for (PaintPath path : pathList) {
                if (path.isShapePath()) {
                    automaticPath.addPath(path.getPath());
                    if (path.isChecked()) {
                        existsChecked = true;
                    }
                }
            }
            // dim everything outside the detected shapes while none is checked
            if (!automaticPath.isEmpty() && !existsChecked) {
                int saveMaskCanvas = maskCanvas.save();
                maskCanvas.clipPath(automaticPath, Region.Op.DIFFERENCE);
                maskCanvas.drawColor(Color.parseColor("#33000000"));
                maskCanvas.restoreToCount(saveMaskCanvas);
            }
        }

        labelMap.clear();

        // Cursor circle diameter. It starts at 21dp and is replaced by the width of the last
        // freehand stroke in the list.
        float strokeWidth = ResourceUtil.dpToPxFloat(21.0F);
        for (PaintPath path : pathList) {
            // strokePaint is shared by both branches, so each branch sets its own color and dash
            // before the common stroke call. Checked shape paths get a translucent fill, then
            // every shape path in automatic mode gets a dashed white outline. Freehand strokes are
            // drawn solid with no dash.
            if (path.isShapePath()) {
                if (!enableAutomaticMode) {
                    continue;
                } else if (path.isChecked()) {
                    strokePaint.setColor(ColorUtil.withAlpha(0.4f, Color.parseColor("#0D53FF")));
                    strokePaint.setStyle(Paint.Style.FILL);
                    maskCanvas.drawPath(path.getPath(), strokePaint);
                }
                strokePaint.setColor(Color.parseColor("#FFFFFF"));
                strokePaint.setPathEffect(dashEffect);
            } else {
                strokePaint.setColor(ColorUtil.withAlpha(0.6f, Color.parseColor("#3B45EF")));
                strokePaint.setPathEffect(null);
                strokeWidth = path.getStrokeWidth();
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(path.getStrokeWidth());
            maskCanvas.drawPath(path.getPath(), strokePaint);

            if (!path.isShapePath()) {
                continue;
            }
            // keep the largest path of each object for placing its check icon
            if (!labelMap.containsKey(path.getObjectId())) {
                labelMap.put(path.getObjectId(), path);
            } else {
                path.getPath().computeBounds(tempRect, true);
                double area = tempRect.width() * tempRect.height();
                labelMap.get(path.getObjectId()).getPath().computeBounds(tempRect, true);
                double existsArea = tempRect.width() * tempRect.height();
                if (area > existsArea) {
                    labelMap.put(path.getObjectId(), path);
                }
            }
        }

        for (PaintPath path : labelMap.values()) {
            path.getPath().computeBounds(tempRect, true);
            float cx = tempRect.centerX();
            float cy = tempRect.centerY();
            Drawable iconDrawable;
            if (path.isChecked()) {
                iconDrawable = checkedIcon;
            } else {
                iconDrawable = uncheckedIcon;
            }
            // Icons go onto the mask before it is scaled, so their size is divided by the scale to
            // stay iconSize on screen. Example: iconSize 60 px at scale 2 gives a half side of 15
            // image pixels, an icon 30 pixels wide that is shown as 60. A scale of zero falls back
            // to 1.
            float deltaScale = transform.getScale() == 0 ? 1f : transform.getScale();
            float deltaXY = this.iconSize / deltaScale / 2f;
            iconDrawable.setBounds((int) (cx - deltaXY), (int) (cy - deltaXY), (int) (cx + deltaXY), (int) (cy + deltaXY));
            iconDrawable.draw(maskCanvas);
        }

        // Uses the same translate-then-scale steps as BackgroundView, so the overlay lines up with
        // the image.
        canvas.translate(transform.originX + transform.translateX, transform.originY + transform.translateY);
        canvas.scale(transform.getScale(), transform.getScale());
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        // The canvas is already in image space, so the touch point is converted with toImageX and
        // toImageY, and the radius is in image pixels.
        if (isPainting && touchTracker != null) {
            float touchX = touchTracker.getTouchX();
            float touchY = touchTracker.getTouchY();
            canvas.drawCircle(transform.toImageX(touchX), transform.toImageY(touchY), strokeWidth / 2f, crossPaint);
        }

        canvas.restoreToCount(saveCount);
    }

    public void setEnableAutomaticMode(boolean enableAutomaticMode) {
        this.enableAutomaticMode = enableAutomaticMode;
        invalidate();
    }

    public void setIsPainting(boolean isPainting) {
        this.isPainting = isPainting;
        invalidate();
    }

    /**
     * Hides or shows the overlay; onDraw returns early while this is true.
     */
    public void setIsShowOriginBitmap(boolean showOriginBitmap) {
        this.showOriginBitmap = showOriginBitmap;
        invalidate();
    }
}
