/*
 * Glide bitmap transformation that center-crops an image to the requested size and then rounds its
 * corners with a fixed pixel radius. equals, hashCode and updateDiskCacheKey all depend only on
 * the radius. As a result, Glide treats two instances with equal radii as the same transformation
 * for memory and disk caching.
 */
package app.screenshot;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * The id is this class's own name, so disk cache keys stay distinct from other transformations
     * with the same radius.
     */
    private static final byte[] ID_BYTES = "app.screenshot.RoundedCornersTransformation".getBytes(Key.CHARSET);
    private final int radius;

    public RoundedCornersTransformation(int radius) {
        // A zero or negative radius makes Preconditions.checkArgument throw
        // IllegalArgumentException.
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) other).radius == this.radius;
    }

    @Override
    public int hashCode() {
        return -569625254 + this.radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the corners are
        // rounded on the final frame.
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), outWidth, outHeight, this.radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes, for example 12 becomes 00 00 00 0C,
        // after the class id bytes.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(this.radius).array();
        messageDigest.update(radiusData);
    }
}
