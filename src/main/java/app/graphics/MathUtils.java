/*
 * Static helpers for adding points, clamping, integer floor modulo and Lottie key-path matching.
 * PathTrimUtils uses floorMod to wrap trim positions onto a path's length.
 */
package app.graphics;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;

public class MathUtils {

      public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }


        /**
         * If min exceeds max, the result is always min.
         */
        public static float clamp(float n, float min, float max) {
            return Math.max(min, Math.min(max, n));
        }


        // Floor modulo of the values truncated to integers
        static int floorMod(float x, float y) {
            int xInt = (int) x;
            int yInt = (int) y;
            // Both values are truncated first, so a y between -1 and 1 becomes 0 and this division
            // throws ArithmeticException.
            int quotient = xInt / yInt;
            // if the signs are different and modulo not zero, round down
            if (((xInt ^ yInt) < 0) && (xInt % yInt != 0)) {
                quotient--;
            }
            // Example: x = -7, y = 3. The quotient -2 is lowered to -3, and the result is -7 + 9 =
            // 2, which takes the sign of y.
            return xInt - yInt * quotient;
        }

        public static void addMatchingChild(KeyPath parent, int depth,
                                            List<KeyPath> additionalKeysPath, KeyPath keyPath,
                                            KeyPathElementContent child) {
            // The child's resolved path is added only when the parent key path fully matches the
            // child's name at this depth.
            if (parent.fullyResolvesTo(child.getName(), depth)) {
                additionalKeysPath.add(keyPath.addKey(child.getName()).resolve(child));
            }
        }
}
