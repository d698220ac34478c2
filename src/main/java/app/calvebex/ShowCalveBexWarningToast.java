/*
 * Shows one fixed warning toast from a different string resource when given a throwable; as with
 * the error toast, the throwable does not change the text.
 */
package app.calvebex;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.functions.Consumer;

public final class ShowCalveBexWarningToast implements Consumer {

    @Override
    public final void accept(Object obj) {
        final Throwable th = (Throwable) obj;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CalveBexTabManager_fc077265), 0);
    }
}
