/*
 * Immutable value holding a current index, an offset percentage and a progress value, with
 * field-by-field equality, hashing and a readable toString.
 */
package progress.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NextProgress {
    private final int currentIndex;
    private final double offsetPercentage;
    private final double progress;

    public NextProgress(int currentIndex, double offsetPercentage, double progress) {
        this.currentIndex = currentIndex;
        this.offsetPercentage = offsetPercentage;
        this.progress = progress;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final double getOffsetPercentage() {
        return offsetPercentage;
    }

    public final double getProgress() {
        return progress;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof NextProgress)) return false;
        NextProgress that = (NextProgress) other;
        if (this.currentIndex != that.currentIndex) return false;
        // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, matching Double.hashCode
        // so equal objects always hash alike.
        if (Double.compare(this.offsetPercentage, that.offsetPercentage) != 0) return false;
        return Double.compare(this.progress, that.progress) == 0;
    }

    @Override
    public int hashCode() {
        int result = currentIndex;
        // Standard 31-multiplier combination; e.g. index 2 with both doubles 0.0 gives
        // (2*31+0)*31+0 = 1922.
        result = result * 31 + Double.hashCode(offsetPercentage);
        result = result * 31 + Double.hashCode(progress);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "NextProgress(currentIndex=" + currentIndex + ", offsetPercentage=" + offsetPercentage + ", progress=" + progress + ")";
    }
}
