/*
 * Holds a detection layout mode and its normalized corner coordinates, with helpers that reduce a
 * multi-point layout to four corners or copy out a sub-quad. The constructor fills null points
 * with a full-frame layout for the mode. It then clamps every value into 0..1, e.g. -0.02 to 0 and
 * 1.3 to 1, writing into the array it was given. The point orders that toFourCorners and
 * copyPoints rely on are those listed in the comment above the ORDER constants.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

public class SmartDetResult {

    private final SmartDetMode mode;
    //都是归一化坐标
    private final float[] points;

    public SmartDetResult(SmartDetMode mode, float[] points) {
        this.mode = mode;
        if (points == null) {
            switch (mode) {
                case FOUR_POINTS:
                    this.points = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                    break;
                case TOP_BOTTOM:
                    this.points = new float[]{0f, 0f, 1f, 0f, 1f, 0.5f, 1f, 1f, 0f, 1f, 0f, 0.5f};
                    break;
                case LEFT_RIGHT:
                    this.points = new float[]{0f, 0f, 0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 1f, 0f, 1f};
                    break;
                default:
                    this.points = new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
            }
        } else {
            this.points = points;
        }
        for (int i = 0; i < this.points.length; i++) {
            if (this.points[i] < 0) {
                this.points[i] = 0;
            } else if (this.points[i] > 1) {
                this.points[i] = 1;
            }
        }
    }

    //四点：A4 左上、右上、右下、左下； 上下：左上、右上、右中、右下、左下、左中 ； 左右：前左、前上、右上、 右下、后下、后左
    public static final int[] ORDER_A = new int[]{0, 1, 2, 5};
    /**
     * On the default six-point layouts, ORDER_A picks the top half (0,0)(1,0)(1,0.5)(0,0.5) of the
     * top-bottom layout and ORDER_B its bottom half, while ORDER_C and ORDER_D pick the left and
     * right halves of the left-right layout.
     */
    public static final int[] ORDER_B = new int[]{5, 2, 3, 4};
    public static final int[] ORDER_C = new int[]{0, 1, 4, 5};
    public static final int[] ORDER_D = new int[]{1, 2, 3, 4};

    /**
     * Writes into source, not target: pair i of source gets point order[i] of target, e.g. ORDER_B
     * puts target floats 10 and 11 into source 0 and 1. It returns false without writing when
     * either array holds fewer than two floats per order entry.
     */
    public static boolean copyPoints(float[] source, float[] target, int[] order) {
        if (source == null
                || target == null
                || order == null
                || source.length < order.length * 2
                || target.length < order.length * 2) {
            return false;
        }
        for (int i = 0; i < order.length; i++) {
            source[2 * i] = target[2 * order[i]];
            source[2 * i + 1] = target[2 * order[i] + 1];
        }
        return true;
    }

    public float[] toFourCorners() {
        float[] res = new float[8];
        //从多点结果中取出四个角点
        switch (mode.ordinal()) {
            case 3:
                res[0] = points[0];
                res[1] = points[1];
                res[2] = points[2];
                res[3] = points[3];
                res[4] = points[6];
                res[5] = points[7];
                res[6] = points[8];
                res[7] = points[9];
                break;
            case 2:
                res[0] = points[0];
                res[1] = points[1];
                res[2] = points[4];
                res[3] = points[5];
                res[4] = points[6];
                res[5] = points[7];
                res[6] = points[10];
                res[7] = points[11];
                break;
            case 1:
            case 0:
                return points;
            default:
                return null;
        }
        return res;
    }

    public SmartDetMode getMode() {
        return mode;
    }

    public float[] getPoints() {
        return points;
    }

    /** All detected points (normalized), six points for the two-part layouts; same as getPoints. */
    public float[] getCorners() {
        return getPoints();
    }

    /** The four outer corners of the detected points, as toFourCorners gives them. */
    public float[] getEdgePoints() {
        return toFourCorners();
    }
}
