package ocrresult;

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

    /** The same list, under the name the result page reads it by. */
    @NotNull
    default List<OcrImageInfo> getImageInfos() {
        return getItems();
    }
}
