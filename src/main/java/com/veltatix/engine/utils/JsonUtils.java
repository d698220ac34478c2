/*
 * Converts engine objects to and from JSON through a single Gson that is built on first use. That
 * Gson has three RuntimeTypeAdapterFactory instances registered, for EffectFx, Fx and ContainerFx,
 * each keyed on a "gsonType" field. Both public methods catch every exception and return null when
 * anything fails.
 */
package com.veltatix.engine.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.Fx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.operation.command.PaintCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson;
    /**
     * Returns null for malformed JSON or for any other error raised while parsing.
     */
    public static <T> T fromJson2(String data, Class<T> classOfT) {
        T t = null;
        try {
            t = getGson().fromJson(data, (Type) classOfT);
        } catch (Exception e) {
        }
        return t;
    }
    private static Gson getGson() {
        if (gson == null) {
            // Each factory is made with d from a base class and the "gsonType" field name, and e
            // is then called with each subclass and its label.
            RuntimeTypeAdapterFactory<EffectFx> effectTypeAdapterFactory = RuntimeTypeAdapterFactory.d(EffectFx.class, "gsonType");
            effectTypeAdapterFactory.e(CaptionCommand.class, "CaptionCommand");
            effectTypeAdapterFactory.e(VideoFxCommand.class, "VideoFxCommand");
            RuntimeTypeAdapterFactory<Fx> fxTypeAdapterFactory = RuntimeTypeAdapterFactory.d(Fx.class, "gsonType");
            fxTypeAdapterFactory.e(PaintCommand.class, "PaintCommand");
            fxTypeAdapterFactory.e(ContainerFx.class, "ContainFx");

            RuntimeTypeAdapterFactory<ContainerFx> containerFxTypeAdapterFactory = RuntimeTypeAdapterFactory.d(ContainerFx.class, "gsonType");
            containerFxTypeAdapterFactory.e(ContainerCommand.class, "ContainerCommand");
            // All three factories go into the same builder, so nested objects of any of the three
            // base types are handled by this Gson. serializeSpecialFloatingPointValues lets NaN
            // and infinite floats be written out instead of causing an exception.
            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(containerFxTypeAdapterFactory)
                    .registerTypeAdapterFactory(fxTypeAdapterFactory)
                    .registerTypeAdapterFactory(effectTypeAdapterFactory)
                    .serializeSpecialFloatingPointValues()
                    .create();
        }
        return gson;
    }
    /**
     * Returns null if serialization throws.
     */
    public static String toJson2(Object object) {
        String toString = null;
        try {
            toString = getGson().toJson(object);
        } catch (Exception e) {
        }
        return toString;
    }
}
