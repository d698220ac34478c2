/*
 * Reflection-based mapping between org.json and plain objects. fromJson creates an instance
 * through its no-argument constructor and fills the fields declared on the class and its
 * superclasses, keyed by the JsonName value or the field name. It recurses through toList, toMap
 * and itself for arrays, maps and nested objects. toJson walks the same fields and converts each
 * value with convertToJson, which calls back into toJson for other objects, and failures surface
 * as JsonParseException.
 */
package com.norveza.controller.ad.huichuan.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Collects the fields declared on clazz and on each superclass, stopping before Object, with
     * subclass fields first and static and private fields included.
     */
    private static List<Field> getAllFields(Class clazz) {
        List<Field> list = new ArrayList<>();
        Class f = clazz;
        do {
            Field[] fields = f.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                list.add(fields[i]);
            }
            f = f.getSuperclass();
        } while (!f.equals(Object.class));
        return list;
    }

    /**
     * Converts a value into something JSONObject.put accepts. Lists and maps become fresh
     * JSONArray or JSONObject copies of converted elements, and the six simple types plus Short
     * and Byte pass through. Enums become their name, a Character becomes a one-letter string,
     * byte arrays and Bitmaps become an empty object, and any other object is serialized field by
     * field through toJson.
     */
    private static Object convertToJson(Object o) throws Exception {
        if (o == null) {
            return null;
        } else if (o instanceof List) {
            List list = (List) o;
            JSONArray jsonArray = new JSONArray();
            try {
                for (Object obj : list) {
                    jsonArray.put(convertToJson(obj));
                }
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
            return new JSONArray(jsonArray.toString());
        } else if (o instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) o;
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = convertToJson(entry.getValue());
                    jsonObject.put(entry.getKey(), value);
                }
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
            return new JSONObject(jsonObject.toString());
        } else if (isSimpleValue(o)) {
            return o;
        } else if (o instanceof Enum) {
            return ((Enum) o).name();
        } else if (o instanceof Short || o instanceof Byte) {
            return o;
        } else if (o instanceof Character) {
            return o.toString();
        } else {
            final boolean isBytes = o instanceof byte[];
            final boolean isBitmap = o instanceof Bitmap;
            if (isBytes || isBitmap) {
                return new JSONObject();
            } else {
                return new JSONObject(toJson(o));
            }
        }
    }

    /**
     * A JsonName annotation's listParameterType wins, because annotation members are never null.
     * Without the annotation, the first generic argument is used, so List<Foo> yields Foo, and a
     * wildcard or nested generic argument fails the Class cast.
     */
    private static Class getListElementType(Field field) throws Exception {
        Class fieldType = field.getType();
        if (List.class == fieldType || List.class.isAssignableFrom(field.getType())) {
            Class parameterType = null;
            JsonName annotation = field.getAnnotation(JsonName.class);
            if (annotation != null) {
                parameterType = annotation.listParameterType();
            }
            if (parameterType == null) {
                parameterType = (Class) ((ParameterizedType) field.getGenericType())
                        .getActualTypeArguments()[0];
            }
            return parameterType;
        }

        throw new Exception("not a List,ArrayList Field@" + field);
    }

    /**
     * Only a field declared exactly as Map qualifies; for Map<String, Foo> it returns {String,
     * Foo}.
     */
    private static Class[] getMapTypeArguments(Field field) throws Exception {
        Class fieldType = field.getType();
        if (Map.class == fieldType) {
            ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
            return new Class[] {
                    (Class) parameterizedType.getActualTypeArguments()[0],
                    (Class) parameterizedType.getActualTypeArguments()[1] };
        }
        throw new Exception("not a Map Field");
    }

    private static boolean isSimpleValue(Object o) {
        return o instanceof String ||
                o instanceof Integer ||
                o instanceof Boolean ||
                o instanceof Double ||
                o instanceof Long ||
                o instanceof Float;
    }

    /**
     * Each JSONObject element becomes a tClass instance through fromJson, and strings, numbers and
     * booleans are added with an unchecked cast. Nested arrays and JSON nulls throw, so the whole
     * call fails.
     */
    public static <T> List<T> toList(String jsonString, Class<T> tClass)
            throws JsonParseException {
        List<T> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                if (o instanceof JSONObject) {
                    list.add(fromJson(o.toString(), tClass));
                } else if (isSimpleValue(o)) {
                    list.add((T) o);
                } else {
                    throw new Exception("toList Exception : unSupportType");
                }
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return list;
    }

    /**
     * Works like toList but per key: object values go through fromJson into clazz, simple values
     * are stored as parsed, and anything else fails the whole call.
     */
    public static <T> Map<String, T> toMap(String jsonString, Class<T> clazz)
            throws JsonParseException {
        Map<String, T> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    value = fromJson(value.toString(), clazz);
                } else if (!isSimpleValue(value)) {
                    throw new Exception("toList Exception : unSupportType");
                }
                map.put(key, (T) value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return map;
    }

    /**
     * An empty string or the literal "null" gives null instead of an instance. Keys absent from
     * the JSON leave their field at its constructor default.
     */
    public static <T> T fromJson(String jsonString, Class<T> classOfT) throws JsonParseException {
        if (TextUtils.isEmpty(jsonString) || TextUtils.equals(jsonString, "null")) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Constructor<T> constructor = classOfT.getDeclaredConstructor();
            constructor.setAccessible(true);
            T t = constructor.newInstance();
            List<Field> fields = getAllFields(classOfT);
            for (Field f : fields) {
                f.setAccessible(true);
                JsonName annotation = f.getAnnotation(JsonName.class);
                String key = annotation == null ? f.getName() : annotation.value();
                Object value = jsonObject.opt(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof JSONArray) {
                    Class elementType = getListElementType(f);
                    f.set(t, toList(value.toString(), elementType));
                } else if (isSimpleValue(value)) {
                    // A simple value the field can't hold is skipped silently. 3.5 for an int
                    // field throws in set and the field keeps its default, while 5 fits a long
                    // field through widening.
                    try {
                        f.set(t, value);
                    } catch (Exception e) {
                    }
                } else {
                    // Here value is a JSONObject or JSONObject.NULL. For a non-Map field the text
                    // of NULL is "null", so the recursive fromJson returns null and the field is
                    // set to null.
                    Class fieldType = f.getType();
                    // Only fields declared exactly as Map are read through toMap, and their key
                    // type must be String; a field declared as HashMap takes the nested-object
                    // branch.
                    if (Map.class == fieldType) {
                        Class[] mapTypes = getMapTypeArguments(f);
                        checkMapTypes(mapTypes);
                        // A JSON null leaves the field at its default, like a missing key.
                        if (value != JSONObject.NULL) {
                            f.set(t, toMap(value.toString(), mapTypes[1]));
                        }
                    } else {
                        f.set(t, fromJson(value.toString(), f.getType()));
                    }
                }
            }
            return t;
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * A null bean fails inside the try and surfaces as JsonParseException. Fields whose value is
     * null are left out, because JSONObject.put with a null value removes the key.
     */
    public static String toJson(Object bean) throws JsonParseException {
        JSONObject jsonObject = new JSONObject();
        try {
            List<Field> fList = getAllFields(bean.getClass());
            for (Field f : fList) {
                f.setAccessible(true);
                JsonName annotation = f.getAnnotation(JsonName.class);
                String key = annotation == null ? f.getName() : annotation.value();
                Object value = f.get(bean);
                value = convertToJson(value);
                jsonObject.put(key, value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Requires String keys, so Map<Integer, Foo> fails with "invalid map key type".
     */
    private static void checkMapTypes(Class[] types) throws Exception {
        if (types == null || types.length != 2) {
            throw new Exception("invalid map k-v type: " + Arrays.toString(types));
        }
        if (!types[0].equals(String.class)) {
            throw new Exception("invalid map key type: " + types[0]);
        }
    }

}
