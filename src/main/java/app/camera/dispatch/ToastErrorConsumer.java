/*
 * An RxJava error consumer. Whatever Throwable arrives, it shows the same string resource through
 * ToastManager, so the message never varies with the error.
 */
package app.camera.dispatch;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.functions.Consumer;

/**
 * 出错时弹出提示。
 */
public final class ToastErrorConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable o) {
        Throwable error = (Throwable) o;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraOpenAdapter_388b5043), 0);
    }
}
