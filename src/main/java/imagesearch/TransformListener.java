package imagesearch;

import androidx.annotation.NonNull;

/** Result of an image search: the result page url, or an error code. */
public interface TransformListener {
    void onSuccess(@NonNull String url, String extra);

    void onError(@NonNull String errorCode);
}
