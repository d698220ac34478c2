package com.veltatix.engine.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a class hierarchy with Gson: a label field in each JSON object names the
 * concrete subtype. The engine records already carry that field themselves, so it is only added
 * on writing when missing; on reading, a missing or unregistered label falls back to the base type.
 *
 * @param <T> base type of the hierarchy
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    /** A factory for {@code baseType} whose label sits in {@code typeFieldName}. */
    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /** Same as {@link #of(Class, String)}. */
    public static <T> RuntimeTypeAdapterFactory<T> d(Class<T> baseType, String typeFieldName) {
        return of(baseType, typeFieldName);
    }

    /** Registers a subtype under a label; a type or label can be registered once. */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    /** Same as {@link #registerSubtype(Class, String)}. */
    public RuntimeTypeAdapterFactory<T> e(Class<? extends T> type, String label) {
        return registerSubtype(type, label);
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<R> baseDelegate = gson.getDelegateAdapter(this, type);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    return null;
                }
                TypeAdapter<?> delegate = null;
                if (jsonElement.isJsonObject()) {
                    JsonElement labelElement = jsonElement.getAsJsonObject().get(typeFieldName);
                    if (labelElement != null && labelElement.isJsonPrimitive()) {
                        delegate = labelToDelegate.get(labelElement.getAsString());
                    }
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> chosen = delegate != null ? (TypeAdapter<R>) delegate : baseDelegate;
                return chosen.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                String label = subtypeToLabel.get(srcType);
                if (delegate == null) {
                    // Unregistered subtypes are written through their own adapter.
                    delegate = srcType == baseType
                            ? baseDelegate
                            : (TypeAdapter<R>) gson.getAdapter(TypeToken.get(srcType));
                }
                JsonElement tree = delegate.toJsonTree(value);
                if (label != null && tree.isJsonObject()) {
                    JsonObject object = tree.getAsJsonObject();
                    if (!object.has(typeFieldName)) {
                        JsonObject clone = new JsonObject();
                        clone.add(typeFieldName, new JsonPrimitive(label));
                        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                            clone.add(e.getKey(), e.getValue());
                        }
                        tree = clone;
                    }
                }
                Streams.write(tree, out);
            }
        }.nullSafe();
    }
}
