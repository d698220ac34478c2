/*
 * Reads the capture time of a media file, from either a file path or a content Uri, using EXIF
 * tags for images and MediaMetadataRetriever for other media. A factory method builds an instance
 * holding one of the two readers. getCaptureTime parses the stored date string into epoch
 * milliseconds, and release() frees the retriever afterwards. The date formats are static and
 * created lazily under locks, so all instances share them. Failures while building or reading
 * never propagate out of getCaptureTime; callers get their default value instead.
 */
package com.alrivik.feature.clouddrive;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import app.context2.AppContextHolder;

import java.io.InputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import log.util.ErrorLogger;

public class MediaInfoReader {

    /**
     * Set for images only. It stays null when the EXIF data could not be read.
     */
    @Nullable
    private ExifInterface exifInterface;
    /**
     * Set for non-image media. It is assigned before setDataSource, so it can be present even when
     * that call failed.
     */
    @Nullable
    private MediaMetadataRetriever metadataRetriever;

    private static volatile SimpleDateFormat exifDateFormat, utcDateFormat;

    /**
     * exifDateLock guards both the lazy creation and every parse of exifDateFormat. utcDateLock
     * guards only the creation of utcDateFormat.
     */
    private static final Object exifDateLock = new Object();
    private static final Object utcDateLock = new Object();

    /**
     * Create instance from local file path
     */
    @Nullable
    public static MediaInfoReader createHelper2(boolean isImageFile, final String path) {
        // Failures are logged and a helper is still returned. A missing reader makes
        // getCaptureTime return its default.
        MediaInfoReader helper = new MediaInfoReader();
        try {
            if (isImageFile) {
                helper.exifInterface = new ExifInterface(path);
            } else {
                helper.metadataRetriever = new MediaMetadataRetriever();
                helper.metadataRetriever.setDataSource(path);
            }
        } catch (Throwable t) {
            ErrorLogger.logError("MediaFileHelper", "createHelper(" + path +
                    ") failed to preserve media information.", t);
        }
        return helper;
    }


    @Nullable
    public static MediaInfoReader createHelperFromUri(boolean isImageFile, final String uriPathStr) {
        MediaInfoReader helper = new MediaInfoReader();
        try {
            Uri uri = Uri.parse(uriPathStr);
            if (isImageFile) {
                ExifInterface exif = null;
                try {
                    // The stream is closed once read. A null stream leaves exifInterface null.
                    try (InputStream is = AppContextHolder.getApplicationContext().getContentResolver().openInputStream(uri)) {
                        if (is != null) {
                            exif = new ExifInterface(is);
                        }
                    }
                } catch (Throwable e) {
                    e.getMessage();
                }
                helper.exifInterface = exif;
            } else {
                helper.metadataRetriever = new MediaMetadataRetriever();
                helper.metadataRetriever.setDataSource(AppContextHolder.getContext(), uri);
            }
        } catch (Throwable t) {
            ErrorLogger.logError("MediaFileHelper", "createHelper(" + uriPathStr +
                    ") failed to preserve media information.", t);
        }
        return helper;
    }

    /**
     * Compiled in the same locked block that creates exifDateFormat, just before that field is
     * assigned.
     */
    private static Pattern nonZeroDigitPattern;

