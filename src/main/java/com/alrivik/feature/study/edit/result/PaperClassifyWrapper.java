/*
 * Writes a page's classification and file name into its model; the model must be a
 * PaperPageModelInternal, or the constructor throws ClassCastException.
 */
package com.alrivik.feature.study.edit.result;

public class PaperClassifyWrapper {

    private final PaperPageModelInternal model;

    public PaperClassifyWrapper(PaperPageModel model) {
        this.model = (PaperPageModelInternal) model;
    }

    public void setClassify(PaperClassify classify) {
        model.setClassify(classify);
    }

    public void setFileName(String fileName) {
        model.setPaperName(fileName);
    }

}
