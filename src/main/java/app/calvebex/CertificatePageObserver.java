/*
 * Opens the certificate web page whenever the observed event fires. A setting flag chooses between
 * two addresses, and the request goes out through the global event dispatcher.
 */
package app.calvebex;

import androidx.lifecycle.Observer;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;

import message.EventDispatcher;
import message.MessageIds;

public final class CertificatePageObserver implements Observer {
    public final CertificateController controller;

    public CertificatePageObserver(CertificateController certificateController) {
        this.controller = certificateController;
    }

    /**
     * The event payload is ignored, so any delivery opens the page.
     */
    @Override
    public final void onChanged(Object obj) {
        // The setting flag switches to the pre-release page
        boolean usePreRelease = SettingFlags.getBoolean("camera_certificate_page", false);
        WebWindowParams webWindowParams = new WebWindowParams();
        // Both addresses carry the same query and fragment and differ only in host.
        webWindowParams.url = usePreRelease ? "https://pre-h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications" : "https://h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications";
        webWindowParams.windowType = 1;
        // Both int arguments are zero, and the params object travels as the message payload.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }
}
