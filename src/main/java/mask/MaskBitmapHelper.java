package mask;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;

/**
 * Turns a painted mask bitmap into the two forms the remover uses: the PNG bytes Base64-encoded
 * (sent with the remove request) and the raw PNG bytes (uploaded to get the mask's url).
 */
public final class MaskBitmapHelper {

    private MaskBitmapHelper() {
    }

    /** (base64, bytes) of the mask as PNG, or null when there is no bitmap to encode. */
    public static Pair<String, byte[]> toMaskPair(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        byte[] data = out.toByteArray();
        return new Pair<>(Base64.encodeToString(data, Base64.NO_WRAP), data);
    }
}
