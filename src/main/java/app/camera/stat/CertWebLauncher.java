/*
 * Opens a feedback web page. It starts from the fallback feedback URL, adds uid when logged in and
 * sn from UtdidProvider.a(false), signs the result, then sends an open-web-window message carrying
 * the URL, progress style and toolbar options.
 */
package app.camera.stat;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.velreria.params.VelreRiaParams;

import renneto.FeedbackUrls;

import urlsign.UrlSigner;

import message.EventDispatcher;
import message.MessageIds;

public class CertWebLauncher {

    private static final String helpUrl = FeedbackUrls.FEEDBACK_URL_FALLBACK;
    public static void open(){
        String url = helpUrl;
        CameraAccountManager.LoginState state = CameraAccountManager.getInstance().getLoginState();
        if (state == CameraAccountManager.LoginState.LOGGED) {
            // uid is added only in the LOGGED state; any other login state leaves it out.
            url = URLUtil.addParam(url, "uid", CameraAccountManager.getInstance().getUid(), true);
        }
        url = URLUtil.addParam(url, "sn", UtdidProvider.a(false), true);
        // Signing runs after both parameters are added.
        url = UrlSigner.sign(url, false, false);
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.progressStyle = 1;
        params.extraParams = VelreRiaParams.parseParams("OPT:BACK_BTN_STYLE@0|OPT:TOOLBAR_STYLE@0");
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
