/*
 * Handles image generation by opening a web window whose channel is the item's text. It needs both
 * an image path and non-empty text; otherwise it returns a ChatQuery-typed query with the second
 * flag false. On success, the query is first built with that flag false, then marked finished with
 * OpenCustomPage after the event is sent.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandler;
import com.alrivik.chat.function.FinishType;
import java.util.LinkedHashMap;
import com.alrivik.chat.function.FunctionContext;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionSource;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageGenerateFunctionHandler implements AIChatFunctionHandler {
    @NotNull
    public static final ImageGenerateFunctionHandler INSTANCE = new ImageGenerateFunctionHandler();
    
    private ImageGenerateFunctionHandler() {
    }

    @Override
    @Nullable
    public Object handle(@NotNull FunctionContext context, @NotNull FunctionSource source, @NotNull FunctionItem item, @NotNull Continuation<? super FunctionQuery> continuation) {
        boolean invalid = true;
        boolean pathEmpty = source.getPath().length() == 0;
        String text = item.getText();
        // invalid becomes false only when both conditions hold; for example, path "a.jpg" with
        // text "x" passes, while the same path with null text stays invalid.
        if (!pathEmpty && text != null && text.length() != 0) {
            invalid = false;
        }
        if (invalid) {
            return new FunctionQuery(true, false, context.getFunctionId(), null, FinishType.ChatQuery, null, null, "scan", new LinkedHashMap<>());
        }
        FinishType finishType = FinishType.OpenCustomPage;
        FunctionQuery query = new FunctionQuery(true, false, context.getFunctionId(), null, finishType, null, null, "scan", new LinkedHashMap<>());
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = item.getText();
        Unit unit = Unit.INSTANCE;
        eventDispatcher.send(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        // The query is marked finished only after OPEN_WEB_WINDOW has been sent.
        query.setFinished(true);
        query.setFinishType(finishType);
        return query;
    }
}
