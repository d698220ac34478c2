/*
 * Builds the server request for answer removal, which is a RemoverRequest carrying only the type
 * "answer_remover"; its params and extras stay null, and the layer and image are not read.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.PaperInfo;
import app.remover.RemoverLayer.RemoverRequest;

public class AnswerRemoverResultBuilder implements RemoverResultBuilder<RemoveAnswerLayer> {
    @Nullable
    @Override
    public RemoverRequest build(@NonNull RemoveAnswerLayer layer, @NonNull PaperInfo dstImage) {
        RemoverRequest removerRequest = new RemoverRequest();
        removerRequest.type = "answer_remover";
        return removerRequest;
    }
}