    @Nullable
    public static Long parseExifDate(@Nullable String exifDate, @Nullable String subTimeString, @Nullable String timeOffset) {
        if (exifDateFormat == null) {
            synchronized (exifDateLock) {
                if (exifDateFormat == null) {
                    nonZeroDigitPattern = Pattern.compile(".*[1-9].*");
                    SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                    // EXIF dates carry no zone, so they are first read as GMT+8. The offset step
                    // below corrects this when an offset tag is present.
                    exifDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    MediaInfoReader.exifDateFormat = exifDateFormat;
                }
            }
        }
        // Null dates, and strings with no digit from 1 to 9 such as an all-zero date, give null.
        if (exifDate != null && nonZeroDigitPattern.matcher(exifDate).matches()) {
            ParsePosition pp = new ParsePosition(0);
            try {
                // The shared SimpleDateFormat is not thread-safe, so parses hold exifDateLock.
                Date date;
                synchronized (exifDateLock) {
                    date = exifDateFormat.parse(exifDate, pp);
                }
                if (date != null) {
                    long updateTime = date.getTime();
                    if (timeOffset != null) {    // 时区偏移，格式如 +08:00
                        // The offset must read as sign, two-digit hour, colon, two-digit minute. A
                        // non-numeric hour or minute throws NumberFormatException, which is an
                        // IllegalArgumentException, so the method returns null. Offsets over 14
                        // hours or with another sign are ignored.
                        String unit = timeOffset.substring(0, 1);
                        int updateHour = Integer.parseInt(timeOffset.substring(1, 3));
                        int updateMinute = Integer.parseInt(timeOffset.substring(4, 6));
                        if (("+".equals(unit) || "-".equals(unit)) && ":".equals(timeOffset.substring(3, 4)) && updateHour <= 14) {
                            // For example, "+09:00" gives 540 minutes, or -32,400,000 ms, and with
                            // the GMT+8 base added back moves the reading one hour earlier.
                            // "-05:00" moves it 13 hours later.
                            long offsetMillisecond = updateHour * 60 + updateMinute;
                            int unitInt = -1;
                            if ("-".equals(unit)) {
                                unitInt = 1;
                            }
                            offsetMillisecond = offsetMillisecond * 60 * 1000 * unitInt;
                            updateTime += offsetMillisecond + 8 * 60 * 60 * 1000;
                        }
                    }
                    if (subTimeString != null) {
                        try {
                            // Pads to three digits and keeps the first three, so "4" adds 400 ms
                            // and "12345" adds 123 ms. A non-numeric value adds nothing.
                            long subTime = Long.parseLong((subTimeString + "000").substring(0, 3));
                            // 缩减为不超过 1000 的毫秒值
                            while (subTime > 1000) {
                                subTime = subTime / 10;
                            }
                            updateTime += subTime;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    return updateTime;
                } else {
                    return null;
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * parseUtcDate
     * 20000101T040000.440Z
     */
    @Nullable
    public static Long parseUtcDate(String utcDate) throws ParseException {
        if (utcDateFormat == null) {
            synchronized (utcDateLock) {
                if (utcDateFormat == null) {
                    // Reads dates like the one above as UTC, so "20000101T040000.440Z" gives
                    // 946699200440.
                    SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US);
                    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    MediaInfoReader.utcDateFormat = utcDateFormat;
                }
            }
        }
        // A string in another layout throws ParseException to the caller.
        Date date = utcDateFormat.parse(utcDate);
        if (date != null) {
            return date.getTime();
        } else {
            return null;
        }
    }

    public long getCaptureTime(long defaultValue) {
        SystemClock.elapsedRealtime();

        long ret;
        Long value;
        try {
            if (exifInterface != null) {
                // The original capture time comes first; the general date-time changes on edits.
                String dateStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                String subTimeString = exifInterface.getAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
                String timeOffset = exifInterface.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL);
                // All three tags switch to the general ones together, so the sub-seconds and
                // offset belong to the date being parsed.
                if (dateStr == null) {
                    dateStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                    subTimeString = exifInterface.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
                    timeOffset = exifInterface.getAttribute(ExifInterface.TAG_OFFSET_TIME);
                }
                value = parseExifDate(dateStr, subTimeString, timeOffset);
                if (value != null) {
                    return value;
                }
                return defaultValue;
            } else if (metadataRetriever != null) {
                // Used only when no EXIF reader is set. A missing or differently formatted date
                // ends in the catch below and returns the default.
                String dateStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                value = parseUtcDate(dateStr);
                if (value != null) {
                    ret = value;
                    return ret;
                }
            }
        } catch (Throwable ignore) {
        }
        return defaultValue;
    }

    public void release() {
        // Only the retriever has a release call; the EXIF reader is just dropped. Errors from
        // release are ignored.
        exifInterface = null;
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (Throwable ignore) {
            }
        }
    }
}
