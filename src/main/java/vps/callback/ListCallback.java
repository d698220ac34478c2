/*
 * Receives either a non-null list of strings or a VPS error.
 */
package vps.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

public interface ListCallback {
    void onSuccess(@NonNull ArrayList<String> result);
    void onError(VpsError error);
}
