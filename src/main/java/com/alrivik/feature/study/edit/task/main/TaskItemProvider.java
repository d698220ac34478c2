/*
 * Edit task that lists items of type T, pairs each with a PaperNodeTask, and wraps CaptureItems as
 * T.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import app.capture.CaptureItem;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.util.List;

public interface TaskItemProvider<T> extends EditTask<T> {

    List<T> getItems();

    List<Pair<T, PaperNodeTask>> getPairs();

    T wrapItem(CaptureItem item);

    PaperNodeTask createTask(T item);
}
