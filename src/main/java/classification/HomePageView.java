package classification;

import app.remover.RemoverResultRepository;
import app.walle.IndexedParamHolder;

/**
 * A page handed through the classify task chain: its id and params, its position, its main and back
 * results and the editor that takes the text the classifier finds.
 */
public interface HomePageView extends IndexedParamHolder {

    int getIndex();

    String getPaperId();

    RemoverResultRepository.RemoverResult getMainPage();

    RemoverResultRepository.RemoverResult getBackPage();

    TextEditor getTextEditor();

    boolean isSelectable();
}
