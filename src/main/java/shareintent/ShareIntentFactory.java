package shareintent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.base.system.FileUriHelper;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;

/**
 * Builds and starts system share (ACTION_SEND / ACTION_SEND_MULTIPLE) intents, optionally aimed at
 * one package (and activity class), and tells whether a package is installed.
 */
public final class ShareIntentFactory {

    private ShareIntentFactory() {
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A text/plain send intent; text longer than maxLength (when > 0) is cut to it. */
    public static Intent createLongTextIntent(String packageName, String className, String text, long maxLength) {
        if (text == null) {
            return null;
        }
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, (int) maxLength);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        target(intent, packageName, className);
        return intent;
    }

    /** An image send intent for local file paths (or content/file URIs); null when no image is usable. */
    public static Intent createMultiImageIntent(String packageName, String className, List<String> images,
                                                boolean writable, boolean newTask) {
        Context context = AppContextHolder.getContext();
        if (images == null || images.isEmpty() || context == null) {
            return null;
        }
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String image : images) {
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            Uri uri;
            if (image.startsWith("content://") || image.startsWith("file://")) {
                uri = Uri.parse(image);
            } else {
                try {
                    uri = FileUriHelper.getUriForFile(context, intent, image, writable, true);
                } catch (IllegalArgumentException e) {
                    uri = null; // outside the paths the provider serves
                }
            }
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (uris.isEmpty()) {
            return null;
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        target(intent, packageName, className);
        return intent;
    }

    public static boolean shareText(String packageName, String className, String text, int maxLength, boolean withChooser) {
        return start(createLongTextIntent(packageName, className, text, maxLength), withChooser);
    }

    public static boolean shareImages(String packageName, String className, List<String> images, boolean writable,
                                      boolean newTask, boolean withChooser) {
        return start(createMultiImageIntent(packageName, className, images, writable, newTask), withChooser);
    }

    /**
     * The local image at path scaled to width x height, for share thumbnails; null when the path is
     * not a decodable local image (a URL, say).
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static void target(Intent intent, String packageName, String className) {
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            if (!TextUtils.isEmpty(className)) {
                intent.setComponent(new ComponentName(packageName, className));
            }
        }
    }

    private static boolean start(Intent intent, boolean withChooser) {
        Context context = AppContextHolder.getContext();
        if (intent == null || context == null) {
            return false;
        }
        Intent launch = withChooser ? Intent.createChooser(intent, null) : intent;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
