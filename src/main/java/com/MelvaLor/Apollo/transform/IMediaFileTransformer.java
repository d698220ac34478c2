package com.MelvaLor.Apollo.transform;

import com.MelvaLor.Apollo.annotations.Keep;

import java.util.List;
import java.util.Map;

@Keep
public interface IMediaFileTransformer {
    @Keep
    interface OnStatisticsListener {
        /**
         * Called on the main thread when set through MediaFileTransformer; the transformer
         * argument is the wrapper, not the native-side object.
         */
        void onStatistics(IMediaFileTransformer transformer, Map<String, String> stat);
    }

    @Keep
    interface OnInfoListener {
        /**
         * The what argument carries one of the MESSAGE_TYPE_ constants; the meaning of extra and
         * info depends on it.
         */
        void onInfo(IMediaFileTransformer transformer, int what, long extra, String info, Map<String, String> stat);
    }

    /**
     * Prepare task success.
     */
    int PREPARE_RESULT_SUCCEEDED = 0;
    /**
     * Got empty URL.
     */
    int PREPARE_EMPTY_URL = 1;
    /**
     * Internal error.
     */
    int PREPARE_INTERNAL_ERROR = 2;

    /**
     * Message types delivered through OnInfoListener.onInfo as the what argument.
     */
    int MESSAGE_TYPE_PREPARE_FINISHED = 1;
    int MESSAGE_TYPE_FILE_AVAILABLE_RANGES_UPDATE = 2;
    /**
     * Whole file processing completed.
     */
    int MESSAGE_TYPE_FILE_PROCESS_COMPLETED = 3;

    /**
     * Non-blocking form of prepare; completion is reported through OnInfoListener with
     * MESSAGE_TYPE_PREPARE_FINISHED.
     */
    void prepareAsync(String url, Map<String, String> headers);

    /**
     * Prepare a link to work
     *
     * @param url The URL of Original Asset
     * @param headers The headers used to request the URL
     * @return true if prepare went well, otherwise false
     */
    boolean prepare(String url, Map<String, String> headers);

    /**
     * Create a media file reader for reading data of the request file.
     * Can be considered as blocking request and read file.
     *
     * @param filename The name of request file
     * @param startPosition The start position for reading data, must be non-negative
     * @param endPosition The end position for reading data (data at that position is not read) <= file size
     * @return {@code IMediaFileReader}, or {@code null} if operation failed.
     */
    IMediaFileReader requestAndOpenFile(String filename, long startPosition, long endPosition);

    /**
     * Create a media file reader for reading data of the request file.
     * Can be considered as blocking request and read file.
     *
     * @param filename The name of request file
     * @param startPosition The start position for reading data, must be non-negative
     * @param endPosition The end position for reading data (data at that position is not read) <= file size
     * @param flag flags for the request
     * @return {@code IMediaFileReader}, or {@code null} if operation failed.
     */
    IMediaFileReader requestAndOpenFile(String filename, long startPosition, long endPosition, int flag);

    /**
     * Set on {@link IMediaFileTransformer.OnStatisticsListener} for receiving statistic messages.
     * @param listener the listener to receive statistic messages
     * @see IMediaFileTransformer.OnStatisticsListener
     */
    void setOnStatisticsListener(IMediaFileTransformer.OnStatisticsListener listener);

    /**
     * Set on {@link IMediaFileTransformer.OnInfoListener} for receiving information.
     * @param listener the listener to receive information
     * @see IMediaFileTransformer.OnInfoListener
     */
    void setOnInfoListener(IMediaFileTransformer.OnInfoListener listener);

    /**
     * Set speed for media file playing.
     * @param speedInBytePerSec play speed
     */
    void setMediaFilePlaySpeed(float speedInBytePerSec);

    /**
     * Get the available ranges for the file (whether the range is available)
     *
     * @param filename name of the file
     * @param ranges filled with two values: the range start and the range end, the end must be not included. One range will use two values.
     */
    long getFileAvailableRanges(String filename, List<Long> ranges);

    /**
     * Returns false when the native library could not be linked, so false does not prove the file
     * is incomplete.
     */
    boolean isFileCompleted(String filename);

    /**
     * Get information about the currently process file
     *
     * @param filename name of the file
     * @return information of the file
     */
    LocalFileInfo getFileInfo(String filename);

    /**
     * Ask to start processing the file
     *
     * @param filename name of the file
     * @param processStartPosition process start position
     * @param processSize process size start from processStartPosition
     * @return if request file task was scheduled
     */
    boolean requestFile(String filename, long processStartPosition, long processSize);

    /**
     * Frees the native object; the implementation ignores repeat calls, and other methods must not
     * be used afterwards.
     */
    void release();
}
