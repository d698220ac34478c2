package com.alrivik.feature.study.edit;

import java.util.Locale;

/**
 * 按回调计数更新进度文本
 *
 * 当所有指定数量的回调都被调用时，更新进度显示为成功文本
 */
public final class ProgressUpdateRunnable implements Runnable {

    /**
     * One-element arrays shared with the creator, so several runnables and the code that stops
     * them see one flag and one count.
     */
    public final boolean[] stopped;

    public final int[] counter;

    public final int total;

    public final CyleRioViewModel viewModel;

    public final String doneText;

    public final String progressFormat;

    public ProgressUpdateRunnable(boolean[] stopped, int[] counter, int total, CyleRioViewModel viewModel, String doneText, String progressFormat) {
        this.stopped = stopped;
        this.counter = counter;
        this.total = total;
        this.viewModel = viewModel;
        this.doneText = doneText;
        this.progressFormat = progressFormat;
    }

    @Override
    public void run() {
        // Once stopped[0] is true, a run neither counts nor posts.
        if (!stopped[0]) {
            // Example with total 3: the first two runs post progressFormat followed by " 1/3" and
            // " 2/3", and the third posts doneText. progressFormat is itself part of the format
            // string.
            if (++counter[0] == total) {
                // 所有回调都已被调用，更新进度显示为成功文本
                viewModel.postText(doneText);
            } else {
                // 部分回调已被调用，更新进度显示为当前进度
                viewModel.postText(String.format(Locale.getDefault(), progressFormat + " %d/%d", counter[0], total));
            }
        }
    }
}
