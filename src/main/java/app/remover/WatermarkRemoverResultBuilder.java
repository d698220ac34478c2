/*
 * Builds the watermark removal request, which is a RemoverRequest typed "watermark_remover" with
 * null params and extras; its inputs are ignored.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.PaperInfo;
import app.remover.RemoverLayer.RemoverRequest;

public class WatermarkRemoverResultBuilder implements RemoverResultBuilder<WatermarkRemoveLayer> {
    @Nullable
    @Override
    public RemoverRequest build(@NonNull WatermarkRemoveLayer layer, @NonNull PaperInfo dstImage) {
        RemoverRequest removerRequest = new RemoverRequest();
        removerRequest.type = "watermark_remover";
        return removerRequest;
    }
}
