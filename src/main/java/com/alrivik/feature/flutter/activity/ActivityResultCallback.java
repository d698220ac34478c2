/*
 * Turns the map that the Flutter view hands back into the hosting activity's result, then closes
 * that activity with a slide-out-to-right animation. The map is copied into a HashMap so it can
 * travel as a Serializable intent extra under "_flutter_result_".
 */
package com.alrivik.feature.flutter.activity;

import android.content.Intent;

import com.bririlin.flutter.NewFlutterImp;

import java.util.HashMap;
import java.util.Map;

public final class ActivityResultCallback implements NewFlutterImp.ResultCallback {
    public final FlutterAppActivity activity;

    public ActivityResultCallback(FlutterAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Map vals) {
        String backgroundMode = FlutterAppActivity.defaultBackgroundMode;
        FlutterAppActivity activity = this.activity;
        if (vals != null) {
            activity.getClass();
            HashMap<String,Object> map = new HashMap<>(vals);
            Intent data = new Intent();
            data.putExtra("_flutter_result_", map);
            // -1 is Activity.RESULT_OK; when vals is null no result is set, so the caller gets the
            // default cancelled result.
            activity.setResult(-1, data);
        }

        this.activity.finish();
        // The exit animation is set after finish() so that it applies to this closing transition.
        activity.overridePendingTransition(com.bririlin.browser.R.anim.activity_no_anim,
                com.bririlin.browser.R.anim.activity_out_to_right);
    }
}
