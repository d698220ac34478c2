/*
 * Creates objects by reflection from a Class or a class name plus constructor parameter types.
 * Type names are resolved through a primitive-name table, with Class.forName as the fallback.
 * Every failure is logged and rethrown as a RuntimeException.
 */
package reflect;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import logging.Logger2;

public class InstanceFactory {
    private static final String TAG = InstanceFactory.class.getSimpleName();
    /**
     * Class.forName cannot resolve primitive names such as "int", so they are looked up here.
     */
    private static final Map<String, Class<?>> TYPE_MAP = new HashMap<>();
    static {
        TYPE_MAP.put("byte", byte.class);
        TYPE_MAP.put("short", short.class);
        TYPE_MAP.put("int", int.class);
        TYPE_MAP.put("long", long.class);
        TYPE_MAP.put("double", double.class);
        TYPE_MAP.put("float", float.class);
        TYPE_MAP.put("char", char.class);
        TYPE_MAP.put("boolean", boolean.class);

    }

    /**
     *@param args 创建该实例时的构造器参数值
     */
    public static <T> T newInstance2(Class<T> type, Class<?>[] partypes, Object[] args){
        try {
            T instance;
            // With no parameter types, the no-arg constructor is used and args are ignored.
            if (partypes == null || partypes.length == 0) {
                instance = type.newInstance();
            } else {
                // getConstructor finds only public constructors whose parameter types match
                // exactly.
                Constructor<T> cons = type.getConstructor(partypes);
                instance = cons.newInstance(args);
            }
            return instance;
        } catch (Exception e) {
            String error = "Fail to create the instance of type " + type.getName() + ", the error is " + e.getMessage();
            Logger2.error(TAG,  error);
            throw new RuntimeException(e);
        }
    }

    public static Object newInstanceByName(String type, String[] parnames, Object[] args) {
        try {
            Class<?> cls = Class.forName(type);
            return newInstance2(cls, toClasses(parnames), args);
        }
        catch(RuntimeException e){
            throw e;
        }
        catch (Exception e) {
            String error = "Fail to create the instance of type " + type + ", the error is " + e.getMessage();
            Logger2.error(TAG,  error);
            throw new RuntimeException(e);
        }
    }


    /**
     * A null input returns null, which newInstance2 treats as a request for the no-arg
     * constructor.
     */
    public static Class<?>[] toClasses(String[] parnames) throws Exception {
        if (parnames == null) {
            return null;
        }
        Class[] result = new Class[parnames.length];
        for (int i = 0, len = parnames.length; i < len; i++) {
            String parname = parnames[i];
            // Every primitive name is at most seven characters ("boolean"), so longer names skip
            // the table. For example, "int" gives int.class, and "java.lang.String" goes to
            // Class.forName. A short name not in the table, such as "Foo", also falls through to
            // Class.forName.
            if(parname.length() < 8){
                result[i] = TYPE_MAP.get(parname);
            }
            if (result[i] == null) {
                result[i] = Class.forName(parname);
            }
        }
        return result;
    }


}
