/*
 * Flutter message handler that parses an options map into WarmerOptions and replies with a map
 * holding either a null result or an error. The parsed options are dropped, so the reply only
 * tells whether parsing succeeded.
 */
package com.bririlin.warmer;

import androidx.annotation.NonNull;

import com.bririlin.warmer.ChannelSupport.WarmerApi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.HashMap;
import java.util.Map;

public final class AddOptionsHandler implements BasicMessageChannel.MessageHandler<Object> {
    public final @NonNull WarmerApi api;

    public AddOptionsHandler(@NonNull WarmerApi api) {
        this.api = api;
    }
    @Override
    public final void onMessage(Object message, @NonNull final BasicMessageChannel.Reply<Object> reply) {
        Map<String, Object> wrapped = new HashMap<String, Object>();
        try {

            // A message that is not a map throws ClassCastException here, which the catch turns
            // into an error reply.
            Map<String, Object> input = (Map<String, Object>) message;
            WarmerOptions.fromMap(input);
            wrapped.put("result", null);
        }
        catch (Error | RuntimeException exception) {
            // Errors and runtime exceptions, including bad casts or a null message reaching
            // fromMap, become an error map; a reply is sent in every case.
            wrapped.put("error", ChannelSupport.errorToMap(exception));
        }
        reply.reply(wrapped);
    }
}
