package adcallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import ads.AdCallback;
import env.AppEnv;

/**
 * Default ad callback: logs ad results and warms the image cache for ad creatives.
 */
public class AdCallbackImpl extends AdCallback {
    private static final String TAG = "AdCallbackImpl";

    @Override
    public void onResult(String json) {
        Log.d(TAG, "ad result: " + json);
    }

    /** Loads the image into Glide's cache so the ad shows without waiting for the network. */
    @Override
    public void prefetchImage(String url) {
        Context context = AppEnv.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).preload();
    }
}
