/*
 * RxJava observer for one file download: subscribing shows a loading toast, and the first value or
 * an error dismisses it and shows the outcome. A present Optional counts as success and triggers a
 * broadcast for the saved path before the saved-to-album toast. An empty Optional or an error
 * shows the retry message.
 */
package app.template;

import android.widget.Toast;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import util.optional.Optional;

class DownloadObserver implements Observer {
    /**
     * Path handed in by SaveImageCallback and passed on in the success broadcast.
     */
    final String savedPath;

    DownloadObserver(String savedPath) {
        this.savedPath = savedPath;
    }

    /**
     * Completion needs no handling because onNext has already replaced the loading toast.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable error) {
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
    }

    @Override
    public void onNext(Object value) {
        Optional result = (Optional) value;
        ToastManager.getInstance().dismiss();
        if (result.isPresent()) {
            ScreenMetrics.instance.sendBroadcast(AppContextHolder.getAppContext(), this.savedPath);
            ToastManager.getInstance().showToast("已保存到手机相册", Toast.LENGTH_SHORT);
        } else {
            ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ToastManager.getInstance().showLoadingToast("正在下载", -1);
    }
}
