/*
 * Reflection-based serializer that turns beans, arrays, collections and maps into org.json values
 * and strings. toJsonString dispatches on the runtime type, while objectToJson walks the fields of
 * the whole class hierarchy, keeping only non-static, non-final, non-null fields annotated with
 * JSONField and naming them by the annotation value. Containers recurse through collectionToJson
 * and mapToJson, and nested beans recurse back into objectToJson. Exceptions are swallowed at the
 * public entry points, which then fall back to empty or empty-JSON text.
 */
package app.json;

import com.alrivik.feature.novel.util.json.JSONField;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 全局代理类；用于其它对象相互解析的统一入口类
 */
public class JsonSerializer {

    /**
     * Created eagerly; the class keeps no other state, so this one instance serves every caller,
     * JsonUtil included.
     */
    private static JsonSerializer instance = new JsonSerializer();

    /**
     * 获取json序列化单例
     */
    public static JsonSerializer getInstance() {

        return instance;
    }

    /**
     * 获取指定类及其所有父类声明的字段
     */
    private List<Field> getAllFields(Class c) {
        // Recursion ends at Object, whose null result the caller skips; superclass fields are
        // added first, so a parent's fields, private ones included, come before the subclass's.
        if (c == Object.class) {
            return null;
        }
        ArrayList<Field> res = new ArrayList<>();
        List<Field> parentFields = getAllFields(c.getSuperclass());
        if (parentFields != null) {
            res.addAll(parentFields);
        }
        res.addAll(Arrays.asList(c.getDeclaredFields()));
        return res;
    }

    /**
     * 是否是简单属性类型
     *
     * @return 简单的属性类型包括（String、Number、char、Date、boolean）
     */
    private boolean isSimpleType(Class<?> t) {
        // Date is matched exactly, so subclasses of Date fall through to bean handling; every
        // primitive class counts as simple.
        return (t == String.class
            || Number.class.isAssignableFrom(t)
            || t == Character.class
            || t.isPrimitive()
            || t == Boolean.class
            || t == Date.class);
    }

    /**
     * 将任意数组（包括基本类型数组）转换成列表
     */
    private List<Object> arrayToList(Object array) {
        // Array.get boxes each element, so an int[] {1, 2} becomes a List holding Integer 1 and
        // Integer 2.
        int length = Array.getLength(array);
        List<Object> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    /**
     * 集合转换成json数组
     *
     * @param list 将要转换json数组的集合
     */
    private JSONArray collectionToJson(Collection<?> list) throws Exception {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Object o : list) {
            // Null elements are dropped, so [a, null, b] yields a two-element array and later
            // indexes shift down.
            if (o == null) {
                continue;
            }
            if (o instanceof Collection) {
                array.put(collectionToJson((Collection<?>) o));
            } else if (o instanceof JSONArray) {
                array.put(o);
            } else {
                // Through objectToJson a String or number element becomes its String.valueOf text,
                // so a List of Integer 1 serializes as ["1"], not [1].
                array.put(objectToJson(o));
            }
        }
        return array;
    }

