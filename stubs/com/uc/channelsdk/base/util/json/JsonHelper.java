// Stand-in for the maker's channel SDK (not served by any registry): object <-> JSON text through Gson (served),
// using @JsonName for field names.
package com.uc.channelsdk.base.util.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;

public class JsonHelper {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JsonName name = f.getAnnotation(JsonName.class);
                    return name != null && !name.value().isEmpty() ? name.value() : f.getName();
                }
            })
            .disableHtmlEscaping()
            .create();

    public static String toString(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    /** The object read from the text, or null when the text is empty or not valid for the class. */
    public static <T> T toObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            return null;
        }
    }
}
