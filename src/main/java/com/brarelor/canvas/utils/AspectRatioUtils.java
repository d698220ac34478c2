/*
 * Computes the largest size with a given "w:h" ratio that fits inside a container, returned as
 * {width, height}. A null, malformed, unparsable or non-positive ratio returns the container size
 * unchanged.
 */
package com.brarelor.canvas.utils;

public class AspectRatioUtils {
    public static int[] calculateAdjustedSize(String targetRatio, int containerWidth, int containerHeight) {
        if (targetRatio == null || !targetRatio.contains(":")) {
            return new int[]{containerWidth, containerHeight};
        }

        String[] ratioParts = targetRatio.split(":");
        if (ratioParts.length != 2) {
            return new int[]{containerWidth, containerHeight};
        }

        try {
            float ratioWidth = Float.parseFloat(ratioParts[0]);
            float ratioHeight = Float.parseFloat(ratioParts[1]);
            if (ratioWidth <= 0 || ratioHeight <= 0) {
                return new int[]{containerWidth, containerHeight};
            }

            float targetAspectRatio = ratioWidth / ratioHeight;
            float containerAspectRatio = (float) containerWidth / containerHeight;

            int finalWidth, finalHeight;

            // A container wider than the target keeps its height and narrows the width; otherwise
            // the width is kept. For example, "1:1" in 1920 × 1080 gives 1.78 > 1, so width =
            // round(1080 × 1) = 1080 and height = 1080.
            if (containerAspectRatio > targetAspectRatio) {
                finalWidth = Math.round(containerHeight * targetAspectRatio);
                finalHeight = containerHeight;
            } else {
                finalWidth = containerWidth;
                finalHeight = Math.round(containerWidth / targetAspectRatio);
            }

            return new int[]{finalWidth, finalHeight};

        } catch (Exception e) {
            return new int[]{containerWidth, containerHeight};
        }
    }
}
