package camera.recovery;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import solronor.ImageRecord;
import solronor.RecoverDataHolder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Persistent store of camera recovery data: sessions, their images and the file records copied
 * for them. RecoverDao keeps them in SQLite; CameraRecoveryManager reaches it through this type.
 */
public interface RecoverDataStore extends RecoverDataHolder {

    List<SessionItem> deleteOutdatedSessions(@Nullable String exceptSession, @Nullable SessionItem exceptItem)
            throws SQLiteDiskIOException, SQLiteFullException;

    LinkedHashMap<ImageRecord, ImageRecord> saveImageRecords(List<ImageRecord> imageRecords);

    boolean updateImageIndexes(List<ImageItem> imageItemList);

    boolean clearAll();

    boolean deleteImageRecords(List<ImageRecord> fileRecordList);

    boolean saveImages(List<ImageItem> items);

    boolean deleteSourceImages(String bizType, String sessionId, List<String> sourceIds);

    boolean deleteSession(String bizType, String session);

    boolean deleteSessionFiles(List<SessionItem> sessions);

    boolean saveSession(SessionItem session);

    LinkedHashMap<String, List<ImageRecord>> getRecordsBySource(String bizType, String sessionId, List<String> sourceIds);

    LinkedHashMap<String, ImageItem> getImagesBySource(String bizType, String sessionId, List<String> sourceIds);

    List<ImageRecord> getOrphanImageRecords();

    RecoverSessionData getRecoverSession(String runtimeSession) throws SQLiteDiskIOException, SQLiteFullException;

    SessionItem getSession(String bizType, String sessionId);
}
