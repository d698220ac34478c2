/*
 * Models one draggable edge of a four-corner crop quad: it spans two IrregularPoint corners and
 * links to the edges before and after it and to the opposite edge. moveTo compares the touch's
 * signed distance to this edge with its distance to the opposite edge. When that ratio is under
 * 0.5 in magnitude, it first asks a background edge-snap task, waiting at most 50 ms, to lay the
 * edge on a detected line; otherwise it slides the edge by stretching its neighbours, and falls
 * back to shifting one corner when the quad would stop being convex. startMove must begin each
 * drag, linkNeighbors must run before any moveTo, and the snap controller and snap source must be
 * CropQuadModel instances.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;

import com.alrivik.feature.study.main.util.VibrateHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IrregularLine implements CropPointListener {
    private IrregularPoint pointA;
    private IrregularPoint pointB;
    private float lastX;
    private float lastY;
    /**
     * Set once a drag has switched to shifting single corners; startMove clears it, and while it
     * is set moveTo no longer resizes the neighbouring edges.
     */
    private boolean moving = false;
    /**
     * The snap result from the last vibration, compared with new results so that one snap does not
     * vibrate twice.
     */
    private CropState snapResult;
    private boolean snapped = false;
    /**
     * Optional; when null, clamping is skipped and the corner-shifting path of moveTo is never
     * reached, since moving only turns true after calls on this object.
     */
    private CropMarker snapController;
    private IrregularLine previousLine;
    private IrregularLine nextLine;
    private SnapSource snapSource;
    /**
     * The opposite edge, used only as the denominator of the distance ratio in moveTo.
     */
    private IrregularLine crossLine;
    private String edgeName;

    /**
     * Returns the point where the line through a, perpendicular to ab, meets the line through p,
     * parallel to ab, by solving the two line equations with Cramer's rule. Example: a=(0,0),
     * b=(1,0), p=(5,3) gives (0,3). If a equals b, the determinant dot is 0 and the float
     * divisions give NaN or infinity.
     */
    public static PointF intersect(PointF a, PointF b, PointF p) {
        float[] line1 = new float[3];
        line1[0] = b.y - a.y;
        line1[1] = a.x - b.x;
        line1[2] = (b.x * a.y) - (b.y * a.x);
        float a1 = line1[0];
        float b1 = line1[1];
        float a22 = 0.0f - a1;
        float c1 = (a.y * a1) - (a.x * b1);
        float c2 = 0.0f - (p.x * a1) - (p.y * b1);
        float dot = (a22 * a1) - (b1 * b1);
        return new PointF(((b1 * c1) - (c2 * a22)) / dot, ((c2 * b1) - (a1 * c1)) / dot);
    }

    private void logCoords(String key, List<Float> rect) {
        StringBuilder sb = new StringBuilder(key + ",[");
        for (Float value : rect) {
        }
    }

    public IrregularLine(IrregularPoint pointA2, IrregularPoint pointB2, String edgeName2, SnapSource snapSource2) {
        this.pointA = pointA2;
        this.pointB = pointB2;
        this.edgeName = edgeName2;
        this.snapSource = snapSource2;
    }

    public IrregularPoint getPointA() {
        return this.pointA;
    }

    public IrregularPoint getPointB() {
        return this.pointB;
    }

    /**
     * Each point keeps only one earlier position, so this undoes just the latest setPosition on
     * each corner; a null corner is skipped.
     */
    @Override
    public void restore() {
        IrregularPoint irregularPoint = this.pointA;
        if (irregularPoint != null) {
            irregularPoint.restore();
        }
        IrregularPoint irregularPoint2 = this.pointB;
        if (irregularPoint2 != null) {
            irregularPoint2.restore();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        // The touch is clamped before the change test, so a drag held against the bounds repeats
        // the same coordinates and does no further work.
        if (this.snapController != null) {
            PointF clampedPoint = ((CropQuadModel) this.snapController).clampToBounds(new PointF(x, y));
            x = clampedPoint.x;
            y = clampedPoint.y;
        }
        // Right after startMove, a first moveTo at the same point does nothing, because lastX and
        // lastY already hold it.
        if (x != this.lastX || y != this.lastY) {
            this.lastX = x;
            this.lastY = y;
            // Signed ratio of the distance to this edge over the distance to the opposite edge.
            // Example: 10 px from this edge and 40 px from the opposite one gives 0.25 in
            // magnitude, inside the 0.5 window. A zero opposite distance makes the ratio infinite
            // or NaN, and then neither branch below runs.
            float ratioLine = distanceToLine(x, y) / this.crossLine.distanceToLine(x, y);
            if (this.snapSource != null && ((CropQuadModel) this.snapSource).getLines() != null && ((double) Math.abs(ratioLine)) < 0.5d) {
                // Predicts where the two corners would land by scaling the neighbouring edges by 1
                // - ratio, without moving anything, so the snap task sees the candidate quad.
                PointF extendPointA = this.previousLine.extendPoint(-ratioLine, false);
                PointF extendPointB = this.nextLine.extendPoint(-ratioLine, true);
                final float[] points = ((CropQuadModel) this.snapSource).getCornersWithMoved(this.pointA, extendPointA, this.pointB, extendPointB);
                ArrayList<Float> moved = new ArrayList<>();
                // points holds the four corners as x,y pairs, eight floats in corner order 0 to 3.
                for (int i = 0; i < 8; i++) {
                    moved.add(Float.valueOf(points[i]));
                }
                logCoords("origin rect", moved);
                String lastEdge = this.edgeName;
                Object hLines = ((CropQuadModel) this.snapSource).getLines().toCorrectVectors();
                Object vLines = ((CropQuadModel) this.snapSource).getLines().toOriginVectors();
                long hashCode = System.currentTimeMillis();
                HashMap<String, Object> data = new HashMap<>();
                data.put("_task", "snap_line");
                Vector<Vector<Float>> sender = new Vector<>();
                for (int i2 = 0; i2 < 4; i2++) {
                    Vector<Float> item = new Vector<>();
                    item.add(Float.valueOf(points[i2 * 2]));
                    item.add(Float.valueOf(points[(i2 * 2) + 1]));
                    sender.add(item);
                }
                data.put("crop_quad", sender);
                data.put("h_lines", hLines);
                data.put("v_lines", vLines);
                data.put("edge_name", lastEdge);
                CountDownLatch countDownLatch = new CountDownLatch(1);
                final CropState[] response = new CropState[1];
                // The task fills response[0] and counts down the latch; both are local to this
                // call.
                ThreadManager.runInBackground(new EdgeSnapRunnable(data, hashCode, response, countDownLatch));
                try {
                    // Waits at most 50 ms. A result that comes later is never read, and an
                    // interrupt is swallowed; both leave result null, so the plain move runs
                    // instead.
                    countDownLatch.await(50, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    e.toString();
                }
                CropState result = response[0];
                if (result != null && result.isEdited() && result.getPoints() != null && result.getPoints().size() >= 8) {
                    int[] points2 = null;
                    // Maps the edge name to its two corner indices: top 0,1; right 1,2; bottom
                    // 2,3; left 3,0; any other name is treated as top.
                    switch (lastEdge) {
                        case "bottom":
                            points2 = new int[]{2, 3};
                            break;
                        case "left":
                            points2 = new int[]{3, 0};
                            break;
                        case "top":
                            points2 = new int[]{0, 1};
                            break;
                        case "right":
                            points2 = new int[]{1, 2};
                            break;
                        default:
                            points2 = new int[]{0, 1};
                            break;
                    }
                    logCoords("snap rect", result.getPoints());
                    // Snap coordinates are fractions of the crop rect, scaled by its size and
                    // shifted by the default padding on both axes. Example: x = 0.5 in an 800-wide
                    // rect with padding 20 puts the corner at 420.
                    float w = ((CropQuadModel) this.snapSource).getCropRect().width();
                    float h = ((CropQuadModel) this.snapSource).getCropRect().height();
                    this.pointA.setPosition((result.getPoints().get(points2[0] * 2).floatValue() * w) + CropDimensions.getDefaultPadding(), (result.getPoints().get((points2[0] * 2) + 1).floatValue() * h) + CropDimensions.getDefaultPadding());
                    this.pointB.setPosition((result.getPoints().get(points2[1] * 2).floatValue() * w) + CropDimensions.getDefaultPadding(), (result.getPoints().get((points2[1] * 2) + 1).floatValue() * h) + CropDimensions.getDefaultPadding());
                    // The corners have already moved; the phone vibrates only on entering a snap
                    // or when the new snap differs from the stored one.
                    if (this.snapped && (this.snapResult == null || result.isSameCrop(this.snapResult))) {
                        return;
                    }
                    this.snapped = true;
                    this.snapResult = result;
                    VibrateHelper.vibrate();
                    return;
                }
            }
            // The plain move, also reached when snapping was not possible or gave nothing usable;
            // a move outside the 0.5 window leaves the edge and the snapped flag as they are.
            if (((double) Math.abs(ratioLine)) < 0.5d) {
                this.snapped = false;
                boolean touch = this.moving;
                if (!touch) {
                    // Resizes the previous edge at its pointB end and the next edge at its pointA
                    // end by 1 - ratio, clamped to the bounds.
                    this.previousLine.movePoint(-ratioLine, false);
                    this.nextLine.movePoint(-ratioLine, true);
                    // If that breaks convexity, restore() sets this edge's two corners back one
                    // step and the drag switches to shifting single corners.
                    if (this.snapController != null && !((CropQuadModel) this.snapController).isConvex()) {
                        restore();
                        touch = true;
                    }
                }
                if (touch) {
                    // Shifts pointA across the edge until it lies on the line through the touch
                    // parallel to the edge, then clamps it.
                    PointF intersectionPoint = intersect(new PointF(this.pointA.getX(), this.pointA.getY()), new PointF(this.pointB.getX(), this.pointB.getY()), new PointF(x, y));
                    PointF p1 = ((CropQuadModel) this.snapController).clampToBounds(intersectionPoint);
                    this.pointA.setPosition(p1.x, p1.y);
                    // If pointA breaks convexity, it is put back and pointB gets the same shift;
                    // if that also fails, pointB is put back and moving stays as it was.
                    if (!((CropQuadModel) this.snapController).isConvex()) {
                        this.pointA.restore();
                        PointF intersectionPoint2 = intersect(new PointF(this.pointB.getX(), this.pointB.getY()), new PointF(this.pointA.getX(), this.pointA.getY()), new PointF(x, y));
                        PointF p2 = ((CropQuadModel) this.snapController).clampToBounds(intersectionPoint2);
                        this.pointB.setPosition(p2.x, p2.y);
                        if (((CropQuadModel) this.snapController).isConvex()) {
                            this.moving = true;
                            return;
                        }
                        this.pointB.restore();
                    } else {
                        this.moving = true;
                    }
                }
            }
        }
    }

    @Override
    public void onOutOfBounds() {
    }

    /**
     * Records the touch as the baseline for the first moveTo and clears moving, so resizing the
     * neighbours is tried again in the new drag.
     */
    @Override
    public void startMove(float x, float y) {
        this.lastX = x;
        this.lastY = y;
        this.moving = false;
    }

    /**
     * Signed perpendicular distance from (x, y) to the infinite line through the two corners, from
     * the line equation Ax + By + C = 0. Example: with corners (0,0) and (10,0), the point (3,4)
     * gives -4 and the point (3,-4) gives 4. Coincident corners divide by zero.
     */
    public float distanceToLine(float x, float y) {
        float a = this.pointA.getX();
        float b = this.pointA.getY();
        float c = this.pointB.getX();
        float d = this.pointB.getY();
        float A = d - b;
        float B = a - c;
        float C = (c * b) - (a * d);
        return (float) (((A * x) + (B * y) + C) / Math.sqrt((double) ((A * A) + (B * B))));
    }

    /**
     * Unsigned distance from (x, y) to the midpoint of the edge.
     */
    public float distanceToCenter(float x, float y) {
        PointF center = new PointF((this.pointA.getX() + this.pointB.getX()) / 2.0f, (this.pointA.getY() + this.pointB.getY()) / 2.0f);
        float dx = center.x - x;
        float dy = center.y - y;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    /**
     * True after a move ends on a snap; the next in-window move that does not snap clears it.
     */
    public boolean isSnapped() {
        return this.snapped;
    }

    /**
     * Moves one end of this edge so that its length from the fixed end is multiplied by 1 + ratio,
     * clamped when a snap controller is set. With pointAIsOpposite true, pointB stays and pointA
     * moves; otherwise pointA stays and pointB moves. Example: A=(0,0), B=(10,0), ratio -0.2 and
     * false moves B to (8,0).
     */
    public void movePoint(float ratio, boolean pointAIsOpposite) {
        PointF outerPoint;
        if (pointAIsOpposite) {
            float anchorX = this.pointB.getX();
            float lengthFactor = ratio + 1.0f;
            outerPoint = new PointF(anchorX + ((this.pointA.getX() - this.pointB.getX()) * lengthFactor), this.pointB.getY() + (((this.pointA.getY() - this.pointB.getY()) * lengthFactor)));
        } else {
            float anchorX = this.pointA.getX();
            float lengthFactor = ratio + 1.0f;
            outerPoint = new PointF(anchorX + ((this.pointB.getX() - this.pointA.getX()) * lengthFactor), this.pointA.getY() + ((((this.pointB.getY() - this.pointA.getY()) * lengthFactor))));
        }
        if (this.snapController != null) {
            outerPoint = ((CropQuadModel) this.snapController).clampToBounds(outerPoint);
        }
        if (pointAIsOpposite) {
            this.pointA.setPosition(outerPoint.x, outerPoint.y);
        } else {
            this.pointB.setPosition(outerPoint.x, outerPoint.y);
        }
    }

    /**
     * The same computation as movePoint, but it only returns the point, unclamped, and leaves both
     * corners untouched.
     */
    public PointF extendPoint(float ratio, boolean pointAIsOpposite) {
        if (pointAIsOpposite) {
            return new PointF(this.pointB.getX() + ((this.pointA.getX() - this.pointB.getX()) * (1.0f + ratio)), this.pointB.getY() + ((this.pointA.getY() - this.pointB.getY()) * (1.0f + ratio)));
        }
        return new PointF(this.pointA.getX() + ((this.pointB.getX() - this.pointA.getX()) * (1.0f + ratio)), this.pointA.getY() + ((this.pointB.getY() - this.pointA.getY()) * (1.0f + ratio)));
    }

    public void setSnapController(CropMarker controller) {
        this.snapController = controller;
    }

    /**
     * Must run before moveTo, which uses crossLine on every changed move and the neighbours
     * whenever the ratio falls in the 0.5 window, with no null checks.
     */
    public void linkNeighbors(IrregularLine prev, IrregularLine next, IrregularLine cross) {
        this.previousLine = prev;
        this.nextLine = next;
        this.crossLine = cross;
    }

    @Override
    public String toString() {
        return "IrregularLine{pointA=" + this.pointA + ", pointB=" + this.pointB + '}';
    }
}
