/*
 * Concatenates several media files into one output on a background HandlerThread, reporting
 * progress, errors and completion to a listener on the main thread. combineVideos checks the
 * inputs and posts a worker message. That message reads each item's metadata and picks a key item.
 * It then transcodes each other item whose size, rotation or audio settings differ from the key,
 * and hands the resulting paths to the native combiner. Each transcode blocks the worker on
 * mAlignLock until its callbacks set mTransDone, and progress runs 0 to 50 while transcoding and
 * 50 to 100 while combining. Native completion goes through the main handler back to the worker,
 * which releases the native instance, deletes temp files and then notifies the listener.
 */
package com.renvino.media.combine;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.renvino.media.SoLoader;
import com.renvino.media.codec.LLVOCompositionTranscoder;
import com.renvino.media.codec.LLVOCompositionTranscoderBuilder;
import com.renvino.media.codec.LLVOTranscoder;
import com.renvino.media.codec.TranscoderListener;
import com.renvino.media.codec.configure.LLVOMediaConfig;
import com.renvino.media.codec.configure.LLVOMediaDesc;
import com.renvino.media.metadata.LLVOMediaMetadata;
import com.renvino.media.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own native-combiner listener, so combine-phase callbacks arrive in its
 * onProgress, onError and onCompleted and are forwarded through mMainHandler.
 */
public class MediaCombinerWrapper implements LLVOMediaCombinerListener {
    /**
     * The MAIN codes are handled by the main-looper callback; the TRANS codes are handled by the
     * worker thread's callback.
     */
    public static final int MSG_MAIN_PROGRESS = 1000;
    public static final int MSG_MAIN_COMPLETED = 1001;
    public static final int MSG_MAIN_ERROR = 1002;
    public static final int MSG_TRANS_PROCESS = 2000;
    public static final int MSG_TRANS_QUIT = 2001;

    public Context               mContext;
    /**
     * The native handle it stores is what stop and release act on.
     */
    public NativeMediaCombiner   mMediaCombiner;
    public String mCombineOutputPath;
    public LLVOMediaCombinerListener mMediaCombinerListener;
    private HandlerThread        mHandlerThread;
    private Handler              mCombineHandler;
    private Handler              mMainHandler;
    public List<LVCombineItem>   mItems;
    public LVCombineItem         mKeyItem;
    /**
     * findKeyItem replaces this with the key item's own description object, so later writes
     * through this field also change that item's description.
     */
    public LLVOMediaDesc         mKeyItmeDesc = new LLVOMediaDesc();
    public LLVOTranscoder        mCopyStreamTranscoder;
    private long                 mTotalDuration;
    /**
     * Guards the transcode flags, mTempTransList and mTransProgress, and is the monitor that
     * transcode waits on.
     */
    public Object mAlignLock = new Object();
    /**
     * Holds output paths of transcodes that reported completion; quit deletes them, and their
     * count is the base of the first-half progress.
     */
    private ArrayList<String>    mTempTransList = new ArrayList<>();
    /**
     * Shared 0 to 100 progress value sent to the listener.
     */
    private int mTransProgress = 0;
    private boolean mTransDone;
    private boolean mTransFailed;
    /**
     * Set by the native completion callback or by a failure path, then read by quit to report the
     * result.
     */
    private boolean mCombineSucceeded;
    public MediaCombinerWrapper(Context context,String outputPath){
        mContext = context;
        mCombineOutputPath = outputPath;
        mMediaCombiner = new NativeMediaCombiner();
        // Listener messages are handled on the main looper, so the listener is called on the UI
        // thread whichever thread produced the event.
        mMainHandler = new Handler(Looper.getMainLooper(),new LLVOMediaCombinerMainCallback());
    }

