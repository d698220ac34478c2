/*
 * Turns a ValueCallback carrying an Integer pair into a progress call on the listener: first is
 * the current count, second is the total, and the label is fixed.
 */
package app.study.batch;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 首次导出进度回调：将收到的进度值对转发给监听器。
 */
public final class ExportResultCallback implements ValueCallback<Object> {
    public final ProcessListener listener;

    public ExportResultCallback(ProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(Object value) {
        Pair<Integer, Integer> result = (Pair<Integer, Integer>) value;
        // value must be a Pair of two non-null Integers. Otherwise the cast or the unboxing here
        // throws.
        int current = result.first;
        int total = result.second;
        listener.onProgress(current, total, "首次导出中", null);
    }
}
