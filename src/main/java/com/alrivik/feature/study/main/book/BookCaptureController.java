/*
 * Contract for the book-capture handler: prepare and reset its state, choose SINGLE or DOUBLE
 * capture mode, turn each capture into pages through a split-result factory, and open the editor.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.scan.booksplit.SplitResultFactory;

/**
 * 书籍拍摄处理器
 * 负责拍摄、分页逻辑。
 */
public interface BookCaptureController {

    /**
     * 清理资源
     */
    boolean reset();

    void prepare();

    void setCaptureMode(ScanBookTabManager.BookCaptureMode mode);

    /**
     * 打开编辑页
     */
    boolean openEditor(String edit_entry);

    /**
     * 处理拍摄结果，移进页面上下文
     */
    void processCapture(@NonNull CaptureItem item, @NonNull SplitResultFactory splitResultCallback, @NonNull ScanBookListener listener);
}
