/*
 * Supplies CameraOcrJsApi.INSTANCE as the JsApiExecutor, returning that same shared object on
 * every call.
 */
package app.camera2;

import com.alrivik.brivanix.alinnkit.image.CameraOcrJsApi;

import app.jsapi.JsApiExecutor;
import app.jsapi.JsExecutorProvider;

public final class ImageProcessorProvider implements JsExecutorProvider {
    @Override
    public final JsApiExecutor getExecutor() {
        return CameraOcrJsApi.INSTANCE;
    }
}
