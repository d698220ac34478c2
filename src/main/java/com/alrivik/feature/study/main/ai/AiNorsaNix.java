/*
 * Launches an AI capture flow on top of BaseTakeMoreLauncher and asks for camera permission before
 * it opens. A caller builds an AiTabConfig with Builder2 and passes it to requestCameraPermission.
 * The CameraPermissionCallback made from that config reads it back through the static accessors.
 * createCallback stores the caller's TaskCallback in callbackTask and wraps it in a listener. That
 * listener forwards results only to an AiTaskCallback and clears callbackTask on reset or result.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.addmore.BaseTakeMoreLauncher;
import com.alrivik.feature.study.edit.addmore.WeakTaskListener;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiNorsaNix extends BaseTakeMoreLauncher {

    public AiNorsaNix(@NonNull NorsaNixID norsaNixId, int requestCode) {
        super(norsaNixId, requestCode);
    }

    /**
     * Extends TaskCallback with a cancel signal and a result that carries the image list and a tag
     * string.
     */
    public interface AiTaskCallback extends TaskCallback {

        void onCancel();

        void onResult(List<ImageItem2> imageItems, String tag);
    }

    @Override
    protected WeakTaskListener createCallback(TaskCallback callback) {
        // The field is set before the listener is built, and both overrides below null it again,
        // so it is non-null only between this call and the listener's reset or result.
        callbackTask = callback;
        return new AiWeakTaskListener(callback) {

            @Override
            public void onReset() {
                super.onReset();
                callbackTask = null;
            }

            @Override
            public void onResult(List<ImageItem2> imageItems, String tag) {
                TaskCallback callback = taskRef.get();
                // A null from taskRef or a plain TaskCallback gets no result, yet callbackTask is
                // still cleared below.
                if (callback instanceof AiTaskCallback) {
                    ((AiTaskCallback) callback).onResult(imageItems, tag);
                }
                callbackTask = null;
            }
        };
    }

    /**
     * 申请相机权限
     */
    public static void requestCameraPermission(@NonNull AiTabConfig config) {
        // The dialog content is formatted with a fixed feature label, and the config travels
        // inside CameraPermissionCallback.
        PermissionsUtil.requestCameraPermission(new CameraPermissionCallback(config),
                true,
                ResourceUtil.getString(R.string.permission_dialog_camera_title),
                String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "AI相机功能"),
                "Camera_Open");
    }

    /**
     * Values for one AI tab launch. Fields that are never set keep their defaults: 0 for position
     * and shootCount, and null for params, callback and tag. extras starts as an empty map.
     */
    public static class AiTabConfig {
        private int position;
        private final Map<String, Object> extras = new HashMap<>();
        private int shootCount;
        private Map<String, String> params;
        private AiTaskCallback callback;
        private String tag;

        // Accessors used by CameraPermissionCallback, which opens the tab once permission is granted.
        static int getPosition(AiTabConfig config) {
            return config.position;
        }

        static Map<String, Object> getExtras(AiTabConfig config) {
            return config.extras;
        }

        static int getShootCount(AiTabConfig config) {
            return config.shootCount;
        }

        static Map<String, String> getParams(AiTabConfig config) {
            return config.params;
        }

        static AiTaskCallback getCallback(AiTabConfig config) {
            return config.callback;
        }

        static String getTag(AiTabConfig config) {
            return config.tag;
        }

        /**
         * Writes straight into a single AiTabConfig, so build returns that same instance and any
         * setter called afterwards still changes it.
         */
        public static class Builder2 {
            private final AiTabConfig config = new AiTabConfig();

            public Builder2 setPosition(int position) {
                config.position = position;
                return this;
            }

            public Builder2 setShootCount(int count) {
                config.shootCount = count;
                return this;
            }

            /**
             * The map is kept by reference, so later changes by the caller show up in the config.
             */
            public Builder2 setParams(Map<String, String> params) {
                config.params = params;
                return this;
            }

            /**
             * A repeated key replaces the earlier value.
             */
            public Builder2 putExtra(String key, Object value) {
                config.extras.put(key, value);
                return this;
            }

            public Builder2 setCallback(AiTaskCallback callback) {
                config.callback = callback;
                return this;
            }

            public Builder2 setTag(String tag) {
                config.tag = tag;
                return this;
            }

            public AiTabConfig build() {
                Logger2.i(config.callback);
                return config;
            }
        }
    }
}
