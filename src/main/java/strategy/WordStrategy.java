package strategy;

/**
 * "biz_word" requests (camera.openWordBoxWindow): the image with the OCR result that the word page
 * gets through ResultPresenter.updateResult. Same loading as DefaultStrategy.
 */
public class WordStrategy extends DefaultStrategy {
}
