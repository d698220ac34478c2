/*
 * Builds the handwriting removal request, which is a RemoverRequest typed "handwriting_remover"
 * with null params and extras; its inputs are ignored.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.PaperInfo;
import app.remover.RemoverLayer.RemoverRequest;

public class HandwriteRemoverResultBuilder implements RemoverResultBuilder<HandwriteRemoveLayer> {
    @Nullable
    @Override
    public RemoverRequest build(@NonNull HandwriteRemoveLayer layer, @NonNull PaperInfo dstImage) {
        RemoverRequest removerRequest = new RemoverRequest();
        removerRequest.type = "handwriting_remover";
        return removerRequest;
    }
}
