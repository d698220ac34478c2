/*
 * Draws one splice cell of a render result into the frame texture, and can add a rounded-corner
 * outline to a mask. The cell's dirty region, in coordinates centred on the splice with y pointing
 * up, is shrunk by the margin scale and trimmed by padding on its inner edges. It is then divided
 * by the frame scale to give the draw rectangle, and a 0..1 texture range is chosen that crops the
 * render result to the cell's aspect ratio. When corners are rounded and a mask region info is
 * set, 24 points are appended as a new region, first clipped to the clip effect's transformed
 * bounds when an effect is given. setCombiner must be called before render, because every branch
 * draws through the combiner.
 */
package com.veltatix.engine.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.meicam.effect.sdk.NvsPosition2D;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;

import java.util.List;

public class CornerMaskRenderer {
    /**
     * This rectangle is reused by every render call as the cell's integer region; it is shadowed
     * by a local of the same name inside the clip-effect branch.
     */
    private final Rect clipRect = new Rect();
    private NvsMaskRegionInfo maskRegionInfo;
    private TextureCombiner combiner;

    /**
     * Appends the three corners to the region's point list in the order tri2, tri3, tri1.
     */
    private void addTriangle(NvsMaskRegionInfo.RegionInfo regionInfo, PointF tri1, PointF tri2, PointF tri3) {
        List<NvsPosition2D> points = regionInfo.getPoints();
        points.add(new NvsPosition2D(tri2.x, tri2.y));
        points.add(new NvsPosition2D(tri3.x, tri3.y));
        points.add(new NvsPosition2D(tri1.x, tri1.y));
    }

