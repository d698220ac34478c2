/*
 * Holds a four-corner crop quadrilateral, the rectangle its corners must stay inside, and the snap
 * lines it exposes as a SnapSource. setCorner creates each corner and rebuilds the four edges
 * (top, right, bottom, left) from consecutive corners, registering this model as snap controller
 * on every edge and corner. Touch code asks findHitTarget for the corner or edge under a finger,
 * and clampToBounds pulls dragged points back into cropRect. isQuadValid and isConvex judge the
 * shape. getNormalizedCorners and getCornersWithMoved turn it into eight fractions of cropRect
 * after subtracting the default padding.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CropQuadModel implements SnapSource, CropMarker {
    /**
     * May be null; clampToBounds and the inside checks in isQuadValid and isConvex then skip the
     * bounds test, while normalization divides by its width and height.
     */
    private RectF cropRect;
    private CropPointPairs lines;
    /**
     * Index order matches setCorner's cornerIndex; edge i always runs from corner i to corner i+1,
     * wrapping from 3 back to 0.
     */
    private final IrregularPoint[] corners;
    private final IrregularLine[] edges;
    /**
     * Only setReady changes this, and hasValidCorners reports false until it is true.
     */
    private boolean ready;

    public CropQuadModel() {
        IrregularPoint[] irregularPointArr = new IrregularPoint[4];
        this.corners = irregularPointArr;
        this.edges = new IrregularLine[4];
        this.ready = false;
    }

    /**
     * Edges count as inside, so a corner lying exactly on cropRect.right passes.
     */
    private boolean isInsideRect(RectF rectF, IrregularPoint irregularPoint) {
        return irregularPoint.getX() >= rectF.left && irregularPoint.getX() <= rectF.right && irregularPoint.getY() >= rectF.top && irregularPoint.getY() <= rectF.bottom;
    }

    private double distance(IrregularPoint a, IrregularPoint b) {
        float dx = a.getX() - b.getX();
        float dy = a.getY() - b.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Changes the given point in place and returns that same object. For example, with bounds
     * 0..100 on both axes, (120, -5) becomes (100, 0).
     */
    public PointF clampToBounds(PointF point) {
        RectF rectF = this.cropRect;
        if (rectF == null) {
            return point;
        }
        if (rectF.contains(point.x, point.y)) {
            return point;
        }
        if (point.x < this.cropRect.left) {
            point.x = this.cropRect.left;
        }
        if (point.x > this.cropRect.right) {
            point.x = this.cropRect.right;
        }
        if (point.y < this.cropRect.top) {
            point.y = this.cropRect.top;
        }
        if (point.y > this.cropRect.bottom) {
            point.y = this.cropRect.bottom;
        }
        return point;
    }

    /**
     * Returns each corner's position array in corner order.
     */
    public List<float[]> getCornerCoords() {
        List<float[]> list = new ArrayList<>();
        IrregularPoint[] irregularPointArr = this.corners;
        int length = irregularPointArr.length;
        List<float[]> list2 = list;
        int index = 0;
        while (index < length) {
            list2.add(irregularPointArr[index].getPosition());
            index++;
        }
        return list2;
    }

    /**
     * Only edges at least 200 units long get a label; the label box is 24 by 10 dp around the edge
     * midpoint, divided by the zoom factor zoomFactor so it keeps its on-screen size.
     */
    public List<Pair<RectF, Float>> getEdgeLabels(float zoomFactor) {
        float[] position;
        float[] position2;
        ArrayList arrayList = new ArrayList();
        int index = 0;
        while (index < 4) {
            IrregularPoint[] irregularPointArr = this.corners;
            // Edge i joins corner i and corner i+1, so edge 3 wraps back to corner 0. An edge from
            // (0,0) to (300,0) is 300 long, gets a box centred on (150,0), and has angle 0.
            if (distance(irregularPointArr[index], irregularPointArr[(index + 1) % irregularPointArr.length]) >= 200.0d) {
                IrregularPoint[] irregularPointArr2 = this.corners;
                float[] position3 = irregularPointArr2[index].getPosition();
                float[] position4 = irregularPointArr2[(index + 1) % irregularPointArr2.length].getPosition();
                float midX = (position3[0] + position4[0]) / 2.0f;
                float midY = (position3[1] + position4[1]) / 2.0f;
                int color = ResourceUtil.sThemeColor;
                RectF rectF = new RectF(midX - (DimenUtil.dpToPx(12.0f) / zoomFactor), midY - (DimenUtil.dpToPx(5.0f) / zoomFactor), midX + (DimenUtil.dpToPx(12.0f) / zoomFactor), midY + (DimenUtil.dpToPx(5.0f) / zoomFactor));
                position = position3;
                position2 = position4;
                double abs = Math.abs(position[0] - position2[0]);
                double abs2 = Math.abs(position[1] - position2[1]);
                Math.sqrt(abs * abs + abs2 * abs2);
                // label angle in degrees along the edge direction
                arrayList.add(new Pair(rectF, Float.valueOf((float) ((Math.atan2(position2[1] - position[1], position2[0] - position[0]) / 3.141592653589793d) * 180.0d))));
            }
            index++;
        }
        return arrayList;
    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    @Override // com.alrivik.feature.study.edit.crop.SnapSource
    public RectF getBoundsRect() {
        return this.cropRect;
    }

    @Override // com.alrivik.feature.study.edit.crop.SnapSource
    public CropPointPairs getLines() {
        return this.lines;
    }

    /**
     * Corners win over edges: the first corner whose contains accepts the touch is returned at
     * once. Otherwise the edge with the smallest distanceToCenter is chosen among edges whose line
     * lies within 60 units of the touch. The result is null when nothing qualifies.
     */
    public CropPointListener findHitTarget(float touchX, float touchY) {
        float nearestDistance = 10000.0f;
        IrregularPoint[] irregularPointArr = this.corners;
        int length = irregularPointArr.length;
        IrregularLine irregularLine = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            IrregularPoint irregularPoint = irregularPointArr[i];
            if (irregularPoint.contains(touchX, touchY)) {
                return irregularPoint;
            }
            i++;
        }
        for (IrregularLine irregularLine2 : this.edges) {
            if (Math.abs(irregularLine2.distanceToLine(touchX, touchY)) < 60.0f) {
                float distanceToCenter = irregularLine2.distanceToCenter(touchX, touchY);
                if (distanceToCenter < nearestDistance) {
                    irregularLine = irregularLine2;
                    nearestDistance = distanceToCenter;
                }
            }
        }
        return irregularLine;
    }

    /**
     * Gives x,y pairs for corners 0 to 3 as fractions of cropRect, after subtracting the default
     * padding from each coordinate.
     */
    public float[] getNormalizedCorners() {
        if (!hasValidCorners()) {
            // Without valid corners this falls back to the full unit square, in the order
            // top-left, top-right, bottom-right, bottom-left.
            return new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
        }
        float[] fArr = new float[8];
        int defaultPadding = CropDimensions.getDefaultPadding();
        for (int i = 0; i < 4; i++) {
            IrregularPoint irregularPoint = this.corners[i];
            int xIndex = i * 2;
            // With a padding of 8 px and a cropRect 400 wide, a corner at x 208 gives (208 - 8) /
            // 400 = 0.5.
            fArr[xIndex] = (irregularPoint.getX() - defaultPadding) / this.cropRect.width();
            fArr[xIndex + 1] = (irregularPoint.getY() - defaultPadding) / this.cropRect.height();
        }
        return fArr;
    }

    public IrregularPoint[] getCorners() {
        return this.corners;
    }

    /**
     * Same normalization as getNormalizedCorners, but the corner identical to the first point
     * takes pointF's position and the one identical to the second takes pointF2's. A corner
     * matching both uses pointF. Unlike getNormalizedCorners, this has no fallback when corners
     * are missing.
     */
    public float[] getCornersWithMoved(IrregularPoint irregularPoint, PointF pointF, IrregularPoint irregularPoint2, PointF pointF2) {
        float[] fArr = new float[8];
        int defaultPadding = CropDimensions.getDefaultPadding();
        for (int i = 0; i < 4; i++) {
            IrregularPoint irregularPoint3 = this.corners[i];
            if (irregularPoint3 == irregularPoint) {
                int xIndex = i * 2;
                fArr[xIndex] = (pointF.x - defaultPadding) / this.cropRect.width();
                fArr[xIndex + 1] = (pointF.y - defaultPadding) / this.cropRect.height();
            } else if (irregularPoint3 == irregularPoint2) {
                int xIndex = i * 2;
                fArr[xIndex] = (pointF2.x - defaultPadding) / this.cropRect.width();
                fArr[xIndex + 1] = (pointF2.y - defaultPadding) / this.cropRect.height();
            } else {
                int xIndex = i * 2;
                fArr[xIndex] = (irregularPoint3.getX() - defaultPadding) / this.cropRect.width();
                fArr[xIndex + 1] = (irregularPoint3.getY() - defaultPadding) / this.cropRect.height();
            }
        }
        return fArr;
    }

    /**
     * Only corner 0 is checked for null; the other three are not, so readiness depends on the
     * ready flag.
     */
    public boolean hasValidCorners() {
        IrregularPoint[] irregularPointArr = this.corners;
        return irregularPointArr != null && irregularPointArr.length == 4 && irregularPointArr[0] != null && this.ready;
    }

    /**
     * True when all four corners exist and each lies inside cropRect, or when cropRect is null.
     */
    public boolean isQuadValid() {
        IrregularPoint[] irregularPointArr = this.corners;
        if (irregularPointArr[0] == null || irregularPointArr[1] == null || irregularPointArr[2] == null || irregularPointArr[3] == null) {
            return false;
        }
        for (IrregularPoint irregularPoint : irregularPointArr) {
            if (irregularPoint == null) {
                return false;
            }
            RectF rectF = this.cropRect;
            if (rectF != null && !isInsideRect(rectF, irregularPoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the isQuadValid checks and then three more. Each edge must be at least 60 units long.
     * No corner may lie within 10 units of the line of an edge it does not belong to.
     */
    public boolean isConvex() {
        IrregularPoint[] irregularPointArr = this.corners;
        if (irregularPointArr[0] == null || irregularPointArr[1] == null || irregularPointArr[2] == null || irregularPointArr[3] == null) {
            return false;
        }
        for (IrregularPoint irregularPoint : irregularPointArr) {
            if (irregularPoint == null) {
                return false;
            }
            RectF rectF = this.cropRect;
            if (rectF != null && !isInsideRect(rectF, irregularPoint)) {
                return false;
            }
        }
        for (int i = 0; i < 4; i++) {
            IrregularPoint[] irregularPointArr2 = this.corners;
            // A 50-unit edge from (0,0) to (30,40) fails here.
            if (((float) distance(irregularPointArr2[i], irregularPointArr2[(i + 1) % irregularPointArr2.length])) < 60.0f) {
                return false;
            }
        }
        for (IrregularPoint irregularPoint2 : this.corners) {
            for (IrregularLine irregularLine : this.edges) {
                // An edge ending at this corner is skipped, since the corner always lies on its
                // own line.
                if (irregularLine.getPointA() != irregularPoint2 && irregularLine.getPointB() != irregularPoint2 && Math.abs(irregularLine.distanceToLine(irregularPoint2.getX(), irregularPoint2.getY())) < 10.0f) {
                    return false;
                }
            }
        }
        // the cross products of consecutive edges must all keep one sign
        float lastCross = 0.0f;
        IrregularPoint[] irregularPointArr3 = this.corners;
        int length = irregularPointArr3.length;
        for (int cornerIndex = 0; cornerIndex < length; cornerIndex++) {
            IrregularPoint[] irregularPointArr4 = {irregularPointArr3[cornerIndex], irregularPointArr3[(cornerIndex + 1) % length], irregularPointArr3[(cornerIndex + 2) % length]};
            float x = (irregularPointArr4[1].getX() - irregularPointArr4[0].getX()) * (irregularPointArr4[2].getY() - irregularPointArr4[0].getY());
            float y = (irregularPointArr4[1].getY() - irregularPointArr4[0].getY()) * (irregularPointArr4[2].getX() - irregularPointArr4[0].getX());
            // A zero product means three collinear corners; it leaves the last sign unchanged. For
            // the square (0,0), (100,0), (100,100), (0,100), the first triple gives 100*100 -
            // 0*100 = 10000, and each later triple keeps that positive sign.
            if (x - y != 0.0f) {
                if (lastCross * (x - y) < 0.0f) {
                    return false;
                }
                lastCross = x - y;
            }
        }
        return true;
    }

    /**
     * Calls restore on every corner, so all four must already be set.
     */
    public void refreshCorners() {
        for (IrregularPoint irregularPoint : this.corners) {
            irregularPoint.restore();
        }
    }

    public void setCropRect(RectF rectF) {
        this.cropRect = rectF;
    }

    public void setLines(CropPointPairs pointPairs) {
        this.lines = pointPairs;
    }

    /**
     * Indexes of 4 or more are ignored and the model is returned unchanged. Each accepted call
     * replaces corner cornerIndex and builds new edge objects from the current corners, some of
     * which may still be null until all four are set.
     */
    public CropQuadModel setCorner(int cornerIndex, float cornerX, float cornerY) {
        if (cornerIndex < 4) {
            IrregularPoint irregularPoint = new IrregularPoint(cornerIndex, cornerX, cornerY);
            this.corners[cornerIndex] = irregularPoint;
            IrregularLine[] irregularLineArr = this.edges;
            IrregularLine irregularLine = new IrregularLine(this.corners[0], this.corners[1], "top", this);
            irregularLineArr[0] = irregularLine;
            IrregularLine[] irregularLineArr2 = this.edges;
            IrregularLine irregularLine2 = new IrregularLine(this.corners[1], this.corners[2], "right", this);
            irregularLineArr2[1] = irregularLine2;
            IrregularLine[] irregularLineArr3 = this.edges;
            IrregularLine irregularLine3 = new IrregularLine(this.corners[2], this.corners[3], "bottom", this);
            irregularLineArr3[2] = irregularLine3;
            IrregularLine[] irregularLineArr4 = this.edges;
            IrregularLine irregularLine4 = new IrregularLine(this.corners[3], this.corners[0], "left", this);
            irregularLineArr4[3] = irregularLine4;
            // Each edge is linked to the edge before it, the edge after it and the edge across
            // from it, in top, right, bottom, left order.
            irregularLine.linkNeighbors(irregularLine4, irregularLine2, irregularLine3);
            IrregularLine[] irregularLineArr5 = this.edges;
            irregularLineArr5[1].linkNeighbors(irregularLineArr5[0], irregularLineArr5[2], irregularLineArr5[3]);
            IrregularLine[] irregularLineArr6 = this.edges;
            irregularLineArr6[2].linkNeighbors(irregularLineArr6[1], irregularLineArr6[3], irregularLineArr6[0]);
            IrregularLine[] irregularLineArr7 = this.edges;
            irregularLineArr7[3].linkNeighbors(irregularLineArr7[2], irregularLineArr7[0], irregularLineArr7[1]);
            for (IrregularLine irregularLine5 : this.edges) {
                irregularLine5.setSnapController(this);
            }
            for (IrregularPoint irregularPoint2 : this.corners) {
                // Corners not yet set are still null here, so they are skipped.
                if (irregularPoint2 != null) {
                    irregularPoint2.setSnapController(this);
                }
            }
        }
        return this;
    }

    /**
     * Sets the same snap radius on every corner; all four must be set.
     */
    public void scaleCorners(float snapRadius) {
        for (IrregularPoint irregularPoint : this.corners) {
            irregularPoint.setSnapRadius(snapRadius);
        }
    }

    public void setReady(boolean isReady) {
        this.ready = isReady;
    }
}
