/*
 * Like a string-list callback, but both outcomes also carry a key and a parameter list.
 */
package vps.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

/**
 * @desc : String数组返回
 */
public interface ResultCallback {
    void onSuccess(String key,@NonNull ArrayList<String> result,ArrayList<String> param);
    void onError(String key, VpsError error, ArrayList<String> param);
}
