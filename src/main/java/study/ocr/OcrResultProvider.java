package study.ocr;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.study.imagemodel.OcrImageInfo;

public interface OcrResultProvider {

    /**
     * 返回ocr内容列表
     *
     * @return ocr内容
     */
    @NotNull
    List<OcrImageInfo> getItems();
}
