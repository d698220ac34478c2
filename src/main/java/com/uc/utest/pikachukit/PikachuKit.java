/*
 * Offers the debug panel's entry points as static methods, but every method here does nothing
 * beyond returning a fixed value. install, show, hide and the setters ignore their arguments; the
 * queries return false or null; and getToolPanelKitView returns a new AbsKitView on each call, so
 * two calls never give the same object.
 */
package com.uc.utest.pikachukit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.uc.utest.pikachukit.kit.IKit;
import com.uc.utest.pikachukit.ui.base.AbsKitView;

import java.util.List;

public class PikachuKit {

    public static void install(Application application) {

    }

    public static void install(Application application, List<IKit> kits) {

    }

    public static void show() {

    }

    public static void hide() {

    }

    public static boolean isShow() {
        return false;
    }

    public static void disableUpload() {

    }

    public static void setDebug(boolean isDebug) {
    }

    public static Application getApplication() {
        return null;
    }


    public static Activity getCurrentResumedActivity() {
       return null;
    }

    /**
     * Builds a new AbsKitView each time, whose onBackPressed and isShow both return false.
     */
    public static AbsKitView getToolPanelKitView(){
        return new AbsKitView();
    }

    public static void setInitParamms(String key, String value) {

    }

    public static void getInitParamms(String key, String value) {

    }

    public static void enableRequestPermissionSelf() {

    }

    /**
     * Declares callbacks for a host to implement; nothing in this class calls them.
     */
    public interface IPikachuKitService {

        void onDecodeUSData(String data, Context context);

        void openWeatherDebugView(Context context);

        void clearDataAndInstallNewUcDialog(Context context, String url);

        void onSwitchEnv(Context context, String name, String host, int port, String url);

        void onFragmentClick(String url);

    }


    public static void isWoordPackerEnable() {

    }

}
