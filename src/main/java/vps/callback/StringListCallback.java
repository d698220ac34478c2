/*
 * Receives a key with a non-null list of strings on success, or only a VPS error.
 */
package vps.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

/**
 * @desc : String数组返回
 */
public interface StringListCallback {
    void onSuccess(String key,@NonNull ArrayList<String> result);
    void onError(VpsError error);
}
