package classification;

import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import app.remover.RemoverResultRepository;

/**
 * The image of the classified page the classify banner handlers hand on: the selected result,
 * else the crop result, else the main page (the order CyleRioWindowManager uses for a page's
 * source image); null when the page has none.
 */
final class ClassifyPageSource {

    private ClassifyPageSource() {
    }

    static String imageOf(PaperClassifyConfigProvider.ClassifyParams params) {
        if (params == null || params.session == null || params.session.getPageModel() == null) {
            return null;
        }
        PaperPageModel pageModel = params.session.getPageModel();
        RemoverResultRepository.RemoverResult page = pageModel.getSelectedPage();
        if (page == null || !page.hasResultImage()) {
            page = pageModel.getCropPage();
            if (page == null || !page.hasResultImage()) {
                page = pageModel.getMainPage();
            }
        }
        return page != null ? page.getResultImage() : null;
    }
}
