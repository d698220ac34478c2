/*
 * Holds one loaded native ad. The id and the NativeAd are fixed at construction and must not be
 * null. The scene, horizontal margin and optional LayoutInfo are public mutable fields that
 * callers set afterwards. toString prints every field, and LayoutInfo prints its arrays element by
 * element.
 */
package app.ad.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.NativeAd;

import java.util.Arrays;

public class AdInfo {
    @NonNull
    public final String adId;
    @NonNull
    public final NativeAd nativeAd;
    /**
     * May stay null, and toString then prints the word null inside the quotes.
     */
    @Nullable
    public String scene;
    public int horizontalMargin;
    @Nullable
    public LayoutInfo layoutInfo;

    public AdInfo(@NonNull String adId, @NonNull NativeAd nativeAd) {
        this.adId = adId;
        this.nativeAd = nativeAd;
    }

    @Override
    public String toString() {
        // The labels here differ from the field names (for example mHorizonalMargin), so anything
        // matching this log text must use these labels.
        return "AdInfo{" +
                "id='" + adId + '\'' +
                ", nativeAd=" + nativeAd +
                ", scene='" + scene + '\'' +
                ", mHorizonalMargin=" + horizontalMargin +
                ", mLayoutInfo=" + layoutInfo +
                '}';
    }

    public static class LayoutInfo {
        public int layoutId;
        @NonNull
        public int[] adSize = new int[2];
        @NonNull
        public int[] mediaSize = new int[2];

        @Override
        public String toString() {
            return "LayoutInfo{" +
                    "mLayoutId=" + layoutId +
                    ", mAdSize=" + Arrays.toString(adSize) +
                    ", mMediaSize=" + Arrays.toString(mediaSize) +
                    '}';
        }
    }
}
