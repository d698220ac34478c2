/*
 * Serves the JavaScript call uc.saveImageToPhotosAlbum for mini games. invoke reads filePath from
 * the JSON argument and passes it to the shared ImageLoader along with two objects: an
 * EmptyImageAware target, which displays nothing, and a SaveToAlbumListener. The listener receives
 * the loaded bitmap, saves it to the album and answers through the bridge, which it reaches with
 * getBridge. invoke always returns null, so the script learns the outcome only from the respond
 * call made with its callbackId.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.uc.miniprogram.game.MiniGamePresenter;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import adcontext.AdContext;
import jsapi.JsApiHandler;
import app.miniprogram.MiniProgramLog;
import app.util5.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class GameImageJSHandle implements JsApiHandler {
    private final AdContext bridge;
    private final Context context;

    // placeholder target so the loader only fetches the bitmap
    public static class EmptyImageAware implements ImageAware {
        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            return true;
        }

        @Override
        public boolean setImageDrawable(Drawable newDrawble) {
            return true;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public int getId() {
            // Each instance reports its own hash as its id, so separate save requests present
            // separate targets to the loader.
            return hashCode();
        }

        @Override
        public ViewScaleType getScaleType() {
            return ViewScaleType.FIT_INSIDE;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public View getWrappedView() {
            return null;
        }

        @Override
        public boolean isCollected() {
            return false;
        }
    }

    public GameImageJSHandle(Context _c, MiniGamePresenter _pre, AdContext _b) {
        this.context = _c;
        this.bridge = _b;
        MiniProgramLog.logInfo("GameImageJSHandle init");
    }

    /**
     * Package-level static accessor that lets SaveToAlbumListener, which holds only this handler,
     * reach the private bridge.
     */
    static AdContext getBridge(GameImageJSHandle gameImageJSHandle) {
        return gameImageJSHandle.bridge;
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) {
            return false;
        }
        // Only this exact method name is accepted, and empty names are rejected before the
        // comparison.
        if (!method.equals("uc.saveImageToPhotosAlbum")) {
            return false;
        }
        return true;
    }

    @Override
    public String invoke(String method, String argument, String callbackId) {
        MiniProgramLog.logInfo("GameImageJSHandle invoke method=" + method + " args=" + argument);
        JSONObject jsonObject = new JSONObject();
        try {
            // Malformed JSON is swallowed and the empty object is kept, so filePath reads as empty
            // and the call is answered with code 3 instead of throwing.
            jsonObject = new JSONObject(argument);
        } catch (JSONException e) {
        }
        if (method.equals("uc.saveImageToPhotosAlbum")) {
            String str = "filePath";
            String filePath = jsonObject.optString(str);
            if (TextUtils.isEmpty(filePath)) {
                this.bridge.respond(callbackId, 3, "filePath is empty");
            } else {
                ImageLoader.getInstance().displayImage(filePath, new EmptyImageAware(), null, new SaveToAlbumListener(this, callbackId, filePath));
            }
        }
        return null;
    }
}
