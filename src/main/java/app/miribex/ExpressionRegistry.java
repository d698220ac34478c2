/*
 * Process-wide registry from expression names to AbsExpression subclasses. register stores a class
 * under a name and replaces any earlier class for that name. create builds a fresh instance
 * through the no-argument constructor on every call. getNames lists the registered names.
 */
package app.miribex;

import com.uc.ubox.expression.AbsExpression;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExpressionRegistry {
    private static ExpressionRegistry instance;
    private HashMap<String, Class<? extends AbsExpression>> expressionClasses;

    public static ExpressionRegistry getInstance() {
        if (instance == null) {
            instance = new ExpressionRegistry();
        }
        return instance;
    }

    public AbsExpression create(String name) {
        Class<? extends AbsExpression> cls;
        HashMap<String, Class<? extends AbsExpression>> hashMap = this.expressionClasses;
        // A missing map, a null name and an unknown name all lead to null.
        if (!(hashMap == null || name == null)) {
            cls = hashMap.get(name);
        } else {
            cls = null;
        }
        if (cls != null) {
            try {
                // Reflection failures are swallowed, so a class without an accessible no-argument
                // constructor, or one whose constructor throws, also yields null.
                return cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InstantiationException e3) {
            } catch (InvocationTargetException e4) {
            }
        }
        return null;
    }

    public String[] getNames() {
        // Returns null rather than an empty array when nothing is registered; the order of names
        // follows HashMap iteration and is unspecified.
        if (this.expressionClasses == null || this.expressionClasses.size() <= 0) {
            return null;
        }
        String[] strArr = new String[this.expressionClasses.size()];
        Iterator it = this.expressionClasses.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            strArr[i] = (String) ((Map.Entry) it.next()).getKey();
            i++;
        }
        return strArr;
    }

    public void register(String name, Class<? extends AbsExpression> cls) {
        if (this.expressionClasses == null) {
            this.expressionClasses = new HashMap<>();
        }
        this.expressionClasses.put(name, cls);
    }

}
