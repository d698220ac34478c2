/*
 * Starts FlutterAppActivity for a route and builds the intents carrying the extras that activity
 * reads. start uses IntentBuilder with an opaque background, launches the intent, and sets a
 * slide-in-from-right entry animation when the context is an Activity. Any Throwable during this
 * is swallowed and reported as false.
 */
package com.alrivik.feature.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import java.util.HashMap;

public class FlutterLauncher {
    /**
     * Returns true only when startActivity returned without throwing; a context that cannot start
     * the activity yields false instead of an exception.
     */
    public static boolean start(Context context,String route){
        boolean result = false;
        try {
            IntentBuilder intentBuilder = new IntentBuilder(FlutterAppActivity.class);
            intentBuilder.setUrl(route);
            intentBuilder.setBackgroundMode(FlutterAppActivity.BackgroundMode.opaque);
            Intent intent = intentBuilder.build(context);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(
                        R.anim.activity_in_from_right,
                        R.anim.activity_no_anim);
            }
            result = true;
        } catch (Throwable ignore) {
        }
        return result;
    }
    /**
     * Defaults are opaque mode, an empty url and an empty parameter map, so build works with no
     * setter called.
     */
    public static class IntentBuilder {
        private final Class<? extends FlutterAppActivity> activityClass;
        private String backgroundMode = FlutterAppActivity.defaultBackgroundMode;

        private String url = "";

        private HashMap<String,Object> urlParams = new HashMap<String,Object>();

        public IntentBuilder(@NonNull Class<? extends FlutterAppActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public IntentBuilder setBackgroundMode(@NonNull FlutterAppActivity.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        /**
         * background_mode is stored as the enum name that FlutterAppActivity parses with valueOf;
         * destroy_engine_with_activity is always false, and url_param carries a map this builder
         * never fills.
         */
        public Intent build(@NonNull Context context) {
            return new Intent(context, this.activityClass)
                    .putExtra("background_mode", this.backgroundMode)
                    .putExtra("destroy_engine_with_activity", false)
                    .putExtra("url", url)
                    .putExtra("url_param",urlParams);
        }

        public IntentBuilder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }
    }
}
