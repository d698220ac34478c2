/*
 * Click handler that opens a deep link carrying a URL-encoded JSON parameter, which marks the
 * editor save screen as the entry point. It then dispatches an editor home-click event through
 * EventRegistry.
 */
package dialog;

import android.view.View;

import com.brarelor.manager.SaveWindow;

import analytics.EventRegistry;
import app.adrequest.DeeplinkRegistrar;

import java.net.URLEncoder;

public final class EditorHomeClickListener implements View.OnClickListener {
    public final SaveWindow window;

    public EditorHomeClickListener(SaveWindow saveWindow) {
        this.window = saveWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Encoding by charset name declares the checked UnsupportedEncodingException, which this
        // block rethrows unwrapped.
        try {
            int i = SaveWindow.defaultValue;
            this.window.getClass();
            // Encoding is needed because the braces, quotes and space in the JSON are not valid in
            // a query value. URLEncoder turns the space into a plus sign.
            String encodedParams = URLEncoder.encode("{\"enter_from\": \"editor_save\"}", "UTF-8");
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).openUrl("http://www.browser.example?qk_module=idea&qk_biz=ai_studio&qk_params=" + encodedParams);
            // The event is dispatched only if openUrl returns without throwing.
            EventRegistry.instance.dispatch("as_onEditorClickHome", null);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
