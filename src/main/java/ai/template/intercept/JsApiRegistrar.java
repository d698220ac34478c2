/*
 * Registers two JS bridge method names with the JS SDK manager and passes a constructor reference,
 * so it can create an AiStudioJsApi handler for them.
 */
package ai.template.intercept;

import com.uc.base.jssdk.JsSdkManager;

import jsapi.aistudio.AiStudioJsApi;

public final class JsApiRegistrar implements app.hostapi.JSApiRegister {

    @Override
    public void registerJsHandlers() {
        String[] apis = new String[]{
                "aistudio.openSetting",
                "aistudio.onPublisherActivitySelect"
        };
        JsSdkManager.getInstance().registerHandlers(apis, AiStudioJsApi::new);
    }
}
