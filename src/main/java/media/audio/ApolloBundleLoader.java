/*
 * Extracts a file's first audio stream with FFmpeg on a background looper and reads media
 * metadata, either blocking or asynchronously. extractAudio checks the paths and FFmpeg support,
 * then posts an FFmpegCommandTask. That task's exit code comes back through ResultNotifier to the
 * ExtractCallback. getMetaData prepares a player synchronously and releases it before returning.
 * probeMetaData prepares another player class asynchronously and delivers the result or the error
 * to a MetaDataCallback.
 */
package media.audio;

import android.content.Context;
import android.net.Uri;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.FFmpeg;
import com.MelvaLor.Apollo.MediaPlayer;
import com.uc.apollo.media.MediaPlayerListener;
import com.alrivik.feature.asr.AsrStat;

import app.context2.AppContextHolder;
import app.thread4.NamedHandler;
import app.video.VideoUtil;
import file.detect.FileUtil2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApolloBundleLoader {

    /**
     * Has no methods; FFmpegCommandTask casts its marker to CallbackWithPaths, so that is the only
     * implementation the task can use.
     */
    interface ExtractMarker {
    }

    /**
     * Created lazily on the first accepted extraction and reused afterwards, so every later task
     * is posted to the same looper.
     */
    private static NamedHandler handler;

    public static void extractAudio(ExtractPaths paths, ExtractCallback callback) {
        String inputPath = paths.getInputPath();
        String outputPath = paths.getOutputPath();
        // Missing paths and unsupported FFmpeg both fail with code -1. They are reported and
        // signalled only when a callback is given; with no callback the call ends without any
        // signal.
        if (inputPath == null || outputPath == null) {
            if (callback != null) {
                AsrStat.reportImportResult("extract_audio", paths.getInputPath(), "file path is null");
                callback.onFail(-1, "input file path or output file path is null");
            }
        } else {
            File file = new File(outputPath);
            File parentFile = file.getParentFile();
            // Missing parent directories of the output are created before FFmpeg runs, so that it
            // can write the output file there.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!FFmpeg.checkIsSupportCommandBySo(AppContextHolder.getAppContext())) {
                if (callback != null) {
                    AsrStat.reportImportResult("extract_audio", paths.getInputPath(), "FFmpeg is not support command by so");
                    callback.onFail(-1, "FFmpeg is not support command by so");
                }
            } else {
                // The callback and the paths travel together so that ResultNotifier can report
                // against the input path.
                FFmpegCommandTask task = new FFmpegCommandTask(inputPath, outputPath, new CallbackWithPaths(callback, paths));
                if (handler == null) {
                    handler = new NamedHandler("ASRAudioExtractor", VideoUtil.getMediaCommandThread().getLooper());
                }
                handler.post(task);
            }
        }
    }

    /**
     * Returns null when no player is created, the file is missing or prepare fails. An IOException
     * from setDataSource propagates, and the finally block releases the player in every case.
     */
    public static ApolloMetaData getMetaData(String path) throws IOException {
        ApolloMetaData metaData = null;
        Context context = AppContextHolder.getAppContext();
        MediaPlayer mediaPlayer = MediaPlayer.create(context);
        try {
            if (mediaPlayer != null && FileUtil2.fileExists(path)) {
                // The options and the statistics helper are set around setDataSource in this
                // order, before the blocking prepare.
                mediaPlayer.setOption("rw.instance.add_stat", "b_type=9");
                mediaPlayer.setStatisticHelper(new ApolloStatistics());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOption("rw.instance.only_for_metadata", "1");
                if (mediaPlayer.prepare()) {
                    metaData = mediaPlayer.getApolloMetaData();
                }
            }
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return metaData;
    }

    /**
     * Returns at once; the result arrives later through the listener, which releases the player
     * after onPrepared or onError. An IOException from setDataSource releases the player and is
     * rethrown wrapped in a RuntimeException.
     */
    public static void probeMetaData(String uri, MetaDataCallback callback) {
        try {
            com.uc.apollo.media.MediaPlayer player = new com.uc.apollo.media.MediaPlayer();
            try {
                player.setDataSource(AppContextHolder.getAppContext(), Uri.parse(uri));
            } catch (IOException e) {
                player.release();
                throw e;
            }
            // Only onPrepared and onError act; all other player events are ignored.
            player.setListener(new MediaPlayerListener() {

                @Override
                public void onVideoSizeChanged(int width, int height) {
                }

                @Override
                public void onSeekTo(int msec) {
                }

                @Override
                public void onSetDataSource(String path, String token, Uri uri, Map<String, String> headers) {
                }

                @Override
                public void onSetDataSource(FileDescriptor fd, long offset, long length) {
                }

                @Override
                public void onRelease() {
                }

                @Override
                public void onReset() {
                }

                @Override
                public Object getSibling() {
                    return null;
                }

                @Override
                public void setSibling(Object sibling) {
                }

                @Override
                public void onPrepareBegin() {
                }

                @Override
                public void onPrepared(int loop, int delay, int duration) {
                    if (callback != null) {
                        // The metadata is read here, before the player is released on the next
                        // line.
                        callback.onMetaData(player.getApolloMetaData());
                    }
                    player.release();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onCompletion() {
                }

                @Override
                public void onEnterFullScreen(boolean full) {
                }

                @Override
                public void onDurationChanged(int duration) {
                }

                @Override
                public void onSeekComplete() {
                }

                @Override
                public void onError(int what, int extra, String info) {
                    if (callback != null) {
                        callback.onError(what, extra, info);
                    }
                    player.release();
                    // The error is also reported to AsrStat against the URI, whether or not a
                    // callback was given.
                    String msg = "FFmpeg prepare error: " + what + ",extra: " + extra;
                    AsrStat.reportImportResult("extract_audio", uri, msg);
                }

                @Override
                public void onInfo(int what, int extra, long buffered, String url, HashMap<String, String> headers) {
                }

                @Override
                public void onMessage(int what, int arg1, Object data) {
                }

            });
            // Preparation starts only after the listener is set, so the prepared or error event
            // reaches it.
            player.prepareAsync();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
