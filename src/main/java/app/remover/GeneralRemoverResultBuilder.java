/*
 * Turns an EraseLayer into a "general_remover" request. It runs the layer's action key on the page
 * model's action executor and copies the detection mask and type from the resulting ScanExtras
 * into the request.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.PaperInfo;
import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverLayer.RemoverRequest;
import app.scan3.ScanExtras;

import java.util.HashMap;

public class GeneralRemoverResultBuilder implements RemoverResultBuilder<EraseLayer> {
    @Nullable
    @Override
    public RemoverRequest build(@NonNull EraseLayer eraseLayer, @NonNull PaperInfo dstImage) {
        RemoverRequest removerRequest = null;
        // The layer's model must also implement StudyEditDependencies, because the action executor
        // comes from it.
        ActionExecutor actionHandler = ((StudyEditDependencies) eraseLayer.getModel()).getActionHandler();
        ActionExecutor.ActionKey2 sourceKey = eraseLayer.getSource();
        // The action runs synchronously here, and its value must be a ScanExtras.
        ActionResult actionResult = ((ActionExecutor) actionHandler).execute(sourceKey);
        // When there is no result or no value, the method returns null and no request is built.
        if (actionResult != null && actionResult.getValue() != null) {
            ScanExtras scanExtras = (ScanExtras) actionResult.getValue();
            removerRequest = new RemoverRequest();
            removerRequest.params = new HashMap<>();
            removerRequest.extras = new HashMap<>();
            String type = scanExtras.detection.getType();
            removerRequest.type = "general_remover";
            // The mask goes in only when the detection has one, so the extras may end up without a
            // mask.
            if (scanExtras.detection.getMaskBase64() != null) {
                removerRequest.extras.put("mask_image_base64", scanExtras.detection.getMaskBase64());
            }
            // A non-null detection type goes both into extras under "general_remover_type" and
            // into params under "type".
            if (scanExtras.detection.getType() != null) {
                removerRequest.extras.put("general_remover_type", scanExtras.detection.getType());
                removerRequest.params.put("type", type);
            }
            // "business" is set whenever a request is built, even when the detection has no type.
            removerRequest.params.put("business", "object_detection");
        }
        return removerRequest;
    }
}
