/*
 * Callback contract for a download's lifecycle: start, each progress update with an extra typed
 * value, finish and error.
 */
package download.manager;

import com.veltatix.net.model.Progress;

public interface DownloadListener2<T> {
    void onStart(Progress progress);

    void onProgress(T progress, Progress progress2);

    void onFinish(Progress progress);

    void onError(Progress progress);
}
