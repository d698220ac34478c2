package com.alrivik.feature.webwindow.readmodel.dialog;

/**
 * What the read-mode bubble and its settings dialog ask of their presenter: font size, saving,
 * background, and hiding the panel when the show animation has ended.
 */
public interface ReadModelDialogPresenter {
    void applyBackground(int bgColor, boolean updateTitle);

    void saveAsPic();

    void hideSettingPanel(ReadModelBubblePresenter.ReadModelDialogListener listener);

    void onShowAnimationEnd();

    void onFontSizeChanged(int size);

    void saveAsPdf();
}
