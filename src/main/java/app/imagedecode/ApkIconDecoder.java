/*
 * Produces a bitmap for a file path ending in .apk by reading the archive with the package manager
 * and taking the application icon it declares. Any other extension, an archive that cannot be
 * read, or an icon that is not a bitmap drawable gives null.
 */
package app.imagedecode;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.context2.AppContextHolder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

public class ApkIconDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        String decodeUri = decodingInfo.getImageUri();
        // Strips the file scheme prefix so that what remains is a plain filesystem path the
        // package manager can open.
        decodeUri                    = ImageDownloader.Scheme.FILE.crop(decodeUri);
        int end = decodeUri.lastIndexOf(".");
        String extension = decodeUri.substring(end).toLowerCase(Locale.getDefault());
        boolean isAPK = extension.equals(".apk");

        Bitmap bitmap = null;
        if (isAPK) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(decodeUri, PackageManager.GET_ACTIVITIES);
            } catch (Exception ignore) {
            }
            if (packageInfo != null) {
                // Pointing both source paths at the archive lets loadIcon resolve the icon from
                // the resources inside that file.
                packageInfo.applicationInfo.sourceDir = decodeUri;
                packageInfo.applicationInfo.publicSourceDir = decodeUri;
                Drawable drawable = packageInfo.applicationInfo.loadIcon(AppContextHolder.getContext().getPackageManager());
                // Any other drawable type is dropped, and the result stays null.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }

        }
        return bitmap;
    }
}
