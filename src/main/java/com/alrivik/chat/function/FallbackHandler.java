/*
 * Stateless singleton handler that never suspends. It picks the text to send, at random from the
 * item's candidates when there are any and otherwise the item's default text, and directly returns
 * a FunctionQuery of type ChatQuery.
 */
package com.alrivik.chat.function;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.random.XorWowRandom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FallbackHandler implements AIChatFunctionHandler {
    @NotNull
    public static final FallbackHandler INSTANCE = new FallbackHandler();

    private FallbackHandler() {
    }

    @Override
    @Nullable
    public Object handle(@NotNull FunctionContext functionContext, @NotNull FunctionSource functionSource, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionQuery> continuation) {
        String chosenText;
        List<String> candidates = functionItem.getCandidates();
        // An empty list is treated like null, so size below is never zero and the modulo cannot
        // divide by zero.
        if (candidates == null || !(!candidates.isEmpty())) {
            candidates = null;
        }
        if (candidates != null) {
            int size = candidates.size();
            // Pick a random candidate, seeded from the current time.
            long currentTimeMillis = System.currentTimeMillis();
            // The 64-bit millisecond time is split into low and high ints as the two seeds.
            // Math.abs of the remainder keeps the index within 0..size-1: for example, nextInt() =
            // -7 with size 3 gives -7 % 3 = -1, so index 1.
            chosenText = candidates.get(Math.abs(new XorWowRandom((int) currentTimeMillis, (int) (currentTimeMillis >> 32)).nextInt() % size));
            // A null entry in the list falls back to the default text.
            if (chosenText == null) {
                chosenText = functionItem.getDefaultText();
            }
        } else {
            chosenText = functionItem.getDefaultText();
        }
        String prompt = functionItem.getPrompt();
        // A missing prompt is sent as an empty string.
        if (prompt == null) {
            prompt = "";
        }
        // The second boolean is true only when some non-empty text was chosen; the final map
        // starts empty and mutable.
        return new FunctionQuery(true, (chosenText == null || chosenText.length() <= 0) ? false : true, functionContext.getFunctionId(), null, FinishType.ChatQuery, chosenText, functionItem.getText(), prompt, new LinkedHashMap<>());
    }
}
