/*
 * Handler that opens the classify panel through the window manager in the params and always
 * reports success.
 */
package com.alrivik.feature.study.edit.classify;

/**
 * @Description: 通过窗口管理器展示分类面板
 */
public class WindowClassifyHandler implements PaperClassifyConfigProvider.ClassifyHandler {
    @Override
    public PaperClassifyProcessor.ClassifyOutcome handle(PaperClassifyConfigProvider.ClassifyParams ctx) {
        ctx.windowManager.showClassifyPanel();
        return new PaperClassifyProcessor.ClassifyOutcome(true);
    }
}
