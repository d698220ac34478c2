/*
 * Extends TaskCallback with book-scan hooks: setting the capture mode, reacting to book tab
 * changes and showing a split result, which must not be null.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import app.scan.booksplit.SplitResultFactory;

import com.alrivik.feature.study.main.book.ScanBookListener;
import com.alrivik.feature.study.main.book.ScanBookTabManager;

public interface TakePicBookCallback extends TaskCallback {

    void setCaptureMode(ScanBookTabManager.BookCaptureMode mode);

    void onBookTabChanged(ScanBookListener event);

    void showResult(@NonNull SplitResultFactory model);
}
