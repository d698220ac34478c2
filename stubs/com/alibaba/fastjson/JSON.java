// Stand-in for the maker's fastjson library (kept off registries by the project rules): the entry point. Parsing and
// writing are handed to Gson (com.google.code.gson); objects and arrays come back as JSONObject/JSONArray,
// beans are read and written by Gson honouring @JSONField names and serialize/deserialize switches.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    /** Parser features used when none are given. */
    public static int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.getMask();

    private static volatile Gson sGson;
    private static volatile Gson sSnakeGson;

    // ---- static API ----

    public static Object parse(String text) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    public static Object parse(String text, int features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            Object value = readValue(reader, Feature.isEnabled(features, Feature.UseBigDecimal));
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("not close json text, token : " + reader.peek());
            }
            return value;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz, DEFAULT_PARSER_FEATURE);
    }

    public static <T> T parseObject(String text, Class<T> clazz, int features) {
        return parseObject(text, (Type) clazz, features);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType(), DEFAULT_PARSER_FEATURE);
    }

    public static <T> T parseObject(String text, Type type) {
        return parseObject(text, type, DEFAULT_PARSER_FEATURE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseObject(String text, Type type, int features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (type == JSONObject.class || type == JSON.class || type == Object.class || type == Map.class) {
            Object value = parse(text, features);
            if (value != null && !(value instanceof JSONObject) && type != Object.class) {
                throw new JSONException("can not cast to JSONObject: " + text);
            }
            return (T) value;
        }
        if (type == JSONArray.class) {
            return (T) parseArray(text);
        }
        try {
            return (T) gson(null).fromJson(text, type);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (clazz == Object.class || clazz == JSONObject.class || clazz == JSONArray.class) {
            return (List<T>) parseArray(text);
        }
        try {
            return gson(null).fromJson(text, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, (SerializeConfig) null);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return toJSONString(object, (SerializeConfig) null);
    }

    private static String toJSONString(Object object, SerializeConfig config) {
        if (object == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        try {
            JsonWriter writer = newWriter(out);
            writeValue(writer, object, config);
            writer.flush();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
        return out.toString();
    }

    /** Turns a bean, map or collection into JSONObject/JSONArray; plain values come back as they are. */
    public static Object toJSON(Object javaObject) {
        return toJSON(javaObject, null);
    }

    public static Object toJSON(Object javaObject, SerializeConfig config) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean || javaObject instanceof Character) {
            return javaObject;
        }
        if (javaObject instanceof Enum) {
            return ((Enum<?>) javaObject).name();
        }
        return parse(toJSONString(javaObject, config));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        if (clazz.isInstance(json)) {
            return clazz.cast(json);
        }
        return parseObject(json.toJSONString(), clazz);
    }

    // ---- instance API ----

    public String toJSONString() {
        return toJSONString(this, (SerializeConfig) null);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- reading ----

    static Object readValue(JsonReader reader, boolean bigDecimal) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, readValue(reader, bigDecimal));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readValue(reader, bigDecimal));
                }
                reader.endArray();
                return array;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                return toNumber(reader.nextString(), bigDecimal);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JSONException("unexpected token " + reader.peek());
        }
    }

    private static Number toNumber(String s, boolean bigDecimal) {
        if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            try {
                long l = Long.parseLong(s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            } catch (NumberFormatException e) {
                return new java.math.BigInteger(s);
            }
        }
        return bigDecimal ? new BigDecimal(s) : (Number) Double.parseDouble(s);
    }

    // ---- writing ----

    private static JsonWriter newWriter(java.io.Writer out) {
        JsonWriter writer = new JsonWriter(out);
        writer.setHtmlSafe(false);
        writer.setLenient(true);
        writer.setSerializeNulls(false);
        return writer;
    }

    static void writeValue(JsonWriter writer, Object value, SerializeConfig config) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Character) {
            writer.value(String.valueOf(value));
        } else if (value instanceof Enum) {
            writer.value(((Enum<?>) value).name());
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                writer.name(String.valueOf(e.getKey()));
                writeValue(writer, e.getValue(), config);
            }
            writer.endObject();
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object o : (Collection<?>) value) {
                writeValue(writer, o, config);
            }
            writer.endArray();
        } else if (value.getClass().isArray() && !(value instanceof byte[])) {
            writer.beginArray();
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                writeValue(writer, Array.get(value, i), config);
            }
            writer.endArray();
        } else if (value instanceof java.util.Date) {
            writer.value(((java.util.Date) value).getTime());
        } else {
            gson(config).toJson(value, value.getClass(), writer);
        }
    }

    // ---- Gson set-up ----

    static Gson gson(SerializeConfig config) {
        boolean snake = config != null && config.propertyNamingStrategy == PropertyNamingStrategy.SnakeCase;
        if (snake) {
            if (sSnakeGson == null) {
                sSnakeGson = build(PropertyNamingStrategy.SnakeCase);
            }
            return sSnakeGson;
        }
        if (sGson == null) {
            sGson = build(null);
        }
        return sGson;
    }

    private static Gson build(final PropertyNamingStrategy strategy) {
        final SerializeConfig config = new SerializeConfig();
        config.propertyNamingStrategy = strategy;
        FieldNamingStrategy naming = new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                JSONField annotation = f.getAnnotation(JSONField.class);
                if (annotation != null && !annotation.name().isEmpty()) {
                    return annotation.name();
                }
                return strategy != null ? strategy.translate(f.getName()) : f.getName();
            }
        };
        TypeAdapterFactory jsonTypes = new TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                Class<? super T> raw = type.getRawType();
                if (raw != JSONObject.class && raw != JSONArray.class && raw != JSON.class) {
                    return null;
                }
                return (TypeAdapter<T>) new TypeAdapter<Object>() {
                    @Override
                    public void write(JsonWriter out, Object value) throws IOException {
                        writeValue(out, value, config);
                    }

                    @Override
                    public Object read(JsonReader in) throws IOException {
                        Object value = readValue(in, true);
                        if (value != null && !raw.isInstance(value)) {
                            throw new JsonParseException("expected " + raw.getSimpleName() + " but was " + value);
                        }
                        return value;
                    }
                };
            }
        };
        return new GsonBuilder()
                .setFieldNamingStrategy(naming)
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        JSONField a = f.getAnnotation(JSONField.class);
                        return a != null && !a.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        JSONField a = f.getAnnotation(JSONField.class);
                        return a != null && !a.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapterFactory(jsonTypes)
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .disableHtmlEscaping()
                .serializeSpecialFloatingPointValues()
                .setLenient()
                .create();
    }
}
