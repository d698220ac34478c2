package com.alrivik.base.ubox.action;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import appcommon.UrlParser;

import app.util5.StringUtils2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.url.QueryParser;

public class UBoxActionHandlerManager {

    /**
     * Maps a module name to its handler; entries are set by registerActionHandler and removed by
     * unRegisterActionHandler.
     */
    private volatile HashMap<String, Object> mActionHandlerCache = new HashMap<>();

    /**
     * Keyed by handler class name, then by action name; only found methods are stored, so a
     * missing action is searched for again on every call.
     */
    private HashMap<String, HashMap<String, Method>> mActionMethodCache = new HashMap<>();


    private static final class Holder {
        private static final UBoxActionHandlerManager INSTANCE = new UBoxActionHandlerManager();
    }


    public static UBoxActionHandlerManager getInstance() {
        return Holder.INSTANCE;
    }


    public boolean handleAction(String url, Object context, HashMap<String, Object> extParams) {
        if (!isQkUboxAction(url)) return false;

        // Only logs when off the main thread; the action still runs.
        checkThread();

        // 路径第一段为模块名
        String moduleName = parsePathSegment(url, 1);
        // With a path such as /search/openurl, splitting on the separator gives "", "search" and
        // "openurl", so index 1 is the module and index 2 is the action.
        if (StringUtils2.isBlank(moduleName)) return false;

        try {
            // An unregistered module gives a null handler, and the resulting NullPointerException
            // falls into the generic catch, which returns false.
            Object handler = mActionHandlerCache.get(moduleName);
            Class clazz = handler.getClass();
            checkClassCache(clazz);
            // 路径第二段为action名
            String actionName = parsePathSegment(url, 2);
            checkMethodCache(clazz, actionName);
            Method method = mActionMethodCache.get(clazz.getName()).get(actionName);
            if (method != null) {
                HashMap<String, Object> args = new HashMap<>();
                args.put(UBoxConstDef.KEY_CONTEXT, context);
                args.put(UBoxConstDef.KEY_EXTPARAMS, extParams);
                args.put(UBoxConstDef.KEY_URLPARAMS, QueryParser.parseQuery(url));
                // The method must take one HashMap parameter; a different signature throws
                // IllegalArgumentException, which is swallowed, so the call returns false.
                method.invoke(handler, args);
                return true;
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            Logger2.error("", e);
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * 检查class方法缓存
     */
    private void checkClassCache(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        HashMap<String, Method> currentClassActions = mActionMethodCache.get(clazz.getName());
        if (currentClassActions == null) {
            //新的Class
            mActionMethodCache.put(clazz.getName(), new HashMap<>());
        }
    }

    /**
     * 查询Method并缓存
     */
    private void checkMethodCache(Class<?> clazz, String actionName) {
        if (clazz == null || StringUtils2.isBlank(actionName)) {
            return;
        }
        HashMap<String, Method> currentClassActions = mActionMethodCache.get(clazz.getName());
        if (currentClassActions == null) {
            return;
        }
        Method temp = currentClassActions.get(actionName);
        if (temp != null) {
            //已经存在
            return;
        }
        // getDeclaredMethods sees only methods declared on the handler class itself, not inherited
        // ones. If two methods carry the same action name, the last one scanned wins.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(Action.class)) {
                Action action = method.getAnnotation(Action.class);
                if (actionName.equals(action.actionMethodName())) {
                    //actionName 与注解名相同
                    currentClassActions.put(actionName, method);
                }
            }
        }
    }

    public void registerActionHandler(Object handler, String moduleName) {
        if (handler == null || StringUtils2.isBlank(moduleName)) return;

        mActionHandlerCache.put(moduleName, handler);
    }

    public void unRegisterActionHandler(String moduleName) {
        if (StringUtils2.isBlank(moduleName)) return;

        mActionHandlerCache.remove(moduleName);
    }

    private UBoxActionHandlerManager() {
    }

    private boolean isQkUboxAction(String url) {
        return !StringUtils2.isBlank(url) && StringUtils2.isEqual("qkubox", new UrlParser(schemeFilter(url)).getScheme());
    }

    private String parsePathSegment(String url, int index) {
        try {
            UrlParser parser = new UrlParser(schemeFilter(url));
            if (StringUtils2.isEqual("qkubox", parser.getScheme())) {
                // A path with fewer segments throws ArrayIndexOutOfBoundsException, which is
                // caught, so the method returns null.
                return parser.getPath().split(File.separator)[index];
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void checkThread() {
        if (!ThreadManager.isMainThread()) {
            Logger2.logNotMainThread();
        }
    }

    /**
     * Keeps everything before the first "?", or the whole url when there is none.
     */
    private String schemeFilter(String url) {
        int queryIndex = url.indexOf("?");
        String schemeFilterUrl = url;
        if (queryIndex > -1) {
            schemeFilterUrl = url.substring(0, queryIndex);
        }
        return schemeFilterUrl;
    }

}
