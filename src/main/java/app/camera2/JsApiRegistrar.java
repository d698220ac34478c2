package app.camera2;

import com.alrivik.brivanix.alinnkit.image.PaintRemoverJsApi;
import com.alrivik.feature.selsara.docconversion.DocConversionJsApi;
import com.uc.base.jssdk.JsSdkManager;

import app.hostapi.JSApiRegister;
import app.hostapi.JSApiRegisterApi;

/**
 * The host's JS API registry: registers the host module's own JS handlers with the JS SDK when the
 * web window's registration sequence asks for them.
 */
public class JsApiRegistrar implements JSApiRegisterApi, JSApiRegister {

    @Override
    public void registerJsHandlers() {
        JsSdkManager.getInstance().register(new String[]{
                "camera.paintremover",
        }, PaintRemoverJsApi::new);
        JsSdkManager.getInstance().register(new String[]{"camera.docConversion"}, DocConversionJsApi::new);
    }
}
