/*
 * Turns one kind of remover layer, together with the destination image, into a server request. It
 * may return null when no request can be made.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.PaperInfo;
import app.remover.RemoverLayer.RemoverRequest;

public interface RemoverResultBuilder<T> {
    @Nullable
    RemoverRequest build(@NonNull T layer, @NonNull PaperInfo dstImage);
}
