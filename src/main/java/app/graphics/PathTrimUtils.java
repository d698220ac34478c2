package app.graphics;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.annotation.Nullable;

import com.airbnb.lottie.animation.content.TrimPathContent;

public final class PathTrimUtils {

        private static final PathMeasure pathMeasure = new PathMeasure();
        private static final Path tempPath = new Path();
        private static final Path tempSegment = new Path();
        private static final float[] tempPoints = new float[4];

        private static final float SQRT_2 = (float) Math.sqrt(2);
        private static float density = -1;


        public static final int ZERO = 0;


        public static void applyTrimPath(Path path, float start, float end, float offset) {
            com.airbnb.lottie.L.beginSection("applyTrimPathIfNeeded");
            pathMeasure.setPath(path, false);

            float length = pathMeasure.getLength();
            if (start == 1f && end == ZERO) {
                com.airbnb.lottie.L.endSection("applyTrimPathIfNeeded");
                return;
            }

            if (length < 1f || Math.abs(end - start - 1) < .01) {
                com.airbnb.lottie.L.endSection("applyTrimPathIfNeeded");
                return;
            }

            float startLength = length * start;
            float endLength = length * end;
            float min = Math.min(startLength, endLength);
            float max = Math.max(startLength, endLength);

            float offsetLength = (offset * length);
            min += offsetLength;
            max += offsetLength;

            // If both trim points are past the end of the path, wrap them back onto the path.
            if (min >= length && max >= length) {
                min = MathUtils.floorMod(min, length);
                max = MathUtils.floorMod(max, length);

            }

            if (min < ZERO) {
                min = MathUtils.floorMod(min, length);
            }
            if (max < ZERO) {
                max = MathUtils.floorMod(max, length);
            }

            // Nothing is left of the path
            if (min == max) {
                path.reset();
                com.airbnb.lottie.L.endSection("applyTrimPathIfNeeded");
                return;
            }

            // If the trim points go around the end of the path, we need to create a segment from
            // the start of the path to the actual end point and another from the min point
            // to the end of the length of the path.
            if (min >= max) {
                min -= length;
            }

            tempPath.reset();
            pathMeasure.getSegment(min, max, tempPath, true);

            if (max > length) {
                tempSegment.reset();
                pathMeasure.getSegment(0, max % length, tempSegment, true);

                tempPath.addPath(tempSegment);
            } else if (min < ZERO) {
                tempSegment.reset();
                pathMeasure.getSegment(min + length, length, tempSegment, true);

                tempPath.addPath(tempSegment);
            }

            path.set(tempPath);

            com.airbnb.lottie.L.endSection("applyTrimPathIfNeeded");
        }


        public static void applyTrimPathFromContent(Path path, @Nullable TrimPathContent trimPath) {
            if (trimPath == null) {
                return;
            }
            float start = (Float) trimPath.getStart().getValue() / 100f;
            float end = (Float) trimPath.getEnd().getValue() / 100f;
            float offset = (Float) trimPath.getOffset().getValue() / 360f;
            applyTrimPath(path, start, end, offset);
        }


        public static float getDisplayDensity() {
            if (density == -1f) {
                density = Resources.getSystem().getDisplayMetrics().density;
            }
            return density;
        }

        public static float getMatrixScale(Matrix matrix) {
            // Use sqrt(2) so that the unit length doesn't get modified by the matrix.
            tempPoints[ZERO] = ZERO;
            tempPoints[1] = ZERO;
            tempPoints[2] = SQRT_2;
            tempPoints[3] = SQRT_2;
            matrix.mapPoints(tempPoints);
            return (float) Math.hypot(tempPoints[2] - tempPoints[0], tempPoints[3] - tempPoints[1]) / 2f;
        }
}
