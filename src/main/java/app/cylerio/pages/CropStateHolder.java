/*
 * Holds one nullable PaperScanOcrManager reference that callers set and read back. Nothing is
 * validated, and the value starts as null.
 */
package app.cylerio.pages;

import com.alrivik.feature.study.edit.PaperScanOcrManager;

import org.jetbrains.annotations.Nullable;

public final class CropStateHolder {

    @Nullable
    private PaperScanOcrManager cropState;

    @Nullable
    public final PaperScanOcrManager getCropState() {
        return cropState;
    }

    public final void setCropState(@Nullable PaperScanOcrManager cropState) {
        this.cropState = cropState;
    }
}
