// Stand-in for the maker's file uploader (not taken from any registry): an upload's progress callbacks.
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);
}