    public void render(SpliceInfo spliceInfo, render.FrameSource frameSource, render.RenderResult renderResult, EffectFx clipFx, PositionInfo dirtyRegion, boolean singleClip) {
        float clipScale = frameSource.getScale();
        NvSize clipSize = frameSource.getSize();
        int spliceWidth = spliceInfo.getWidth();
        int spliceHeight = spliceInfo.getHeight();
        float horizontalMarginScale;
        float verticalMarginScale;
        int padding;
        // A single clip fills the whole output, so it gets no margin scale and no padding.
        if (singleClip) {
            horizontalMarginScale = 1f;
            verticalMarginScale = 1f;
            padding = 0;
        } else {
            // Scaling coordinates about the centre leaves the margin on each side. For example,
            // with a width of 1000 and a margin of 50 the factor is 1 - 100/1000 = 0.9, so the
            // edge at 500 moves to 450, which is 50 from the border.
            horizontalMarginScale = 1f - 2 * spliceInfo.getMargin() * 1f / spliceWidth;
            verticalMarginScale = 1f - 2 * spliceInfo.getMargin() * 1f / spliceHeight;
            // Each cell gives up half the padding on an inner edge, so two neighbouring cells
            // together leave the full padding between them.
            padding = spliceInfo.getPadding() / 2;
        }
        float spliceLeft = dirtyRegion.getLeft();
        float spliceTop = dirtyRegion.getTop();
        float spliceRight = dirtyRegion.getRight();
        float spliceBottom = dirtyRegion.getBottom();
        // Each edge is pushed out by one unit. With y pointing up, this means left -1, right +1,
        // top +1 and bottom -1.
        spliceLeft = spliceLeft * horizontalMarginScale - 1f;
        spliceTop = spliceTop * verticalMarginScale + 1f;
        spliceRight = spliceRight * horizontalMarginScale + 1f;
        spliceBottom = spliceBottom * verticalMarginScale - 1f;
        // An edge within 5 units of the splice border (left at -width/2, top at +height/2) is
        // treated as an outer edge and keeps its position; only inner edges are moved inward by
        // the padding.
        if (Math.abs(dirtyRegion.getLeft() + spliceWidth / 2) > 5) {
            spliceLeft += padding;
        }
        if (Math.abs(dirtyRegion.getRight() - spliceWidth / 2) > 5) {
            spliceRight -= padding;
        }
        if (Math.abs(dirtyRegion.getTop() - spliceHeight / 2) > 5) {
            spliceTop -= padding;
        }
        if (Math.abs(dirtyRegion.getBottom() + spliceHeight / 2) > 5) {
            spliceBottom += padding;
        }
        // All four edges are rounded up toward positive infinity, not toward the centre.
        int intLeft = (int) Math.ceil(spliceLeft);
        int intTop = (int) Math.ceil(spliceTop);
        int intRight = (int) Math.ceil(spliceRight);
        int intBottom = (int) Math.ceil(spliceBottom);
        Rect glRegion = clipRect;
        glRegion.set(intLeft, intTop, intRight, intBottom);
        // Dividing by the frame scale turns splice units into frame-texture pixels; with a scale
        // of 0.5, a left edge of -450 becomes -900.
        float texLeft = spliceLeft / clipScale;
        float texTop = spliceTop / clipScale;
        float texRight = spliceRight / clipScale;
        float texBottom = spliceBottom / clipScale;
        int intTexWidth = (int) Math.ceil(Math.abs(texRight - texLeft));
        int intTexHeight = (int) Math.ceil(Math.abs(texBottom - texTop));
        float xOffset;
        float yOffset;
        NvSize opSize = renderResult.getSize();
        float effectValScale = 1f;
        float texTopTemp = 1f;
        float texBottomTemp = 0f;
        float texLeftTemp = 0f;
        float texRightTemp = 1f;
        // This compares the aspect ratio of the render result with that of the cell. When the
        // render result is wider, its sides are cropped; when it is narrower, its top and bottom
        // are cropped. When the two are equal, the full 0..1 range is used and effectValScale
        // stays 1.
        float texScaleValWithSize = opSize.getWidth() * 1f / opSize.getHeight();
        float intTexWidthScaleValWithSize = intTexWidth * 1f / intTexHeight;
        float finalScaleValWithSize = texScaleValWithSize - intTexWidthScaleValWithSize;
        if (finalScaleValWithSize > 0) {
            float currentTexWidth = intTexWidth;
            float currentTexHeight = intTexHeight;
            effectValScale = opSize.getHeight() * 1f / currentTexHeight;
            // For example, a 1920x1080 result (aspect 1.778) in a 1000x1000 cell gives xOffset =
            // (1 - 1000/1777.8)/2 = 0.219. The texture then runs from 0.219 to 0.781, and
            // effectValScale = 1080/1000 = 1.08.
            xOffset = (1f - currentTexWidth / (currentTexHeight * texScaleValWithSize)) / 2;
            texLeftTemp = xOffset;
            texRightTemp = 1f - xOffset;
            yOffset = 0f;
            texTopTemp = 1f;
            texBottomTemp = 0f;
        } else if (finalScaleValWithSize < 0) {
            // For example, a 1080x1920 result (aspect 0.5625) in a 1000x1000 cell gives
            // currentHeight = 1777.8 and yOffset = 0.219. The v range is then 0.219 to 0.781, and
            // effectValScale = 1080/1000.
            float currentHeight = intTexWidth / texScaleValWithSize;
            yOffset = (1f - intTexHeight / currentHeight) / 2f;
            texBottomTemp = yOffset;
            texTopTemp = 1f - yOffset;
            float opWidth = opSize.getWidth();
            effectValScale = opWidth * 1f / intTexWidth;
            texLeftTemp = 0f;
            texRightTemp = 1f;
        }
        // This is the render result's size multiplied by its own scale and truncated to ints; it
        // is used as the clip rectangle before the effect transform is applied.
        NvSize currentClipSize = new NvSize((int) (opSize.getWidth() * renderResult.getScale()), (int) (opSize.getHeight() * renderResult.getScale()));
        if (!singleClip) {
            // A maximum corner radius of zero or less means no rounding, so the cell is drawn
            // directly with no mask work.
            if (spliceInfo.getMaxCornerRadius() <= 0) {
                combiner.drawTexture(renderResult.getTexture(), frameSource.getTexture(), clipSize.getWidth(), clipSize.getHeight(), (int) Math.floor(texLeft), (int) Math.floor(texRight), (int) Math.floor(texTop), (int) Math.floor(texBottom), texLeftTemp, texRightTemp, texTopTemp, texBottomTemp);
            } else {
                float compensatedScaleWithSize = effectValScale * renderResult.getScale();
                if (maskRegionInfo != null) {
                    int cornerRadius = spliceInfo.getCornerRadius();
                    int intRegionWidth = Math.abs(glRegion.width());
                    int intRegionHeight = Math.abs(glRegion.height());
                    // Each render that reaches this point appends a new region to the shared mask
                    // info, so regions build up there until the caller replaces that object.
                    NvsMaskRegionInfo.RegionInfo regionInfo = new NvsMaskRegionInfo.RegionInfo(1);
                    maskRegionInfo.addRegionInfo(regionInfo);
                    if (clipFx != null) {
                        Matrix translateMatrix = new Matrix();
                        translateMatrix.postTranslate(glRegion.centerX(), glRegion.centerY());
                        Matrix scaleBackMatrix = new Matrix();
                        float scaleBackFactor = clipScale / compensatedScaleWithSize;
                        scaleBackMatrix.postScale(scaleBackFactor, scaleBackFactor);
                        float effectScaleX = clipFx.getFloatValue("Scale X", 1f);
                        float effectScaleY = clipFx.getFloatValue("Scale Y", 1f);
                        float effectRotation = clipFx.getFloatValue("Rotation", 0f);
                        float translationX = clipFx.getFloatValue("Trans X", 0f);
                        float translationY = clipFx.getFloatValue("Trans Y", 0f);
                        // The clip rectangle is transformed in this order: scaled by the absolute
                        // Scale X and Scale Y, moved by Trans X and Trans Y, scaled by clipScale /
                        // compensatedScale, and finally moved to the centre of the cell region.
                        Matrix mvpMatrix = new Matrix();
                        mvpMatrix.postScale(Math.abs(effectScaleX), Math.abs(effectScaleY));
                        mvpMatrix.postTranslate(translationX, translationY);
                        // These are the top-left (-w/2, +h/2) and bottom-right (+w/2, -h/2)
                        // corners in y-up coordinates, and they are mapped in place.
                        float[] corners = new float[]{-currentClipSize.getWidth() / 2f, currentClipSize.getHeight() / 2f, currentClipSize.getWidth() / 2f, -currentClipSize.getHeight() / 2f};
                        mvpMatrix.postConcat(scaleBackMatrix);
                        mvpMatrix.postConcat(translateMatrix);
                        mvpMatrix.mapPoints(corners);
                        Rect clipRect = new Rect((int) corners[0], (int) corners[1], (int) corners[2], (int) corners[3]);
                        // The two swaps restore the order left < right and top > bottom in case
                        // the mapping reversed it.
                        if (clipRect.left > clipRect.right) {
                            clipRect.set(clipRect.right, clipRect.top, clipRect.left, clipRect.bottom);
                        }
                        if (clipRect.bottom > clipRect.top) {
                            clipRect.set(clipRect.left, clipRect.bottom, clipRect.right, clipRect.top);
                        }
                        // Shrink the region to the transformed clip bounds when the two overlap
                        if (Math.abs(glRegion.centerX() - clipRect.centerX()) <= Math.abs(glRegion.width() / 2) + Math.abs(clipRect.width() / 2) &&
                                Math.abs(glRegion.centerY() - clipRect.centerY()) <= Math.abs(glRegion.height() / 2) + Math.abs(clipRect.height() / 2)) {
                            // Because y points up, the overlap keeps the larger left, the smaller
                            // top, the smaller right and the larger bottom.
                            int newLeft = Math.max(glRegion.left, clipRect.left);
                            int newTop = Math.min(glRegion.top, clipRect.top);
                            int newRight = Math.min(glRegion.right, clipRect.right);
                            int newBottom = Math.max(glRegion.bottom, clipRect.bottom);
                            glRegion.set(newLeft, newTop, newRight, newBottom);
                        }
                        // The size is measured again because the region may have shrunk to the
                        // clip bounds.
                        intRegionWidth = Math.abs(glRegion.width());
                        intRegionHeight = Math.abs(glRegion.height());
                    }

                    // cornerRadius is a percentage of half the shorter side. For example, a
                    // 400x200 region with cornerRadius 50 gives maxPreRadius 100, radius 50 and
                    // radianRadius 22.5.
                    float maxPreRadius = Math.min(intRegionWidth / 2f, intRegionHeight / 2f);
                    int maxRadius = (int) (cornerRadius * 1f / 100 * maxPreRadius);
                    // These two clamps keep the radius within half of each side even when
                    // cornerRadius is above 100.
                    int radius = (int) Math.min(maxRadius, intRegionWidth / 2f);
                    radius = (int) Math.min(radius, intRegionHeight / 2f);
                    // Points at 45% of the radius from each corner are used as the inner end of
                    // each edge's run.
                    float radianRadius = radius * 0.45f;
                    // left edge
                    PointF startLeftTopPoint = new PointF(glRegion.left, glRegion.top - radius);
                    PointF startLeftBottomPoint = new PointF(glRegion.left, glRegion.bottom + radius);
                    PointF leftEndPoint = new PointF(glRegion.left, glRegion.bottom + radianRadius);
                    addTriangle(regionInfo, startLeftTopPoint, startLeftBottomPoint, leftEndPoint);

                    PointF endLeftPoint = new PointF(glRegion.left, glRegion.top - radianRadius);

                    addTriangle(regionInfo, endLeftPoint, startLeftTopPoint, startLeftBottomPoint);
                    // top edge
                    PointF startTopLeftPoint = new PointF(glRegion.left + radianRadius, glRegion.top);
                    PointF endTopLeftPoint = new PointF(glRegion.left + radius, glRegion.top);
                    PointF startTopRightPoint = new PointF(glRegion.right - radius, glRegion.top);
                    addTriangle(regionInfo, startTopRightPoint, endTopLeftPoint, startTopLeftPoint);
                    PointF endTopRightPoint = new PointF(glRegion.right - radianRadius, glRegion.top);
                    addTriangle(regionInfo, endTopRightPoint, startTopRightPoint, endTopLeftPoint);
                    // right edge
                    PointF startRightTopPoint = new PointF(glRegion.right, glRegion.top - radianRadius);
                    PointF endRightTopPoint = new PointF(glRegion.right, glRegion.top - radius);
                    PointF startRightBottomUpPoint = new PointF(glRegion.right, glRegion.bottom + radius);
                    addTriangle(regionInfo, startRightBottomUpPoint, endRightTopPoint, startRightTopPoint);
                    PointF endRightBottomPoint = new PointF(glRegion.right, glRegion.bottom + radianRadius);
                    addTriangle(regionInfo, endRightBottomPoint, startRightBottomUpPoint, endRightTopPoint);
                    // bottom edge
                    PointF startBottomRightPoint = new PointF(glRegion.right - radianRadius, glRegion.bottom);
                    PointF endBottomRightPoint = new PointF(glRegion.right - radius, glRegion.bottom);
                    PointF startBottomLeftPoint = new PointF(glRegion.left + radius, glRegion.bottom);
                    addTriangle(regionInfo, startBottomLeftPoint, endBottomRightPoint, startBottomRightPoint);
                    PointF endBottomLeftPoint = new PointF(glRegion.left + radianRadius, glRegion.bottom);
                    addTriangle(regionInfo, endBottomLeftPoint, startBottomLeftPoint, endBottomRightPoint);
                }
                // Drawing is the same as in the branch without rounding; the mask points are only
                // recorded in the mask region info.
                combiner.drawTexture(renderResult.getTexture(), frameSource.getTexture(), clipSize.getWidth(), clipSize.getHeight(), (int) Math.floor(texLeft), (int) Math.floor(texRight), (int) Math.floor(texTop), (int) Math.floor(texBottom), texLeftTemp, texRightTemp, texTopTemp, texBottomTemp);
            }

        } else {
            // A single clip is drawn with the full region, using no margin or padding.
            combiner.drawTexture(renderResult.getTexture(), frameSource.getTexture(), clipSize.getWidth(), clipSize.getHeight(), (int) Math.floor(texLeft), (int) Math.floor(texRight), (int) Math.floor(texTop), (int) Math.floor(texBottom), texLeftTemp, texRightTemp, texTopTemp, texBottomTemp);
        }
    }

    /**
     * A null value skips building the mask outline; the cell is still drawn.
     */
    public void setMaskRegionInfo(NvsMaskRegionInfo maskRegionInfo) {
        this.maskRegionInfo = maskRegionInfo;
    }

    public void setCombiner(TextureCombiner combiner) {
        this.combiner = combiner;
    }
}
