/*
 * Page context that also exposes the remover result and accepts a label.
 */
package app.paper.edit;

import app.remover.RemoverResultRepository;

public interface PaperPageStateHolder extends PaperPageBase {
    RemoverResultRepository.RemoverResult getState();

    void setLabel(String label);
}
