/*
 * Supplies crop work as a list of crop states that complete asynchronously, plus an optional point
 * array for each index.
 */
package app.scan;

import com.alrivik.feature.study.edit.crop.CropState2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.google.common.util.concurrent.ListenableFuture;

public interface CropDataSource {
    public @NotNull List<ListenableFuture<CropState2>> getCropItems();
    public @Nullable float[] getPoints(int index);
}
