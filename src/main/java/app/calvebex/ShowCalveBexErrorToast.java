/*
 * Shows one fixed error toast from a string resource when an Rx stream fails; the throwable's type
 * and message do not change the text. CalveBexObserver uses it as its error consumer.
 */
package app.calvebex;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.functions.Consumer;

public final class ShowCalveBexErrorToast implements Consumer {

    @Override
    public final void accept(Object obj) {
        final Throwable th = (Throwable) obj;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CalveBexTabManager_717327ee), 0);
    }
}
