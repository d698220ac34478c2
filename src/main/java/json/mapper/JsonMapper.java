/*
 * Maps between JSON text and plain Java objects by reflection over org.json. fromJson creates an
 * instance through the no-argument constructor and fills fields from the class and its
 * superclasses, keyed by the JsonName value or else the field name. Arrays go to parseList, Map
 * fields to parseMap, other nested objects to a recursive fromJson, and strings, numbers and
 * booleans are stored as they are. toJson walks the same fields the other way through toJsonValue,
 * and failures in the public methods are rethrown as JsonParseException.
 */
package json.mapper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.push.util.json.JsonName;
import com.uc.push.util.json.JsonParseException;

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

public class JsonMapper {
    /**
     * Gathers every declared field, static ones included, of the class and then of each
     * superclass, stopping once the next superclass is Object, so Object contributes none.
     * Subclass fields come first in the list.
     */
    private static List<Field> collectFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        while (true) {
            Field[] array = clazz.getDeclaredFields();
            for (int i = 0; i < array.length; i++) {
                fields.add(array[i]);
            }
            clazz = clazz.getSuperclass();
            if (clazz.equals(Object.class)) {
                break;
            }
        }
        return fields;
    }

    /**
     * Converts one field value into something org.json accepts. Null stays null, List and Map
     * recurse into JSONArray and JSONObject, simple values pass through, byte arrays and Bitmaps
     * become an empty object, and any other object is serialized with toJson and parsed back.
     */
    private static Object toJsonValue(Object v) throws Exception {
        if (v == null) {
            return null;
        }
        if (v instanceof List) {
            List list = (List) v;
            JSONArray jsonArray = new JSONArray();
            try {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    jsonArray.put(toJsonValue(iterator.next()));
                }
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
            //返回一个jsonArray的副本
            return new JSONArray(jsonArray.toString());
        }
        if (v instanceof Map) {
            // Keys are passed to put as String, so a non-string key throws ClassCastException,
            // which is rethrown as JsonParseException.
            Map<String, Object> map = (Map) v;
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    Object jsonValue = toJsonValue(e.getValue());
                    jsonObject.put(e.getKey(), jsonValue);
                }
            }  catch (Exception e) {
                throw new JsonParseException(e);
            }
            //返回一个jsonObj的副本
            return new JSONObject(jsonObject.toString());
        }
        if (isSimpleValue(v)) {
            return v;
        }
        boolean isBinary = v instanceof byte[] || v instanceof Bitmap;
        if (isBinary) {
            //providing nothing
            return new JSONObject();
        }
        String field = toJson(v);
        return new JSONObject(field);
    }

    /**
     * Returns the element class of a List field: the JsonName listParameterType when the
     * annotation supplies one, otherwise the first generic argument of the declared type. A
     * non-List field throws, and a raw List field fails the ParameterizedType cast.
     */
    private static Class getListElementType(Field field) throws Exception {
        Class fieldType = field.getType();
        if (List.class != fieldType
                && !List.class.isAssignableFrom(field.getType())) {
            throw new Exception("not a List,ArrayList Field@" + field);
        }
        JsonName key = field.getAnnotation(JsonName.class);
        //First try to parse from JsonName
        Class typeArgument = key != null ? key.listParameterType() : null;
        if (typeArgument == null) {
            ParameterizedType parameterizedType = (ParameterizedType) field
                    .getGenericType();
            return (Class) parameterizedType.getActualTypeArguments()[0];
        }
        return typeArgument;
    }

    /**
     * Accepts only a field declared exactly as Map, not HashMap or another subtype, and reads its
     * key and value classes from the generic signature.
     */
    private static Class[] getMapTypeArgs(Field field) throws Exception {
        Class fieldType = field.getType();
        if (Map.class != fieldType) {
            throw new Exception("not a Map Field");
        }
        ParameterizedType type = (ParameterizedType) field.getGenericType();
        return new Class[]{
                //key type
                (Class) type.getActualTypeArguments()[0],
                //value type
                (Class) type.getActualTypeArguments()[1]
        };
    }

    /**
     * Simple means String or the Integer, Boolean, Double, Long and Float wrappers. A nested
     * JSONObject, a JSONArray and JSONObject.NULL are not simple and take the structured paths.
     */
    private static boolean isSimpleValue(Object v) {
        return v instanceof String
                || v instanceof Integer
                || v instanceof Boolean
                || v instanceof Double
                || v instanceof Long
                || v instanceof Float;
    }

    /**
     * Object elements become elementType instances through fromJson, and simple elements are added
     * unchecked as they are. Nested arrays and nulls throw. For example, [1,{"a":2}] yields an
     * Integer followed by a mapped object.
     */
    public static <T> List<T> parseList(String json, Class<T> elementType) {
        List<T> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object itemObject = jsonArray.get(i);
                if (itemObject instanceof JSONObject)
                    list.add(fromJson(itemObject.toString(), elementType));
                else if (isSimpleValue(itemObject))
                    list.add((T) itemObject);
                else
                    throw new Exception("toList Exception : unSupportType");
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return list;
    }

    /**
     * Applies the parseList scheme to each value of a JSON object. The result is a HashMap, so the
     * input key order is not kept.
     */
    public static <T> Map<String, T> parseMap(String json, Class<T> valueType) {
        Map<String, T> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object itemObject = jsonObject.get(key);
                T value;
                if (itemObject instanceof JSONObject)
                    value = fromJson(itemObject.toString(), valueType);
                else if (isSimpleValue(itemObject))
                    value = (T) itemObject;
                else
                    throw new Exception("toList Exception : unSupportType");
                map.put(key, value);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return map;
    }

    /**
     * An empty string or the literal text null yields null. This also covers an explicit JSON null
     * in a nested object field, because JSONObject.NULL prints as null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // setAccessible lets the no-argument constructor be private. A class that has no such
            // constructor throws here, and the error surfaces as JsonParseException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            List<Field> declaredFields = collectFields(clazz);
            for (Field field : declaredFields) {
                field.setAccessible(true);
                JsonName key = field.getAnnotation(JsonName.class);
                String name = key == null ? field.getName() : key.value();
                Object fieldValue = jsonObject.opt(name);
                // Keys missing from the JSON leave the field as the constructor set it.
                if (fieldValue == null)
                    continue;
                if (fieldValue instanceof JSONArray) {
                    field.set(bean, parseList(fieldValue.toString(), getListElementType(field)));
                } else if (isSimpleValue(fieldValue)) {
                    field.set(bean, fieldValue);
                } else {
                    // Only a field declared exactly as Map is read as a String-keyed map. Every
                    // other non-simple value is parsed recursively as the field's declared type.
                    Class fieldType = field.getType();
                    if (Map.class == fieldType ) {
                        Class[] typeArgs = getMapTypeArgs(field);
                        checkMapTypes(typeArgs);
                        field.set(bean, parseMap(fieldValue.toString(), typeArgs[1]));
                    } else
                        field.set(bean, fromJson(fieldValue.toString(), field.getType()));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Writes each collected field under its JsonName or field name. put with a null value removes
     * the key, so null fields are left out of the output. A null bean throws inside the try and
     * surfaces as JsonParseException.
     */
    public static String toJson(Object bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            Class clazz = bean.getClass();
            List<Field> declaredFields = collectFields(clazz);
            for (Field field : declaredFields) {
                field.setAccessible(true);
                JsonName key = field.getAnnotation(JsonName.class);
                //Note: 如果Json字段需要改名的 清使用注解
                String name = key == null ? field.getName() : key.value();
                Object value = field.get(bean);
                Object jsonValue = toJsonValue(value);
                jsonObject.put(name, jsonValue);
            }
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Rejects anything other than exactly two type arguments with a String key, since JSON object
     * keys are strings.
     */
    private static void checkMapTypes(Class[] typeArgs) throws Exception {
        if (typeArgs == null || typeArgs.length != 2) {
            throw new Exception("invalid map k-v type: " + Arrays.toString(typeArgs));
        }
        if (!typeArgs[0].equals(String.class)) {
            throw new Exception("invalid map key type: " + typeArgs[0]);
        }
    }
}
