/*
 * Handles the edit functions on the confirmation page. Without an image path, it returns a
 * ChatQuery-typed FunctionQuery with its second flag false and opens nothing. With a path, it
 * wraps the image in a capture item, submits it to a scan_document task, sends OPEN_PAPER_EDIT
 * with that task's edit context, and returns an OpenCustomPage query with the second flag true.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.function.AIChatFunctionHandler;
import com.alrivik.chat.function.FinishType;
import java.util.LinkedHashMap;
import com.alrivik.chat.function.FunctionContext;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionSource;
import com.alrivik.feature.study.edit.task.main.CyleRioTask;

import app.capture.CaptureItem;
import app.capture.ScanSource;

import message.EventDispatcher;
import message.MessageIds;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditConfirmationFunctionHandler implements AIChatFunctionHandler {
    @NotNull
    public static final EditConfirmationFunctionHandler INSTANCE = new EditConfirmationFunctionHandler();

    private EditConfirmationFunctionHandler() {
    }

    @Override
    @Nullable
    public Object handle(@NotNull FunctionContext context, @NotNull FunctionSource source, @NotNull FunctionItem item, @NotNull Continuation<? super FunctionQuery> continuation) {
        // An empty path means there is no image to edit, so no task is built and no event is sent.
        if (source.getPath().length() == 0) {
            return new FunctionQuery(true, false, context.getFunctionId(), null, FinishType.ChatQuery, null, null, "scan", new LinkedHashMap<>());
        }
        CyleRioTask task = new CyleRioTask("scan_document", null);
        CaptureItem captureItem = new CaptureItem("ai_confirmation_page");
        captureItem.setFileImage(new ScanSource(source.getPath()));
        // The capture item is submitted before getEditContext is read for the event below.
        task.submitResults(CollectionsKt.listOf(captureItem), false);
        EventDispatcher.getInstance().send(MessageIds.OPEN_PAPER_EDIT, 0, 0, task.getEditContext());
        return new FunctionQuery(true, true, context.getFunctionId(), null, FinishType.OpenCustomPage, null, null, "scan", new LinkedHashMap<>());
    }
}
