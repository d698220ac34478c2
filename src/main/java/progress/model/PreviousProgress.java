/*
 * Immutable value like NextProgress that also records a current character and its width; only
 * progress has a getter, while all five fields take part in equality, hashing and toString.
 */
package progress.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreviousProgress {
    private final int currentIndex;
    private final double offsetPercentage;
    private final double progress;
    private final char currentChar;
    private final float currentWidth;

    public PreviousProgress(int currentIndex, double offsetPercentage, double progress, char currentChar, float currentWidth) {
        this.currentIndex = currentIndex;
        this.offsetPercentage = offsetPercentage;
        this.progress = progress;
        this.currentChar = currentChar;
        this.currentWidth = currentWidth;
    }

    public final double getProgress() {
        return progress;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof PreviousProgress)) return false;
        PreviousProgress that = (PreviousProgress) other;
        if (this.currentIndex != that.currentIndex) return false;
        if (Double.compare(this.offsetPercentage, that.offsetPercentage) != 0) return false;
        if (Double.compare(this.progress, that.progress) != 0) return false;
        if (this.currentChar != that.currentChar) return false;
        // Float.compare treats NaN widths as equal and 0.0f and -0.0f as different, consistent
        // with Float.hashCode below.
        return Float.compare(this.currentWidth, that.currentWidth) == 0;
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order with multiplier 31; e.g. index 1, both doubles
        // 0.0, char 'a' (97) and width 0f give (((1*31+0)*31+0)*31+97)*31+0 = 926528.
        int result = currentIndex;
        result = result * 31 + Double.hashCode(offsetPercentage);
        result = result * 31 + Double.hashCode(progress);
        result = result * 31 + Character.hashCode(currentChar);
        result = result * 31 + Float.hashCode(currentWidth);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "PreviousProgress(currentIndex=" + currentIndex + ", offsetPercentage=" + offsetPercentage + ", progress=" + progress + ", currentChar=" + currentChar + ", currentWidth=" + currentWidth + ")";
    }
}
