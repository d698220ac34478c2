/*
 * Fallback navigator built on activities. push starts CompassAppActivity when WebCompass has app
 * mode enabled for the URL, otherwise DefaultWebActivity, and passes only the URL. pushPanel
 * starts DefaultPanelActivity with a PushParams extra, and pop finishes the activity on top of
 * ActivityStackManager. create and detach always answer with a failed Result of -4, and
 * scrollAppTo does nothing.
 */
package com.uc.compass.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.uc.compass.app.CompassAppActivity;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.INavigator;
import com.uc.compass.router.activityimpl.ActivityStackManager;
import com.uc.compass.router.customize.DefaultPanelActivity;
import com.uc.compass.webview.DefaultWebActivity;

import java.util.Map;

public class DefaultNavigatorImpl implements INavigator {
    @Override
    public void push(Context context, String url, Map<String, Object> params, ValueCallback<Object> valueCallback) {
        Class<? extends Activity> activityCls = WebCompass.getInstance().isAppEnabled(url) ? CompassAppActivity.class : DefaultWebActivity.class;
        Intent intent = new Intent(context, activityCls);
        intent.addFlags(268435456);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void pushPanel(Context context, String url, Map params) {
        Intent intent = new Intent(context, DefaultPanelActivity.class);
        intent.addFlags(268435456);
        // url and params travel together as one Serializable extra, so the map's values must also
        // be serializable for the extra to be written.
        intent.putExtra("params", PushParams.obtain(url, params));
        context.startActivity(intent);
    }

    @Override
    public void scrollAppTo(float offset, long duration, Map<String, String> params) {

    }

    @Override
    public void pop(Map<String, Object> params) {
        // When no activity is tracked, pop does nothing.
        Activity activity = ActivityStackManager.getManager().peek();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void create(Context context, String url, Map<String, Object> params, ValueCallback<Object> fn) {
        if (fn != null) {
            // The data is not an IRoute, so CompassRouterManager caches nothing and reports this
            // Result's status and success flag with id -1.
            fn.onReceiveValue(Result.obtainFail(-4));
        }
    }

    @Override
    public void detach(Map<String, Object> params, ValueCallback<Object> fn) {
        if (fn != null) {
            // The value is not an IRoute, so handleDetachResult queues nothing and reports
            // onSuccess(false).
            fn.onReceiveValue(Result.obtainFail(-4));
        }
    }

}
