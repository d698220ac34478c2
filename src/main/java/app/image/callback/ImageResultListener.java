/*
 * Delivers an image-processing result, while failures arrive through the inherited onError.
 */
package app.image.callback;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface ImageResultListener extends ErrorCallback {

    /**
     * Result whose autoCrop flag is fixed at construction. The bitmap and rect are optional and
     * either may be null when read.
     */
    class Result2 {

        public Result2(boolean autoCrop) {
            this.autoCrop = autoCrop;
        }

        /**
         * Package-private, unlike rect, so code in this package can assign it without the setter.
         */
        Bitmap bitmap;

        private final boolean autoCrop;

        private RectF rect;

        public boolean isAutoCrop() {
            return autoCrop;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public RectF getRect() {
            return this.rect;
        }

        /**
         * Both setters return this so calls chain, e.g. new Result2(true).setBitmap(b).setRect(r).
         */
        public Result2 setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Result2 setRect(RectF rect) {
            this.rect = rect;
            return this;
        }
    }

    /**
     * 返回处理结果
     *
     * @param result Result
     */
    void onResult(Result2 result);
}
