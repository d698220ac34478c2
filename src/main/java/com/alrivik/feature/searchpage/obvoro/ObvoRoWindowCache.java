/*
 * Keeps a category string and a text_count string per window, taken from a JSON object and keyed
 * by weak references to the windows. Both maps are static, so the static save method and the
 * instance getters share them; the instance comes from a lazily created holder. A WeakReference
 * key compares by identity, so every lookup scans the keys and matches the referent with ==. An
 * update reuses the existing key object.
 */
package com.alrivik.feature.searchpage.obvoro;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ObvoRoWindowCache {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Both maps always receive the same WeakReference object for a window, so a key found in one
     * also indexes the other.
     */
    private static final HashMap<WeakReference<AbsWindow>, String> categoryByWindow = new HashMap<>();
    private static final HashMap<WeakReference<AbsWindow>, String> textCountByWindow = new HashMap<>();

    private static class SingletonHolder{
        static ObvoRoWindowCache INSTANCE = new ObvoRoWindowCache();
    }

    private ObvoRoWindowCache(){

    }

    public static ObvoRoWindowCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stores only when window is a WebWindow whose ID equals windowId and the JSON is non-null; a
     * missing key is stored as an empty string.
     */
    public static void saveWindowData(int windowId, JSONObject jsonObject,AbsWindow window){
        if (window instanceof WebWindow && window.getID() == windowId && jsonObject != null){
            String category = jsonObject.optString("category", "");

            String textCount = jsonObject.optString("text_count", "");

            if (categoryByWindow.isEmpty()){
                WeakReference<AbsWindow> refWindow = new WeakReference<>(window);
                categoryByWindow.put(refWindow, category);
                textCountByWindow.put(refWindow, textCount);
            } else {
                Iterator<WeakReference<AbsWindow>> iterator = categoryByWindow.keySet().iterator();
                while (iterator.hasNext()){
                    WeakReference<AbsWindow> refWindow = iterator.next();
                    // A key whose window has been collected never matches here.
                    if (refWindow != null && refWindow.get() != null && refWindow.get() == window){
                        categoryByWindow.put(refWindow, category);
                        textCountByWindow.put(refWindow, textCount);
                        return;
                    }
                }
                // No existing key matched this window, so a new one is added to both maps.
                WeakReference<AbsWindow> refWindow = new WeakReference<>(window);
                categoryByWindow.put(refWindow, category);
                textCountByWindow.put(refWindow, textCount);
            }
        }
    }

    public String getCategory(AbsWindow window){
        // Returns an empty string when nothing matches, including for a null window, because a
        // live referent never equals null.
        if (categoryByWindow.isEmpty()){
            return "";
        } else {
            Iterator<WeakReference<AbsWindow>> iterator = categoryByWindow.keySet().iterator();
            while (iterator.hasNext()){
                WeakReference<AbsWindow> refWindow = iterator.next();
                if (refWindow != null && refWindow.get() != null && refWindow.get() == window){
                    return categoryByWindow.get(refWindow);
                }
            }
            return "";
        }
    }

    public String getTextCount(AbsWindow window){
        // Same scan as getCategory, over the text count map.
        if (textCountByWindow.isEmpty()){
            return "";
        } else {
            Iterator<WeakReference<AbsWindow>> iterator = textCountByWindow.keySet().iterator();
            while (iterator.hasNext()){
                WeakReference<AbsWindow> refWindow = iterator.next();
                if (refWindow != null && refWindow.get() != null && refWindow.get() == window){
                    return textCountByWindow.get(refWindow);
                }
            }
            return "";
        }
    }
}