    /**
     * 将任意Java对象转换解析成JSONObject对象
     *
     * @param o    将要被字段过滤转换解析的Java对象
     */
    private Object objectToJson(Object o) throws Exception {
        if (o == null) {
            return null;
        }
        // A bare Object yields null, and an existing JSONObject passes through unchanged rather
        // than being walked field by field.
        if (o.getClass() == Object.class) {
            return null;
        }
        if (o instanceof JSONObject) {
            return o;
        }
        if (isSimpleType(o.getClass())) {
            // Only values reaching this method directly are stringified; simple fields inside a
            // bean are put raw below, so numbers and booleans stay JSON numbers and booleans
            // there.
            return String.valueOf(o);
        }
        List<Field> allFields = getAllFields(o.getClass());
        JSONObject obj = new JSONObject();
        for (Field f : allFields) {
            // 跳过 final 和 static 字段
            if (Modifier.isFinal(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // 设置字段值的可访问权限
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }
            Object value = f.get(o);
            if (value == null) {
                continue;
            }
            // 只序列化带有 JSONField 注解的字段，键名取自注解
            JSONField jsonField = f.getAnnotation(JSONField.class);
            if (jsonField == null) {
                continue;
            }
            String key = jsonField.value();
            // The declared field type chooses the branch, so a field declared as Object is skipped
            // even when it holds a value and is annotated.
            if (f.getType() == Object.class) {
                continue;
            }
            if (isSimpleType(f.getType())) {
                if (f.getType() == Date.class) {
                    value = DateFormat.getDateTimeInstance().format(value); // 默认采用系统当前的默认语言格式
                }
                obj.put(key, value);
            } else {
                if (f.getType().isArray()) {
                    // Elements are read reflectively, so primitive arrays such as int[] work too.
                    Collection<?> list = arrayToList(value);
                    obj.put(key, collectionToJson(list));
                } else if (Collection.class.isAssignableFrom(f.getType())) {
                    Collection<?> list = (Collection<?>) value;
                    obj.put(key, collectionToJson(new ArrayList<Object>(list)));
                } else if (Map.class.isAssignableFrom(f.getType())) {
                    Map<?, ?> map = (Map<?, ?>) value;
                    obj.put(key, mapToJson(map));
                } else if (JSONArray.class.isAssignableFrom(f.getType())) {
                    obj.put(key, value);
                } else {
                    // Java Object
                    Object fObj = objectToJson(value);
                    if (fObj != null) {
                        obj.put(key, fObj);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Map集合对象转换成JSONObject对象
     *
     * @param map 将要被转换成JSONObject对象的map集合
     */
    public JSONObject mapToJson(Map<?, ?> map) {
        JSONObject ob = new JSONObject();
        Set<?> set = map.entrySet();
        for (Object entry : set) {
            if (entry != null) {
                Map.Entry mapEntry = (Map.Entry) entry;
                Object key = mapEntry.getKey();
                Object value = mapEntry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                // Keys pass through JsonUtil.toJson, so a String key stays as it is, a number key
                // becomes its text and a bean key becomes its JSON text; an exception on one entry
                // drops only that entry.
                try {
                    if (mapEntry.getValue() instanceof Collection) {
                        ob.put(JsonUtil.toJson(key), collectionToJson((Collection<?>) mapEntry.getValue()));
                    } else {
                        ob.put(JsonUtil.toJson(key), objectToJson(mapEntry.getValue()));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return ob;
    }

    /**
     * 将JavaBean对象序列化成JSONObject字符串
     *
     * @param object 将要转化成json字符串的Java对象
     */
    public String toJsonString(Object object) {
        if (object == null) {
            // Null and a bare Object both give an empty string, not "{}" or "null".
            return "";
        }
        Class<?> aClass = object.getClass();
        if (aClass == Object.class) {
            return "";
        }
        if (isSimpleType(aClass)) {
            // Simple values return plain toString, so a String comes back unquoted: "abc" returns
            // abc.
            return object.toString();
        }
        if (aClass.isArray()) {
            try {
                // Each array element becomes one element of the resulting JSON array.
                JSONArray jsonArray = collectionToJson(arrayToList(object));
                return jsonArray == null ? "[]" : jsonArray.toString();
            } catch (Exception ignored) {
            }
            return "[]";
        }
        if (Collection.class.isAssignableFrom(aClass)) {
            try {
                JSONArray jsonArray = collectionToJson(new ArrayList<Object>((Collection<?>) object));
                return jsonArray == null ? "[]" : jsonArray.toString();
            } catch (Exception ignored) {
            }
            return "[]";
        }
        if (Map.class.isAssignableFrom(aClass)) {
            try {
                Map<?, ?> map = (Map<?, ?>) object;
                JSONObject jsonObject = mapToJson(map);
                return jsonObject.toString();
            } catch (Exception ignored) {
            }
            return "{}";
        }
        // Any reflection or JSON exception while walking a bean falls back to "{}".
        try {
            Object obj = objectToJson(object);
            return obj == null ? "{}" : obj.toString();
        } catch (Exception ignored) {
        }
        return "{}";
    }
}
