/*
 * Supplies the OcrPageData that OcrEditorController reads page size and image url from.
 */
package app.study.ocreditor;

public interface OcrDataProvider {

    OcrPageData getDataSource();
}
