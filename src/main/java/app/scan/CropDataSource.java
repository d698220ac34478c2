package app.scan;

import com.google.common.util.concurrent.p_2;
import com.alrivik.feature.study.edit.crop.CropState2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides crop states and per-index corner points.
 */
public interface CropDataSource {
    public @NotNull List<p_2<CropState2>> getCropItems();
    /**
     * Null when the index has no points.
     */
    public @Nullable float[] getPoints(int index);
}
