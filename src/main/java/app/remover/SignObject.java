/*
 * A placed signature stored relative to the canvas. Position and size are kept as fractions of the
 * canvas size, and scale and rotation are kept separately. The static methods convert to and from
 * editor SignItems in pixels. saveBitmap writes the image to a temporary PNG so that the bitmap
 * can later be dropped and decoded again from the file.
 */
package app.remover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.Nullable;

import app.file2.FileUtils3;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class SignObject {
    /**
     * x and y are fractions of the canvas width and height.
     */
    private float x;
    private float y;
    /**
     * width and height are fractions of the canvas size, measured before scale is applied.
     */
    private float width;
    private float height;
    private float scale = 1.0f;
    private float rotation = 0.0f;
    private String filePath;
    private Bitmap bitmap;

    /**
     * A null source leaves the default values (scale 1, rotation 0). The bitmap reference is
     * shared with the source, not copied.
     */
    public SignObject(SignObject other) {
        if (other == null) {
            return;
        }
        this.x = other.x;
        this.y = other.y;
        this.scale = other.scale;
        this.rotation = other.rotation;
        this.width = other.width;
        this.height = other.height;
        this.filePath = other.filePath;
        this.bitmap = other.bitmap;
    }

    /**
     * Returns null when there is no bitmap, or when decoding fails or is not allowed.
     */
    public static SignItem toEditItem(SignObject signObject, int canvasWidth, int canvasHeight, boolean decodeIfNull) {
        if (signObject == null) {
            return null;
        }
        Bitmap bitmap = signObject.bitmap;
        if (decodeIfNull && bitmap == null) {
            bitmap = BitmapFactory.decodeFile(signObject.filePath);
        }
        if (bitmap == null) {
            return null;
        }
        // Height follows the bitmap's aspect ratio, not the stored height. For example, a
        // 1000-pixel canvas with width 0.2 gives 200 pixels, and a 400x100 bitmap then gives a
        // height of 50.
        int width = (int) (canvasWidth * signObject.width);
        int height = (int) ((float) width / bitmap.getWidth() * bitmap.getHeight());
        SignItem signItem = new SignItem(signObject.filePath, bitmap, width, height);
        // Converts the fractions back to pixels, and truncates rotation to whole degrees.
        signItem.setX(signObject.x * canvasWidth);
        signItem.setY(signObject.y * canvasHeight);
        signItem.setScale(signObject.scale);
        signItem.setRotation((int) signObject.rotation);
        return signItem;
    }

    //signItem 的scale 是没有乘到宽高上的
    public static SignObject fromEditItem(SignItem editItem, int canvasWidth, int canvasHeight) {
        // Returns null when there is no bitmap or the canvas has zero size, which also rules out
        // division by zero.
        if (editItem.getBitmap() == null || canvasHeight == 0 || canvasWidth == 0) {
            return null;
        }

        SignObject signObject = new SignObject();
        // Position comes from the item's max x and y divided by the canvas size.
        signObject.x = editItem.getMaxX() / canvasWidth;
        signObject.y = editItem.getMaxY() / canvasHeight;
        signObject.width = editItem.getWidth() / (float) canvasWidth;
        signObject.height = editItem.getHeight() / (float) canvasHeight;
        signObject.scale = editItem.getScale();
        // Logs the bitmap size and the scaled size for debugging.
        Log.e("sign_debug", String.format(Locale.CHINA, "from %d,%d to %f,%f in canvas %d,%d", editItem.getBitmap().getWidth(), editItem.getBitmap().getHeight(), editItem.getWidth() * signObject.scale, editItem.getHeight() * signObject.scale, canvasWidth, canvasHeight));
        signObject.rotation = editItem.getRotation();
        signObject.bitmap = editItem.getBitmap();
        return signObject;
    }

    /**
     * Returns false when there is nothing to save or the bitmap has been recycled.
     */
    public static boolean saveBitmap(@Nullable SignObject signObject, boolean saveStill) {
        if (signObject == null) {
            return false;
        }
        if (signObject.bitmap == null || signObject.bitmap.isRecycled()) {
            return false;
        }
        String filePath = TempImageSaver.forBusiness("doc_detect").newTempFilePath();
        ImageSaver.savePng(signObject.bitmap, filePath, 1.0f);
        signObject.filePath = filePath;
        // Without saveStill the bitmap is released after saving, so toEditItem can then get it
        // back only by decoding the file when decodeIfNull is true.
        if (!saveStill) {
            signObject.bitmap = null;
        }
        // Success means the PNG file exists after the save.
        return FileUtils3.exists(filePath);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth2() {
        return width;
    }

    public float getHeight2() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SignObject)) return false;
        SignObject that = (SignObject) o;
        // Equality and hash leave out the bitmap, so a saved copy and an unsaved copy can still
        // differ because of filePath.
        return Float.compare(that.x, x) == 0 && Float.compare(that.y, y) == 0 && Float.compare(that.scale, scale) == 0 && Float.compare(that.rotation, rotation) == 0 && Float.compare(that.width, width) == 0 && Float.compare(that.height, height) == 0 && Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{x, y, scale, rotation, filePath, width, height});
    }

    public String getFilePath() {
        return filePath;
    }

    public SignObject() {
    }
}