    /**
     * Reads the key item's video-track H.264 profile and level into mKeyItmeDesc, starting from
     * high and 40 as defaults. If a track lacks these keys, getInteger throws and the catch keeps
     * whatever was already set. With several video tracks the last one wins.
     */
    private void parseKeyItemAudioFormat() {
        mKeyItmeDesc.profile = "high";
        mKeyItmeDesc.level = 40;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mKeyItem.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeStr = format.getString(MediaFormat.KEY_MIME);
                if (mimeStr.startsWith("video/")) {
                    mKeyItmeDesc.profile = getAvcProfileName(format.getInteger(MediaFormat.KEY_PROFILE));
                    mKeyItmeDesc.level = getLevel(format.getInteger(MediaFormat.KEY_LEVEL));
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        // Placed after the catch, so the extractor is released whether or not reading failed.
        extractor.release();
    }

    /**
     * Each non-key item is either transcoded to match the key or used as is, and transcodes run
     * one after another because transcode blocks. A failed transcode does not stop the loop; the
     * worker checks mTransFailed afterwards.
     */
    private void alignMetaDataInfo() {
        for (LVCombineItem item : mItems) {
            if (item != mKeyItem) {
                if (!compareVideo(item)) {
                    transcode(item);
                }else {
                    // An item used as is points at its own file, which never enters
                    // mTempTransList, so quit leaves it alone.
                    item.setTransTempPath(item.getPath());
                }
            }
        }
    }

    /**
     * All six fields must match exactly; for example, a 1920x1080 clip with rotation 0 compared
     * against a 1920x1080 key with rotation 90 is transcoded.
     */
    private boolean compareVideo(LVCombineItem item){
        return (item.getMediaDesc().videoRotation == mKeyItem.getMediaDesc().videoRotation
                && item.getMediaDesc().videoHeight == mKeyItem.getMediaDesc().videoHeight
                && item.getMediaDesc().videoWidth == mKeyItem.getMediaDesc().videoWidth
                && item.getMediaDesc().audioFormat == mKeyItem.getMediaDesc().audioFormat
                && item.getMediaDesc().audioChannelLayout == mKeyItem.getMediaDesc().audioChannelLayout
                && item.getMediaDesc().audioSampleRate == mKeyItem.getMediaDesc().audioSampleRate);
    }

    /**
     * Maps an AVC profile constant to the name stored in the media description; any other value,
     * including non-AVC profiles, becomes high.
     */
    private String getAvcProfileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                return "baseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                return "main";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                return "extended";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                return "high";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                return "high10";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                return "high422";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                return "high444";
            default:
                return "high";
        }
    }

    /**
     * Turns an AVC level constant into the level times ten, so AVCLevel31 gives 31; levels 1 and
     * 1b both give 10, and unknown values give 40.
     */
    private int getLevel(int level) {
        switch (level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 10;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                return 11; // 1.1
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return 12;// 1.2
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return 13; // 1.3
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 20; // 2.0
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 21; // 2.1
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return 22; // 2.2
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 30; // 3.0
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 31; // 3.1
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 32; // 3.2
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return 40; // 4.0
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 41; // 4.1
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return 42; // 4.2
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 50; // 5.0
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return 51; // 5.1
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                return 52; // 5.2
            default:
                return 40;
        }

    }

    /**
     * Picks the first item flagged as key, or else the first in the list, and points mKeyItmeDesc
     * at that item's own description.
     */
    private LVCombineItem findKeyItem(){
        for(LVCombineItem item : mItems){
            if(item.isKeyItem()){
                mKeyItmeDesc = item.getMediaDesc();
                return item;
            }
        }
        // An empty list never gets here, because combineVideos rejects it.
        LVCombineItem item = mItems.get(0);
        mKeyItmeDesc = item.getMediaDesc();
        return item;
    }

    /**
     * Missing metadata makes Integer.valueOf throw, for example on an audio-only file with no
     * width. The exception is rethrown unwrapped and ends the worker message. mTotalDuration
     * is reset and then sums the item durations in milliseconds.
     */
    private void parseItemMediaMetaData() {
        mTotalDuration = 0;
        try {
            for (LVCombineItem item : mItems) {
                    if (item == null) continue;
                    LLVOMediaDesc desc = new LLVOMediaDesc();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                    retriever.setDataSource(item.getPath());
                    String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    desc.videoWidth = Integer.valueOf(w);
                    desc.videoHeight = Integer.valueOf(h);
                    desc.videoRotation = Integer.valueOf(rotate);
                    item.setDuration(Integer.valueOf(duration));
                    item.setMediaDesc(desc);
                    mTotalDuration += item.getDuration();
                    } finally {
                    retriever.release();
                    }
                    // The audio fields come from LLVOMediaMetadata rather than the retriever. They
                    // are written into desc after desc was stored on the item, so the item sees
                    // them.
                    LLVOMediaMetadata mediaMetadata = new LLVOMediaMetadata(item.getPath());
                    LLVOMediaDesc tmpdesc = mediaMetadata.getMediaDesc();
                    desc.audioSampleRate = tmpdesc.audioSampleRate;
                    desc.audioChannelLayout = tmpdesc.audioChannelLayout;
                    desc.audioFormat = tmpdesc.audioFormat;
            }
        } catch (Throwable e) {
            // Any failure reaches the worker callback, which marks the batch failed and quits.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the JSON composition for transcoding one item. The output is sized like the key item,
     * and one video track and one audio track each play the whole item from time 0, with a volume
     * setting of 1.0 over the same range. Returns an empty string if building the JSON throws.
     */
    private String createOutputProtocol(LVCombineItem item,String keyOutPutFile) {
        try {
            int w = mKeyItem.getMediaDesc().videoWidth;
            int h = mKeyItem.getMediaDesc().videoHeight;
            // The output is sized in display orientation: a 1920x1080 key rotated 90 gives a
            // 1080x1920 output.
            if (mKeyItmeDesc.videoRotation == 90 || mKeyItmeDesc.videoRotation == 270) {
                w = mKeyItem.getMediaDesc().videoHeight;
                h = mKeyItem.getMediaDesc().videoWidth;
            }

            JSONObject rootObject = new JSONObject();

            JSONObject outputObject = new JSONObject();
            outputObject.put("outputPath",keyOutPutFile);
            JSONObject videoOutput = new JSONObject();
            videoOutput.put("width", w);
            videoOutput.put("height", h);
            videoOutput.put("outputType",0);
            videoOutput.put("applySceneType",1);
            outputObject.put("video",videoOutput);
            rootObject.put("output",outputObject);

            JSONArray videoTracksArray = new JSONArray();

            JSONObject videoTrackObject = new JSONObject();
            videoTrackObject.put("trackType",1);

            JSONArray segArray = new JSONArray();
            JSONObject segmentObject = new JSONObject();
            JSONObject mediaInfo = new JSONObject();
            mediaInfo.put("dataSource", item.getPath());
            mediaInfo.put("width", item.getMediaDesc().videoWidth);
            mediaInfo.put("height", item.getMediaDesc().videoHeight);
            segmentObject.put("mediaInfo",mediaInfo);
            JSONObject timeRange = new JSONObject();
            timeRange.put("start", 0);
            // Duration is the millisecond value read by parseItemMediaMetaData.
            timeRange.put("duration", item.getDuration());
            segmentObject.put("timeRange", timeRange);
            segmentObject.put("startTime", 0);
            segArray.put(segmentObject);
            videoTrackObject.put("segments",segArray);
            videoTracksArray.put(videoTrackObject);

            JSONArray audioTracksArray = new JSONArray();
            JSONObject audioTrackObject = new JSONObject();
            audioTrackObject.put("trackType",1);
            JSONArray autoSegArray = new JSONArray();
            JSONObject autoSegmentObject = new JSONObject();

            JSONObject autoMediaInfo = new JSONObject();
            autoMediaInfo.put("dataSource", item.getPath());
            autoSegmentObject.put("mediaInfo",autoMediaInfo);
            JSONObject autoTimeRange = new JSONObject();
            autoTimeRange.put("start", 0);
            autoTimeRange.put("duration", item.getDuration());
            autoSegmentObject.put("timeRange", autoTimeRange);
            autoSegmentObject.put("startTime", 0);
            autoSegArray.put(autoSegmentObject);
            audioTrackObject.put("segments",autoSegArray);
            JSONArray votumeArray = new JSONArray();
            JSONObject votlumeObject = new JSONObject();
            votlumeObject.put("type",5001);
            JSONObject vtimeRange = new JSONObject();
            vtimeRange.put("start", 0);
            vtimeRange.put("duration", item.getDuration());
            votlumeObject.put("timeRange", vtimeRange);
            votlumeObject.put("volume", 1.0d);
            votlumeObject.put("startTime", 0);
            votumeArray.put(votlumeObject);
            audioTrackObject.put("settings",votumeArray);
            audioTracksArray.put(audioTrackObject);
            rootObject.put("videoTracks",videoTracksArray);
            rootObject.put("audioTracks",audioTracksArray);

            Log.e("LLVO","rootObject"+rootObject.toString());
            return rootObject.toString();
        }catch (Throwable t){
            return "";
        }
    }

    /**
     * The temp file sits in the source's folder and is named by the current time while keeping the
     * extension, so "/a/clip.mp4" becomes something like "/a/<millis>.mp4". A file name with no
     * dot gets no extension.
     */
    private void transcode(LVCombineItem item){
        int index = item.getPath().lastIndexOf("/");
        int index4 = item.getPath().lastIndexOf(".");
        String old_source = item.getPath().substring(0, index+ 1) + System.currentTimeMillis() + (index4 > index ? item.getPath().substring(index4) : "");
        // Set before transcoding starts, so combine uses this path even if the transcode fails.
        item.setTransTempPath(old_source);
        LLVOMediaConfig config = new LLVOMediaConfig();
        LLVOCompositionTranscoderBuilder builder = new LLVOCompositionTranscoderBuilder();
        builder.setOutputPath(old_source);
        builder.setCompositionProtocol(createOutputProtocol(item,old_source));
        config.preset = 2;
        config.bgMusicLoop = false;
        // config.mediaDesc is the same object as mKeyItmeDesc and the key item's description, so
        // the assignments below also change those and are seen by later compareVideo calls and
        // transcodes.
        config.mediaDesc = mKeyItmeDesc;
        config.mediaDesc.videoBitrate  = 0;
        config.mediaDesc.audioSampleRate = mKeyItmeDesc.audioSampleRate;
        config.mediaDesc.audioFormat = 1;
        config.mediaDesc.audioChannelLayout = mKeyItmeDesc.audioChannelLayout;
        config.videoEncoderType = 2;
        builder.setMediaConfig(config);
        final LLVOCompositionTranscoder mediaTranscoder = builder.create(true);
        mediaTranscoder.setOnTranscoderListener(new TranscoderListener() {
            @Override
            public void onProgress(int progress) {
                synchronized (mAlignLock) {
                    if(mItems.size() > 1){
                        // Each transcode's 0 to 100 progress is scaled into an equal share of the
                        // first half. For example, with 3 items, progress 100 becomes 25. Finished
                        // transcodes are added in, so progress keeps rising.
                        mTransProgress  = (int)(((double) (mTempTransList.size() * 100 + progress)* 0.5)/(mItems.size()-1));
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_MAIN_PROGRESS;
                    msg.obj = mTransProgress;
                    mMainHandler.sendMessage(msg);
                }
            }

            @Override
            public void onCompleted(boolean status) {
                synchronized (mAlignLock) {
                    // The path is recorded whether or not the transcode succeeded, so quit deletes
                    // that output too and the progress base still advances.
                    mTempTransList.add(old_source);
                }
                synchronized (mAlignLock) {
                    if (!status) {
                        mTransFailed = true;
                    }
                    mTransDone = true;
                    mAlignLock.notifyAll();
                }
            }

            @Override
            public void onError(int code) {
                // Unlike onCompleted, this does not add the output path to mTempTransList.
                synchronized (mAlignLock) {
                    mTransFailed = true;
                    mTransDone = true;
                    mAlignLock.notifyAll();
                }
            }
        });

        // Cleared before start so a callback that fires before the wait below is still seen, and a
        // true value left from the previous item cannot skip the wait.
        mTransDone = false;
        mediaTranscoder.start();
        // Block until the transcoder reports completion or error
        synchronized (mAlignLock){
            try {
                // The loop re-checks the flag after spurious wakeups; the transcoder's callbacks
                // set it from another thread and wake the worker.
                while (!mTransDone) {
                    mAlignLock.wait();
                }
            }catch (InterruptedException e){

            }
        }
    }

    /**
     * Sends each item's temp path, in list order, to a new native combiner instance with the total
     * duration and this object as listener. The call returns after start, and the outcome arrives
     * through the listener callbacks.
     */
    private void combine(){
        List<String> inputs = new ArrayList<>();
        // The key item always uses its original file.
        mKeyItem.setTransTempPath(mKeyItem.getPath());
        for(LVCombineItem item: mItems){
            String path = item.getTransTempPath();
            inputs.add(path);
        }
        LLVOMediaConfig config = new LLVOMediaConfig();
        config.preset = 1;
        config.bgMusicLoop= false;
        config.mediaDesc.audioSampleRate = mKeyItmeDesc.audioSampleRate;
        config.mediaDesc.audioFormat = 1;
        config.mediaDesc.audioChannelLayout = mKeyItmeDesc.audioChannelLayout;
        SoLoader.tryLoadResources();
        // When the native libraries cannot be loaded, nothing starts and the batch ends as
        // failed.
        if (SoLoader.isValid()) {
            // mTotalDuration holds milliseconds and is multiplied by 1000 before being passed in,
            // so a 12 s total becomes 12000000.
            long handler = mMediaCombiner.init(inputs, mCombineOutputPath, config, mTotalDuration * 1000L,this);
            // Stored so that stop and release reach the same native instance later.
            mMediaCombiner.setNativeHander(handler);
            mMediaCombiner.start(handler);
        } else {
            mCombineSucceeded = false;
            quit();
        }
    }

    /**
     * Returns the millisecond total summed by parseItemMediaMetaData.
     */
    private long computeTotalDuration(){
        return mTotalDuration;
    }

    /**
     * Rejects the whole batch, calling listener.onCompleted(false) synchronously, if the list is
     * empty or any item is null, has no path, or names a missing or empty file. Otherwise it
     * starts a fresh worker thread and queues the processing message, so the work runs off the
     * caller's thread.
     */
    public void combineVideos(List<LVCombineItem> items,LLVOMediaCombinerListener listener){
        mTempTransList.clear();
        mTransFailed = false;
        // Starts false, so an empty list is also rejected.
        boolean legal = false;
        for(LVCombineItem item : items){
            if(item == null || TextUtils.isEmpty(item.getPath()) || !(new File(item.getPath()).length() > 0)){
                legal = false;
                break;
            }
            legal = true;
        }

        if(!legal){
            if(listener != null){
                listener.onCompleted(false);
            }
            return;
        }
        mItems = items;
        mMediaCombinerListener = listener;
        mHandlerThread = new HandlerThread(" LVMediaCombinerThread");
        mHandlerThread.start();
        mCombineHandler = new Handler(mHandlerThread.getLooper(),new LLVMediaCombinerProcess());
        Message msg = Message.obtain();
        msg.what = MSG_TRANS_PROCESS;
        mCombineHandler.sendMessage(msg);
    }

    public void stopCombineVideos(){
    }

    /**
     * Before combine has stored a handle, this passes the default 0.
     */
    public void stop() {
        mMediaCombiner.stop(mMediaCombiner.getNativeHander());
    }

    /**
     * Called on the worker after native completion and before quit.
     */
    private void release(){
        mMediaCombiner.release(mMediaCombiner.getNativeHander());
    }

    /**
     * Native combine progress fills the second half: progress 40 becomes 50 + 20 = 70.
     */
    @Override
    public void onProgress(int progress) {
        synchronized (mAlignLock) {
            mTransProgress = (int)(50.0f + (((double) progress * 0.5)));
            Message msg = Message.obtain();
            msg.what = MSG_MAIN_PROGRESS;
            msg.obj = mTransProgress;
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Errors are only forwarded to the listener; nothing here ends the batch or calls quit.
     */
    @Override
    public void onError(int code) {
        Message msg = Message.obtain();
        msg.what = MSG_MAIN_ERROR;
        msg.obj = code;
        mMainHandler.sendMessage(msg);
    }

    @Override
    public void onCompleted(boolean status) {
        // Stored before the message is sent, so quit, which runs later on the worker, reports this
        // status.
        mCombineSucceeded = status;
        Message msg = Message.obtain();
        msg.what = MSG_MAIN_COMPLETED;
        msg.obj = status;
        mMainHandler.sendMessage(msg);
    }

    /**
     * Deletes only transcoded temp files, never the inputs. The listener is told the reported
     * status after a 500 ms delay.
     */
    private void quit(){
        for(String path : mTempTransList) {
            FileUtils.deleteFile(new File(path), false);
        }
        // Captured now because the delayed runnable runs later on the main thread.
        final boolean status = mCombineSucceeded;
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The worker thread stops here after its last message, and each combineVideos call
                // creates a new one.
                mHandlerThread.quit();
                mCombineHandler.removeCallbacks(null);
                if (mMediaCombinerListener != null) {
                    Log.e("LLVOCombiner","onCompleted " + status);
                    mMediaCombinerListener.onCompleted(status);
                }
            }
        }, 500);

    }

    /**
     * Runs on the main looper: delivers progress and errors to the listener and turns native
     * completion into a quit message for the worker.
     */
    public class LLVOMediaCombinerMainCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
           switch (msg.what) {
                case MSG_MAIN_COMPLETED: {
                    // Native release and temp-file deletion then run on the worker rather than on
                    // the main thread.
                    Message m_quit = Message.obtain();
                    m_quit.what = MSG_TRANS_QUIT;
                    mCombineHandler.sendMessage(m_quit);
                }
                break;

                case MSG_MAIN_ERROR:
                    if(mMediaCombinerListener != null){
                        // msg.obj holds the boxed Integer put there by onError.
                        int error = (int)msg.obj;
                        mMediaCombinerListener.onError(error);
                    }
                    break;
                case MSG_MAIN_PROGRESS:{
                    if(mMediaCombinerListener != null){
                            int progress = (int)msg.obj;
                            mMediaCombinerListener.onProgress(progress);
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Runs on the worker thread. MSG_TRANS_PROCESS reads metadata, chooses the key, aligns the
     * items and then combines or quits; MSG_TRANS_QUIT releases the native instance and quits.
     */
    public class LLVMediaCombinerProcess implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRANS_PROCESS:{
                    try {
                        parseItemMediaMetaData();
                    } catch (Throwable e) {
                        mCombineSucceeded = false;
                        quit();
                        break;
                    }
                    mKeyItem = findKeyItem();
                    // Set before alignment so the key item already has a usable path.
                    mKeyItem.setTransTempPath(mKeyItem.getPath());
                    parseKeyItemAudioFormat();
                    alignMetaDataInfo();
                    // One failed transcode fails the whole batch without calling the native
                    // combiner.
                    if (mTransFailed) {
                        mCombineSucceeded = false;
                        quit();
                    } else {
                        combine();
                    }
                }
                break;
                case MSG_TRANS_QUIT: {
                    Log.e("LLVO","release");
                    release();
                    quit();
                }
                break;
            }
            return false;
        }
    }
}
