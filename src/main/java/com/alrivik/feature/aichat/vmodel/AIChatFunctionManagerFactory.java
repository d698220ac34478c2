/*
 * Builds the AIChatFunctionHandlerManager that AIChatFunctionDispatcher creates lazily on its
 * first dispatch. Each FunctionId is a pair of strings mapped to a singleton handler.
 * FallbackHandler serves any id that is not registered.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandlerManager;
import com.alrivik.chat.function.FallbackHandler;
import com.alrivik.chat.function.FunctionId;

import kotlin.jvm.functions.Function0;

public final class AIChatFunctionManagerFactory implements Function0 {

    @Override
    public Object invoke() {
        AIChatFunctionHandlerManager manager = new AIChatFunctionHandlerManager();
        // The edit_origin_img and edit ids share the same handler instance.
        manager.register(new FunctionId("edit_origin_img", "landing_page"), EditConfirmationFunctionHandler.INSTANCE);
        manager.register(new FunctionId("edit", "landing_page"), EditConfirmationFunctionHandler.INSTANCE);
        manager.register(new FunctionId("erase", "landing_page"), EraseFunctionHandler.INSTANCE);
        manager.register(new FunctionId("qr_code", "qr_code"), QrCodePageHandler.INSTANCE);
        manager.register(new FunctionId("img_generate", "load_url"), ImageGenerateFunctionHandler.INSTANCE);
        manager.setDefaultHandler(FallbackHandler.INSTANCE);
        return manager;
    }
}
