/*
 * Backup filter strategy that gives each untimed record a range time from its capture date,
 * removes records outside the user's date range for this media type, and returns the rest newest
 * first. Records that were timed in this call and then removed are written back through
 * BackupRecordRepository. Removal works on the input map in place, while the result is a new
 * LinkedHashMap sorted by TimeDescComparator.
 */
package media.filter;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import app.backup2.BackupSettingItem;
import app.clouddrive.backup4.BackupRecordRepository;
import judge.JudgeStrategy;
import com.alrivik.feature.clouddrive.MediaInfoReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍摄时间过滤 + 自动排序。
 *
 * 三件事：
 * 1. 解析每个文件的拍摄时间（EXIF/视频metadata），缓存到record
 * 2. 如果用户配了时间范围，过滤掉范围外的记录
 * 3. 过滤完所有记录按拍摄时间降序排列（新的排前面）
 */
public class ShotTimeFilter implements JudgeStrategy {

    /**
     * Key for the BackupSettingItem lookup. Exactly "IMAGE" selects the EXIF path in
     * getFileShotTime, and any other value selects the video metadata path.
     */
    private final String mediaType;
    boolean isImage;

    public ShotTimeFilter(String mediaType) {
        this.mediaType = mediaType;
        this.isImage = "IMAGE".equals(mediaType);
    }

    @Override
    public Map<String, BackupRecord> filter(Map<String, BackupRecord> records, BackupSettings2 settings) {

        BackupSettingItem rangeItem = settings.getSetting(mediaType);
        boolean needFinish = false;
        if (rangeItem != null) {
            // The range applies only when enabled and at least one bound is positive. A bound of 0
            // or less leaves that side open, so start 0 and end 1000 keeps everything up to 1000.
            if (rangeItem.isRangeStatus() && (rangeItem.getRangeStartTime() > 0 || rangeItem.getRangeEndTime() > 0)) {
                needFinish = true;
            }
        }

        long rangeStartTime = 0;
        long rangeEndTime = 0;
        if (needFinish) {
            rangeStartTime = rangeItem.getRangeStartTime();
            rangeEndTime = rangeItem.getRangeEndTime();
        }

        List<BackupRecord> needUpdate = new ArrayList<>();
        Iterator<Map.Entry<String, BackupRecord>> iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BackupRecord> entry = iterator.next();
            BackupRecord record = entry.getValue();
            boolean hasUpdate = false;

            //step 1:获取记录的rangeTime=拍摄时间
            if (record.getRangeTime() <= 0) {
                long time = record.getLastModified();
                String path = entry.getKey();
                long shotTime = getFileShotTime(path);
                if (shotTime > 0) {
                    time = shotTime;
                }
                record.putExtra("shot_time", String.valueOf(shotTime));
                record.setRangeTime(time);
                hasUpdate = true;
            }

            //step 2: 过滤用户要求的备份时间 (这个逻辑是为了过滤掉不在指定时间范围(用户设置)的图片/视频)
            if (needFinish) {
                // Both bounds are inclusive, so a range time equal to either bound is kept.
                // Removing through the iterator avoids ConcurrentModificationException and shrinks
                // the caller's map.
                if (rangeStartTime > 0 && record.getRangeTime() < rangeStartTime) {
                    iterator.remove();
                    if (hasUpdate) {
                        needUpdate.add(record);
                        if (record.getRecordId() == null) {
                            record.setRecordId("");
                            record.setFileName("");
                        }
                    }
                    // A record already removed skips the end-bound test, so iterator.remove is
                    // never called twice for one entry.
                    continue;
                }
                if (rangeEndTime > 0 && record.getRangeTime() > rangeEndTime) {
                    iterator.remove();
                    if (hasUpdate) {
                        needUpdate.add(record);
                        if (record.getRecordId() == null) {
                            record.setRecordId("");
                            record.setFileName("");
                        }
                    }
                }
            }
        }

        // Only removed records are passed to replaceRecords. Kept records whose range time was
        // just set are not saved here.
        if (!needUpdate.isEmpty()) {
            BackupRecordRepository.getInstance().replaceRecords(needUpdate);
        }

        //step 3: sort by rangeTime
        Map<String, BackupRecord> sorted;
        if (records.isEmpty()) {
            sorted = records;
        } else {
            List<Map.Entry<String, BackupRecord>> entryList = new ArrayList<>(records.entrySet());
            // Ordering is by the range time from step 1; Collections.sort is stable, so ties keep
            // the map's iteration order.
            Collections.sort(entryList, new TimeDescComparator());
            sorted = new LinkedHashMap<>();
            for (Map.Entry<String, BackupRecord> entry : entryList) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }

        return sorted;
    }

    private long getFileShotTime(String path) {
        SystemClock.elapsedRealtime();
        Long time = null;
        if (isImage) {
            // 图片：读EXIF标签里的拍摄时间
            MediaInfoReader reader = MediaInfoReader.createHelper2(true, path);
            time = reader.getCaptureTime(0L);
            reader.release();
        } else {
            // 视频：用MediaMetadataRetriever读metadata
            MediaMetadataRetriever r = null;
            // Any failure while opening or reading the video metadata is swallowed and leaves time
            // null.
            try {
                r = new MediaMetadataRetriever();
                r.setDataSource(path);
                String ts = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                time = MediaInfoReader.parseUtcDate(ts);
            } catch (Throwable e) {
                e.getMessage();
            } finally {
                // The retriever is released even when reading failed, and errors from release are
                // ignored.
                if (r != null) {
                    try {
                        r.release();
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                }
            }
        }
        // A null from either path becomes 0, which makes the caller fall back to lastModified.
        if (time == null) {
            time = 0L;
        }

        return time;
    }
}
