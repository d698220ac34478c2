package picpdf;

import android.webkit.ValueCallback;

/**
 * Loads the bytes of one picture for the picture-to-PDF maker: the url is the picture's address in
 * the page, and the callback receives its bytes (an empty array when nothing could be loaded).
 */
public interface JsEvaluator {
    void load(String url, ValueCallback<byte[]> callback);
}
