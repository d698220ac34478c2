/*
 * Wraps private SharedPreferences behind a stored application context. init must run first: before
 * it, getPrefs returns null and putLong silently does nothing.
 */
package braravel;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static SharedPreferences getPrefs(String name){
        if( appContext != null ){
            return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static void init(Context context) {
        // Storing the application context rather than the caller's context avoids holding an
        // Activity in a static field.
        PrefsUtil.appContext = context.getApplicationContext();
    }

    public static void putLong(String name,String key, long value) {
       try{
           SharedPreferences prefs = getPrefs(name);
           if( prefs != null ){
               SharedPreferences.Editor editor = prefs.edit();
               if( editor != null ){
                   editor.putLong(key, value);
                   try {
                       // apply writes asynchronously; if it throws, commit writes synchronously
                       // instead.
                       editor.apply();
                   } catch (Throwable throwable) {
                       editor.commit();
                   }
               }
           }
       }catch (Throwable e){
                // ignore
       }
    }
    private static Context appContext;
}
