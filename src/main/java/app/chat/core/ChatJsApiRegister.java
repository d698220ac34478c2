/*
 * Registers the chat JSAPI names with the JsSdkManager singleton. All of them are served by
 * JSChatHandler instances made through a constructor reference. The private constructor leaves the
 * static instance as the only object of this class.
 */
package app.chat.core;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.chat.jsapi.JSChatHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Chat 相关 JSAPI 的注册入口。
 */
public final class ChatJsApiRegister implements JsApiRegister {
    @NotNull
    public static final ChatJsApiRegister instance = new ChatJsApiRegister();

    private ChatJsApiRegister() {
    }

    @Override
    public void registerApis() {
        // All nine names share one handler factory, so a new chat API only needs its name added to
        // this array.
        JsSdkManager.getInstance().registerHandlers(
                new String[]{
                        "chat.insertChatWindow",
                        "chat.checkBehindWindow",
                        "chat.preloadAgent",
                        "chat.getAgentConfig",
                        "chat.fetchAgentData",
                        "chat.updateAgentSettings",
                        "chat.preloadResources",
                        "chat.getAgentSettings",
                        "chat.updateAgentData"
                },
                JSChatHandler::new
        );
    }
}
