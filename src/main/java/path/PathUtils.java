package path;

import com.veltatix.base.utils.AppContext;

import java.io.File;

/**
 * Folders of the picture editor's downloaded asset packages, one per asset type (6 holds fonts),
 * under the editor's external files folder ("picture_editor", as DraftPaths uses), or the internal
 * files folder when external storage is unavailable.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** The download folder of this asset type, created when missing. */
    public static String getAssetDownloadPath(int type) {
        File root = AppContext.getContext().getExternalFilesDir("picture_editor");
        if (root == null) {
            root = new File(AppContext.getContext().getFilesDir(), "picture_editor");
        }
        File dir = new File(root, "asset" + File.separator + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
