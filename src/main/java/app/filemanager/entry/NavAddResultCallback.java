/*
 * Handles the answer to whether the navigation area is full, adding the file manager shortcut when
 * there is room.
 */
package app.filemanager.entry;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;

public final class NavAddResultCallback implements ValueCallback {
    public final ValueCallback callback;

    public NavAddResultCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A null value throws on unboxing at the check below.
        Boolean isFull = (Boolean) value;
        if (!isFull) {
            // The payload is a fixed four-element array of title string, fixed address and two
            // nulls, in the order the NAV_ADD_ENTRY handler receives it.
            Object[] data = {
                    ResourceUtil.getString(R.string.file_manager),
                    "http://www.portal.example?qk_biz=filemanager&qk_module=home_page&qk_params=%7b%22entry%22%3a%22navi%22%7d",
                    null, null
            };
            EventDispatcher.getInstance().dispatch(MessageIds.NAV_ADD_ENTRY, 0, 0, data);
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success),
                            Toast.LENGTH_SHORT);
        } else {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.home_navigation_full),
                            Toast.LENGTH_SHORT);
        }
        // Forwards true when the shortcut was added and false when navigation was full. The inner
        // callback is called without a null check, so it must be set.
        this.callback.onReceiveValue(!isFull);
    }
}
