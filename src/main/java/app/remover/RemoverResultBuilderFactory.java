/*
 * Chooses the request builder that matches a remover layer's concrete class.
 */
package app.remover;

public class RemoverResultBuilderFactory {
    /**
     * Checks the layer's class in a fixed order and returns null for any layer it does not
     * recognise, so callers must handle null.
     */
    public static RemoverResultBuilder<? extends RemoverLayer> createResultBuilder(RemoverLayer layer) {
        if(layer instanceof EraseLayer) {
            return new GeneralRemoverResultBuilder();
        }
        if (layer instanceof HandwriteRemoveLayer) {
            return new HandwriteRemoverResultBuilder();
        }
        if (layer instanceof WatermarkRemoveLayer) {
            return new WatermarkRemoverResultBuilder();
        }
        if (layer instanceof RemoveAnswerLayer) {
            return new AnswerRemoverResultBuilder();
        }

        if(layer instanceof TranslateLayer) {
            return new TranslateRequestHandler();
        }
        return null;
    }
}
