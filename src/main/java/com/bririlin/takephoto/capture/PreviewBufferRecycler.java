/*
 * Preview frame callback that returns each filled buffer to the camera's queue, so buffers
 * allocated during setup keep cycling.
 */
package com.bririlin.takephoto.capture;

import android.hardware.Camera;

class PreviewBufferRecycler implements Camera.PreviewCallback {

        PreviewBufferRecycler(CapturePage page) {
        }

        /*
         * 这个方法里只能放复杂度低的逻辑,
         * 不能做耗时操作
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            camera.addCallbackBuffer(data);
        }

    }
