/*
 * Picks a camera preview size for each capture mode from the device's supported sizes and writes
 * the result into that mode's CaptureModeConfig. Sizes are first grouped into 4:3 and 16:9
 * buckets, with a tolerance for sides padded to multiples of 16; other ratios get buckets of their
 * own, which the later steps never read. Each mode then takes the 4:3 size whose area is closest
 * to its expected size, switching to a 16:9 size in some cases, while sizes already taken by
 * earlier modes are excluded. Rotations of 90 or 270 swap width and height around the matching.
 */
package com.alrivik.feature.study.main.camera;

import android.os.Build;
import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PreviewSizeSelector {
    public static final Rational ratio4x3 = new Rational(4, 3);
    public static final Rational ratio16x9 = new Rational(16, 9);
    private static final Size minPreviewSize = new Size(640, 480);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean selectPreviewSize(
        @NonNull Rational aspectRatio,
        @NonNull LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> captureModes,
        @NonNull List<Size> supportSizesMax, int rotation) {
        // group the supported sizes by aspect ratio, a size may fall into several groups
        Map<Rational, List<Size>> supportedAspectRatiosMax = new HashMap<>();
        List<Size> ratio4x3Max = new ArrayList<>();
        supportedAspectRatiosMax.put(ratio4x3, ratio4x3Max);
        List<Size> ratio16x9Max = new ArrayList<>();
        supportedAspectRatiosMax.put(ratio16x9, ratio16x9Max);

        for (Size subSize : supportSizesMax) {
            Rational subRate = null;
            for (Rational keyRate : supportedAspectRatiosMax.keySet()) {
                if (keyRate == null) {
                    continue;
                }
                // An equal ratio is accepted at any size; the 640x480 area minimum below only
                // applies to near matches.
                Rational rate = new Rational(subSize.getWidth(), subSize.getHeight());
                boolean match = false;
                if (keyRate.equals(rate)) {
                    match = true;
                } else {
                    if (area(subSize) < area(minPreviewSize)) {
                        continue;
                    }
                    int w = subSize.getWidth();
                    int h = subSize.getHeight();
                    Rational keyRateRotate = new Rational(keyRate.getDenominator(), keyRate.getNumerator());
                    // sides aligned to 16 may be padded, so compare them with a tolerance
                    if (w % 16 == 0 && h % 16 == 0) {
                        // Example for 16:9 and 1920x1088: height minus 16 is 1072, 1072*16/9 is
                        // about 1905.8, which lies inside 1904 to 1936 around the width, so the
                        // size joins the 16:9 bucket.
                        if (isWithinRatioTolerance(Math.max(0, h - 16), w, keyRate)) {
                            match = true;
                        } else {
                            match = isWithinRatioTolerance(Math.max(0, w - 16), h, keyRateRotate);
                        }
                    } else if (w % 16 == 0) {
                        match = isWithinRatioTolerance(h, w, keyRate);
                    } else if (h % 16 == 0) {
                        match = isWithinRatioTolerance(w, h, keyRateRotate);
                    }

                    if (!match) {
                        // Last resort: a width/height quotient within 0.1 of the bucket ratio
                        // still matches. 720x480 (1.5) fails the checks above and is 0.17 from 4:3
                        // and 0.28 from 16:9, so it ends up in a bucket of its own.
                        float minErr = 0.1F;
                        float subRateFloat = new Rational(subSize.getWidth(), subSize.getHeight()).floatValue();
                        if (Math.abs(subRateFloat - keyRate.floatValue()) <= minErr) {
                            match = true;
                        }
                    }
                }
                // A size can land in both buckets; subRate only records that some bucket took it.
                if (match) {
                    List<Size> sizeCaches = supportedAspectRatiosMax.get(keyRate);
                    if (!sizeCaches.contains(subSize)) {
                        sizeCaches.add(subSize);
                    }
                    subRate = keyRate;
                }
            }

            if (subRate == null) {
                //找不到存在new 一个
                subRate = new Rational(subSize.getWidth(), subSize.getHeight());
                supportedAspectRatiosMax.put(subRate, new ArrayList<>(Collections.singletonList(subSize)));
            }
        }

        List<Size> ratioStandardMax = supportedAspectRatiosMax.get(ratio4x3);
        List<Size> ratioWidescreenMax = supportedAspectRatiosMax.get(ratio16x9);
        boolean support16x9 = "1".equals(CMSService.getInstance().getParamConfig("camera_enable_16_9", "1"));
        // The two standard buckets always exist, so this only fails when no supported size is near
        // 4:3 or 16:9.
        if (ratioStandardMax.isEmpty() && ratioWidescreenMax.isEmpty()) {
            return false;
        }


        // Holds sizes chosen by earlier modes, in sensor orientation, so later modes in the map's
        // iteration order cannot pick the same size.
        List<Size> innerCache = new ArrayList<>();
        for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : captureModes.entrySet()) {
            Size expectSize = entry.getValue().getExpectSize();
            Size maxSize = entry.getValue().getOutputSize();
            // Swapped into sensor orientation so they compare with the supported sizes; the chosen
            // size is swapped back before being stored.
            expectSize = swapForRotation(rotation, expectSize);
            maxSize = swapForRotation(rotation, maxSize);
            if (expectSize != null) {
                Size targetStandardSize = findClosestSize(expectSize, ratioStandardMax, maxSize, innerCache);
                Size targetWidescreenSize = findClosestSize(expectSize, ratioWidescreenMax, maxSize, innerCache);
                expectSize.toString();
                Objects.toString(targetStandardSize);
                Objects.toString(targetWidescreenSize);
                // 16:9 only for normal capture modes and only when clearly larger than the 4:3 candidate
                if (targetStandardSize != null && targetWidescreenSize != null
                    && area(targetStandardSize) - area(expectSize) < 0
                    && area(targetWidescreenSize) - area(targetStandardSize) > 250000
                    && support16x9 && (entry.getKey() == CAPTURE_MODE.NORMAL || entry.getKey() == CAPTURE_MODE.HIGH_QUALITY)) {
                    // Example with no rotation, expecting 1920x1080 (2,073,600): a 4:3 pick of
                    // 1280x960 (1,228,800) is smaller, and 1920x1080 exceeds it by 844,800, so a
                    // normal mode takes the 16:9 size; against a 4:3 pick of 1600x1200 the gap is
                    // only 153,600 and 4:3 stays.
                    targetStandardSize = targetWidescreenSize;
                } else {
                    targetWidescreenSize = null;
                }
                targetStandardSize = swapForRotation(rotation, targetStandardSize);

                if (targetStandardSize != null) {
                    entry.getValue().setActualSize(targetStandardSize);
                    // The max size pads the chosen size by 100 in width and by aspectRatio*100 in
                    // height, truncated: 1600x1200 with a 4:3 ratio gives 1700x1333.
                    entry.getValue().setMaxSize(new Size(targetStandardSize.getWidth() + 100, (int) (targetStandardSize.getHeight() + aspectRatio.floatValue() * 100)));
                }
                // A mode with no candidate within its output size is marked unsupported, and a
                // null is then added to the cache.
                entry.getValue().setSupported(targetStandardSize != null);
                // Swapped again so the cache holds sensor-orientation sizes, the same form as the
                // bucket entries findClosestSize compares against.
                innerCache.add(swapForRotation(rotation, targetStandardSize));
            }
        }

        boolean retSupportRatio = true;
        Set<Size> supportedCache = new HashSet<>();
        // Stops at the first unsupported mode, or at the first mode whose actual size was already
        // recorded as an earlier mode's actual size.
        for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : captureModes.entrySet()) {
            if (!supportedCache.contains(entry.getValue().getActualSize())) {
                supportedCache.add(entry.getValue().getActualSize());
                if (entry.getValue().isSupported()) {
                    continue;
                }
            }
            retSupportRatio = false;
            break;
        }
        // So true needs every mode to report supported, with no two modes reporting the same
        // actual size.
        return retSupportRatio;
    }

    /**
     * Returns the size whose area differs least from the target's, skipping sizes larger in area
     * than maxSize and any in exceptSizes; ties keep the earlier size, and null means nothing
     * qualified.
     */
    @Nullable
    private static Size findClosestSize(@NonNull Size targetSize, @NonNull List<Size> ratioSizes, @Nullable Size maxSize, @NonNull List<Size> exceptSizes) {
        int dist = Integer.MAX_VALUE;
        Size closestSize = null;

        for (Size size : ratioSizes) {
            if (maxSize != null && area(maxSize) < area(size)) {
                continue;
            }
            int currentDist = Math.abs(area(size) - area(targetSize));
            if (currentDist < dist && !exceptSizes.contains(size)) {
                dist = currentDist;
                closestSize = size;
            }
        }
        return closestSize;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static Size swapForRotation(int rotation, @Nullable Size size) {
        if ((rotation == 90 | rotation == 270) && size != null) {
            return new Size(size.getHeight(), size.getWidth());
        } else {
            return size;
        }
    }

    public static int area(Size size) {
        return size.getHeight() * size.getWidth();
    }

    /**
     * check value for rational number
     *
     * @param value   value for check
     * @param compare target value
     * @param rate    fixed rational
     * @return true if value * rate lies within the tolerance around compare
     */
    private static boolean isWithinRatioTolerance(int value, int compare, Rational rate) {
        // The product value * numerator is computed in int before the division; the result must
        // lie strictly inside compare plus or minus 16, with the lower bound clamped at 0.
        double expectValueMulDenominator = (double) (value * rate.getNumerator()) / rate.getDenominator();
        final int tolerance = 16;
        return (expectValueMulDenominator > Math.max(0, compare - tolerance)) && (expectValueMulDenominator < compare + tolerance);
    }
}
