/*
 * Installs the downloaded search word dictionary. When the dict model is ready and either its id
 * differs from the one stored in settings or the installed dict.db is missing or empty, the zip is
 * unzipped into a fresh temporary folder, the extracted file is moved over dict.db, and the new id
 * is stored. getDictPath gives the fixed install location that WordDictSourceManager also checks.
 */
package search.worddict;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.PathConfig;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.io.File;

import app.file2.FileUtils3;
import cmsutil.ZipUtils;
import settings.SettingsManager;

public class SearchWordDictUpdater {
    public boolean updateDict() {
        MNNDownloadManager downloadManager = MNNDownloadManager.getInstance();
        DownloadData.ModelInfo dictConfig = downloadManager.getReadyModelInfo("rt_search_word_dict", false);
        // Only model_state 1 counts as ready, and a null model info also returns false.
        boolean ready = dictConfig != null && dictConfig.model_state == 1;
        ULog.i("WordRetrieval", "SourceDownloadManager start setup source model_ready=" + ready);
        if (!ready) {
            return false;
        }
        String targetDictId = dictConfig.download_uri;
        String dictFilePath = dictConfig.getSavePath() + "/" + dictConfig.fileName;
        String currentDictId = SettingsManager.getInstance().getString("search_word_dict_id", null);
        // Example: if the stored id equals download_uri and dict.db has bytes, nothing is done and
        // false is returned. A changed id or a zero-size file forces a reinstall.
        if (!TextUtils.equals(currentDictId, targetDictId) || FileUtils3.getFileSize(getDictPath()) <= 0L) {
            if (FileUtils3.exists(dictFilePath)) {
                File zipFile = new File(dictFilePath);
                // The nanoTime suffix gives each attempt its own folder, so leftovers of an
                // earlier attempt are not mixed in.
                File unzipFolder = new File(PathConfig.getMainDirectoryPath() + "/camera_search_word/offline_dict/",
                        "cms_camera_offline_dict" + System.nanoTime());
                if (!unzipFolder.exists() || !unzipFolder.isDirectory()) {
                    unzipFolder.delete();
                    unzipFolder.mkdirs();
                }
                boolean unzipResult = false;
                try {
                    ZipUtils.unzip(zipFile.getPath(), unzipFolder.getPath());
                    unzipResult = true;
                } catch (Exception ignore) { }
                if (unzipResult) {
                    // The archive must hold a file named exactly like the zip file itself, and
                    // that entry replaces dict.db after the old one is deleted.
                    File dbFile = new File(unzipFolder, zipFile.getName());
                    File targetFile = new File(getDictPath());
                    FileUtils3.delete(targetFile);
                    unzipResult = FileUtils3.renameFile(dbFile, targetFile.getAbsolutePath());
                }
                // The temp folder is removed whether or not the move worked. The id is saved only
                // on success, so a failed install is retried on the next call.
                FileUtils3.delete(unzipFolder);
                if (unzipResult) {
                    SettingsManager.getInstance().setString("search_word_dict_id", targetDictId);
                    ULog.i("WordRetrieval", "SourceDownloadManager update db model success from " + currentDictId
                            + " to " + targetDictId + " fileSize:" + FileUtils3.getFileSize(getDictPath()));
                    return true;
                }
            }
            ULog.i("WordRetrieval", "SourceDownloadManager update db model fail");
        }
        return false;
    }

    String getDictPath() {
        String targetPath = PathConfig.getMainDirectoryPath() + "/camera_search_word/offline_dict/";
        return targetPath + "dict.db";
    }

}
