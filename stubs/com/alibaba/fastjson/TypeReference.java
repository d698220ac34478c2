// Stand-in for the maker's fastjson library (kept off registries by the project rules): captures a generic type from an anonymous subclass.
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    protected final Type type;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        // A subclass of a subclass: walk up to the class that names TypeReference's argument.
        Class<?> c = getClass();
        while (!(superClass instanceof ParameterizedType) || ((ParameterizedType) superClass).getRawType() != TypeReference.class) {
            c = c.getSuperclass();
            if (c == null || c == Object.class) {
                throw new JSONException("TypeReference needs a type argument");
            }
            superClass = c.getGenericSuperclass();
        }
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
