/*
 * Process-wide registry that maps tag names to view classes and builds views by reflection.
 * register fills the map. createView looks up a class, calls its (Context, View, SADocument)
 * constructor, and falls back to a plain SAView when no class is found or construction fails. It
 * also flags a view for custom measuring when its class, or an ancestor below SAView, declares
 * measureView(float).
 */
package app.miribex;

import android.content.Context;
import android.view.View;

import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SAView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ComponentRegistry {
    private static ComponentRegistry instance;
    private HashMap<String, Class<? extends SAView>> componentClasses;

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public SAView createView(String tagName, String componentName, Context context, View view, SADocument sADocument) {
        SAView sAView;
        if (this.componentClasses == null || tagName == null) {
            return null;
        }
        String genericTag = "component";
        // The generic tag defers to componentName, so tag "component" with name "x" looks up "x";
        // with a null name it looks up "component" itself.
        if (genericTag.equals(tagName) && componentName != null) {
            tagName = componentName;
        }
        Class<? extends SAView> cls = this.componentClasses.get(tagName);
        SAView createdView = null;
        if (cls != null) {
            try {
                Class<?>[] clsArr = {Context.class, View.class, SADocument.class};
                sAView = cls.getDeclaredConstructor(clsArr).newInstance(context, view, sADocument);
                createdView = sAView;
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InstantiationException e3) {
            } catch (InvocationTargetException e4) {
            }
        }
        // Construction failures are silent and yield a bare SAView with a null view and document,
        // so once the map exists and the tag is non-null, callers never get null.
        if (createdView == null) {
            return new SAView(context, null, null);
        }
        // A view class that declares its own measureView, or inherits one below SAView, measures itself
        if (!(cls == SAView.class || cls == null)) {
            do {
                try {
                    Class<?>[] clsArr = {Float.TYPE};
                    if (cls.getDeclaredMethod("measureView", clsArr) != null) {
                        createdView.mShouldCustomMeasure = true;
                        return createdView;
                    }
                } catch (NoSuchMethodException unused) {

                }
                // The walk stops before SAView, so a measureView declared only on SAView never
                // sets the flag.
                cls = (Class<? extends SAView>) cls.getSuperclass();
            } while (cls != SAView.class && cls != null);
        }
        return createdView;
    }

    public void register(String tagName, Class<? extends SAView> cls) {
        if (this.componentClasses == null) {
            this.componentClasses = new HashMap<>();
        }
        this.componentClasses.put(tagName, cls);
    }

}
