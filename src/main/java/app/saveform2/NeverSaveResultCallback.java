/*
 * Whatever Boolean arrives, this adds the host taken from the params content to
 * FormDataBlacklistHelper's manual blacklist and shows a short never-save toast.
 */
package app.saveform2;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import form.storage.FormDataBlacklistHelper;
import webkit.param.BooleanCallbackParams;

public final class NeverSaveResultCallback implements ValueCallback {

    public NeverSaveResultCallback(BooleanCallbackParams param) {
        this.data = param;
    }

    public final BooleanCallbackParams data;

    @Override
    public void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        // getContent is treated as a URL here; URLUtil.getHost takes the host from it.
        FormDataBlacklistHelper.addManualBlackHost(URLUtil.getHost(data.getContent()));
        ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.text_fill_form_never_save_toast),
                Toast.LENGTH_SHORT);
    }
}
