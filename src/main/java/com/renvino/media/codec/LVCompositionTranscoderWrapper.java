/*
 * Runs a composition transcode in one of two modes chosen at construction: inside the media
 * service it drives a native transcoder on its own handler thread, and in a client process it
 * forwards each call over Binder to that service, using the integer id the service returned. In
 * service mode, start() writes a block protocol file, then the worker thread applies the builder's
 * protocol or asset directory to the composition and starts the native transcoder. Native
 * callbacks go through mInternalTransListener, which schedules a release. The release frees native
 * objects, joins the written block files into the output path and queues a quit, which reports the
 * final result to the user listener on the main thread after it checks the output file. mStarted,
 * mTranscodeError and mProgress are shared between the caller, the worker thread and the
 * callbacks.
 */
package com.renvino.media.codec;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renvino.media.LLVOInternal;
import com.renvino.media.SoLoader;
import com.renvino.media.edit.LLVOComposition;
import com.renvino.media.service.ITranscoderListener;
import com.renvino.media.stat.LLVOStatHelper;
import com.renvino.media.utils.FileUtils;
import com.renvino.media.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LVCompositionTranscoderWrapper implements LLVOCompositionTranscoder, Handler.Callback {
    /**
     * Message codes handled by handleMessage on the worker thread: PROCESS starts a transcode,
     * RELEASE frees native state and merges blocks, QUIT reports the result and ends the thread,
     * and STOP asks the native transcoder to stop.
     */
    public final static int MSG_TRANS_PROCESS = 1000;
    public final static int MSG_TRANS_RELEASE = 1001;
    public final static int MSG_TRANS_QUIT = 1002;
    public final static int MSG_TRANS_STOP = 1003;
    /**
     * File name joined onto the block directory to form the protocol file that
     * makeFileBlockProtocol writes and process() passes to the native init.
     */
    public final static String PROTOCOLNAME = "llvo_blockfile_protocol.llvovidblk";

    private Handler mMainHandler;
    private Handler mTransHandler;
    private NativeCompositionTranscoder mTranscoder;
    private LLVOComposition mComposition;
    private String mMultiFileBlockPathDir;

    private TranscoderListener mOnTranscodeListener;

    private HandlerThread mHandlerThread;

    /**
     * Handle returned by the native init in process(); later native stop and release calls pass it
     * back, so it only has meaning after MSG_TRANS_PROCESS has run.
     */
    private long mNativeHandler;
    /**
     * Guards start() against running twice and stop() against running before a start; the caller
     * and the worker thread both write it, hence volatile.
     */
    private volatile boolean mStarted;
    private LLVOCompositionTranscoderBuilder mBuilder;

    /**
     * Last progress value reported by the native side, reused as the progress figure in every
     * statistics call.
     */
    private volatile int mProgress = 0;
    /**
     * Makes sure only the first progress callback of each start() is sent to statistics; start()
     * resets it.
     */
    private boolean mProgressStat = false;

    /**
     * Block file paths in the order mergeBlockFile joins them.
     */
    private List<String> mBlockFilePathList;
    /**
     * Monitor that syncProcessBlockProtocol uses to wait for its helper thread.
     */
    private Object mBlockLock;

    /**
     * Result code read by quit(): 0 means success, -1004 a completion reported as failed, and any
     * other value is a native error code passed on to the listener.
     */
    private volatile int mTranscodeError = 0;
    //service端生成的服务id,pm传到service进程索引mId
    private int mID = -1;
    /**
     * True when this instance runs inside the media service and owns the native transcoder; false
     * when it is a client proxy.
     */
    private boolean mIsMediaService;

    LVCompositionTranscoderWrapper(LLVOCompositionTranscoderBuilder builder) {
        this(builder, false);
    }

    /**
     * In service mode builds the worker thread, native transcoder and composition. Otherwise it
     * only asks the remote service to create a transcoder, leaving mID at -1 when the service is
     * absent or the call throws, and start() later reports that as a failure.
     */
    LVCompositionTranscoderWrapper(LLVOCompositionTranscoderBuilder builder, boolean serviceInvoked) {
        this.mIsMediaService = serviceInvoked;
        mMainHandler = new Handler(Looper.getMainLooper());
        mBlockFilePathList = new ArrayList<>();
        mBlockLock = new Object();
        mBuilder = builder;
        // Native libraries are loaded before NativeCompositionTranscoder is constructed below.
        if (mIsMediaService) {
            SoLoader.tryLoadResources();
            mHandlerThread = new HandlerThread(" LVTranscoderThread");
            mHandlerThread.start();
            mTransHandler = new Handler(mHandlerThread.getLooper(), this);
            mTranscoder = new NativeCompositionTranscoder();
            String multiFileBlockPathDir = mBuilder.getMultiFileBlockPathDir();
            mMultiFileBlockPathDir = multiFileBlockPathDir;
            mComposition = new LLVOComposition(true);
            mBlockFilePathList.clear();

        } else {
            if (LLVOInternal.MediaService != null) {
                try {
                    mID = LLVOInternal.MediaService.createTranscoder(builder);
                } catch (RemoteException e) {

                }
            }
        }
    }

    /**
     * Receives native callbacks in service mode. A completion or a code-55 error schedules
     * MSG_TRANS_RELEASE after 500 ms; any other error only goes through stop().
     */
    public TranscoderListener mInternalTransListener = new TranscoderListener() {
        @Override
        public void onCompleted(boolean b) {
            // quit() treats only this value and 0 as the completion path, and it reports -1004 as
            // an error.
            mTranscodeError = b ? 0 : -1004;
            Message message = Message.obtain();
            message.what = MSG_TRANS_RELEASE;
            mTransHandler.sendMessageDelayed(message, 500);
            LLVOStatHelper.statComplexError(3, mProgress, 4);
        }

        @Override
        public void onError(int errorCode) {
            mTranscodeError = errorCode;
            // Marks the run as started so the stop() call below passes its guard and posts
            // MSG_TRANS_STOP.
            mStarted = true;
            // Error 55 goes straight to release, as a completion would, and keeps 55 as the
            // reported code; any other code only sends a stop request here.
            if (errorCode == 55) {
                Message message = Message.obtain();
                message.what = MSG_TRANS_RELEASE;
                mTransHandler.sendMessageDelayed(message, 500);
            } else {
                stop();
            }
            LLVOStatHelper.statComplexError(5, mProgress, 6);
        }

        @Override
        public void onProgress(int i) {
            if (null != mOnTranscodeListener) {
                mOnTranscodeListener.onProgress(i);
            }
            // Recorded once per run, so the statistic holds the first progress value seen rather
            // than every update.
            if (!mProgressStat) {
                LLVOStatHelper.statComplexError(2, i, 3);
                mProgressStat = true;
            }
            mProgress = i;
        }
    };

    /**
     * Stores the listener; in client mode it also registers a Binder callback with the service.
     * Each post reads mOnTranscodeListener when it runs, so a listener replaced in between
     * receives the event.
     */
    @Override
    public void setOnTranscoderListener(final TranscoderListener listener) {
        mOnTranscodeListener = listener;
        if (!mIsMediaService) {
            if (LLVOInternal.MediaService != null) {
                try {
                    LLVOInternal.MediaService.transSetOnTranscoderListener(mID, new ITranscoderListener.Stub() {

                        public void onError(final int errorcode) throws RemoteException {
                            // Binder callbacks arrive on a binder thread, so each one is moved to
                            // the main looper before it calls the user listener.
                            mMainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mOnTranscodeListener != null) {
                                        mOnTranscodeListener.onError(errorcode);
                                    }
                                }
                            });
                        }


                        public void onProgress(final int progress) throws RemoteException {
                            mMainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mOnTranscodeListener != null) {
                                        mOnTranscodeListener.onProgress(progress);
                                    }
                                }
                            });
                        }


                        public void onCompleted(final boolean success) throws RemoteException {
                            mMainHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    if (mOnTranscodeListener != null) {
                                        mOnTranscodeListener.onCompleted(success);
                                    }

                                }
                            });
                        }
                    });
                } catch (RemoteException e) {

                }
            }
        }
    }

    /**
     * Runs only on the worker thread, so the steps of one transcode never overlap. Returning false
     * lets the Handler's own handleMessage run too, which does nothing for this plain Handler.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_TRANS_PROCESS:
                mStarted = process();
                break;
            case MSG_TRANS_RELEASE:
                release();
                // Cleared after release so a later start() can run again.
                mStarted = false;
                break;
            case MSG_TRANS_QUIT:
                quit();
                break;
            case MSG_TRANS_STOP:
                // With block output enabled, a stop marker file is written in the block directory
                // before the native stop call.
                if (!TextUtils.isEmpty(mMultiFileBlockPathDir)) {
                    createBlockStopFile();
                }
                if (null != mTranscoder) {
                    mTranscoder.stop(mNativeHandler);
                }
                break;
        }
        return false;
    }

    /**
     * Waits 500 ms on the main thread, then ends the worker looper and reports the outcome, so the
     * listener is called on the main thread.
     */
    private void quit() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandlerThread.quit();
                mTransHandler.removeCallbacks(null);
                if (mOnTranscodeListener != null) {
                    // For 0 or -1004 the output file decides the result. Its path is
                    // output.outputPath in the composition protocol, else the builder's output
                    // path. A missing or empty file, or code -1004, gives onError(-1004); a
                    // non-empty file with code 0 gives onCompleted(true); an exception gives
                    // -1002.
                    if (mTranscodeError == 0 || mTranscodeError == -1004) {
                        try {
                            String outputPath = getFirstCompositionVideoPath();
                            File file = new File(TextUtils.isEmpty(outputPath) ? mBuilder.getOutputPath() : outputPath);
                            if (file.length() <= 0 || mTranscodeError == -1004) {
                                mOnTranscodeListener.onError(-1004);
                            } else {
                                mOnTranscodeListener.onCompleted(true);
                            }
                        } catch (Exception e) {
                            mOnTranscodeListener.onError(-1002);
                        }
                        return;
                    }
                    // Any other code, such as 55, is passed on unchanged.
                    mOnTranscodeListener.onError(mTranscodeError);
                }
            }
        }, 500);
    }

    /**
     * Frees the native transcoder and composition and merges the block files into the output. It
     * then queues MSG_TRANS_QUIT behind them on the worker thread, so quit runs only after the
     * merge.
     */
    private void release() {

        if (null != mTranscoder) {
            mTranscoder.release(mNativeHandler);
        }
        if (null != mComposition) {
            mComposition.release();
        }
        mergeBlockFile();
        Message message = Message.obtain();
        message.what = MSG_TRANS_QUIT;
        mTransHandler.sendMessage(message);

    }

    /**
     * Joins the block directory's files into the builder's output path: the first name containing
     * ".vidfsh" goes first, then the block files by index 0, 1, 2 and so on. Names are joined
     * straight onto mMultiFileBlockPathDir, so that string must end with a separator. An empty or
     * unlistable directory leaves the output untouched.
     */
    private void mergeBlockFile() {
        int i;
        File dir = new File(mMultiFileBlockPathDir);
        String[] files = dir.list();
        if (null == files || files.length == 0) {
            return;
        }
        for (i = 0; i < files.length; i++) {
            if (files[i].contains(".vidfsh")) {
                mBlockFilePathList.add(mMultiFileBlockPathDir + files[i]);
                break;
            }
        }
        // Indices run from 0 to files.length - 1, the most the listing can hold. An index with no
        // matching file gives "", which is added once and then skipped while copying; names
        // containing ".temp" are left out.
        for (i = 0; i < files.length; i++) {
            String filePath = findIndexBlockFilePath(files, i);
            if (mBlockFilePathList.contains(filePath) || filePath.contains(".temp")) {
                continue;
            }
            mBlockFilePathList.add(filePath);
        }

        FileOutputStream outputStream = null;
        FileInputStream temp1 = null;
        try {
            // createNewFile leaves an existing file in place and FileOutputStream then truncates
            // it, so each merge rewrites the output from the start.
            File mergeFile = new File(mBuilder.getOutputPath());//文件路径
            mergeFile.createNewFile();
            outputStream = new FileOutputStream(mergeFile);//文件输出流用于将数据写入文件
            // Copies each block through a 1 MiB buffer. On any exception the copy stops, statistic
            // 20 is recorded and the partial output stays.
            int maxLength = (1024 * 1024);
            byte[] temp = new byte[maxLength];
            int length;
            for (String filePath : mBlockFilePathList) {//遍历文件路径
                if (TextUtils.isEmpty(filePath))
                    continue;
                temp1 = new FileInputStream(filePath);//获取文件输入流
                while ((length = temp1.read(temp)) != -1) {//读取输入流里面的数据到缓存中
                    outputStream.write(temp, 0, length);//把缓存数据写入到输出流中
                }
                temp1.close();//关闭输入流
            }
            outputStream.close();
        } catch (Exception e) {
            LLVOStatHelper.statComplexError(20, mProgress, 20);
        } finally {
            if (temp1 != null) {
                try {
                    temp1.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Finds the listed name whose text between its first two "index-" markers, with dashes
     * removed, parses to index, and returns it joined onto the block directory, or "" when none
     * matches. For example "pindex-3-index-q" splits into "p", "3-" and "q", which gives index 3.
     */
    private String findIndexBlockFilePath(String dirs[], int index) {
        String ret = "";
        for (int i = 0; i < dirs.length; i++) {
            String dir = dirs[i];
            String[] folderName = dir.split("index-");
            if (folderName.length > 2 && index == Integer.parseInt(folderName[1].replace("-", ""))) {
                ret = mMultiFileBlockPathDir + dir;
                break;
            }
        }
        return ret;
    }


    /**
     * Creates an empty "llvo_complex_forcestop.temp" and renames it to
     * "llvo_complex_forcestop.vidstop", the same name and suffix written into the protocol file,
     * so the final name appears in one rename step. Statistic 7 marks a successful rename and 9 a
     * failed one.
     */
    private void createBlockStopFile() {
        File file = new File(mMultiFileBlockPathDir + "llvo_complex_forcestop.temp");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                LLVOStatHelper.statComplexError(6, mProgress, 7);
            }
        }
        file = new File(mMultiFileBlockPathDir + "llvo_complex_forcestop.vidstop");
        if (new File(mMultiFileBlockPathDir + "llvo_complex_forcestop.temp").renameTo(file)) {
            LLVOStatHelper.statComplexError(7, mProgress, 8);
        } else {
            LLVOStatHelper.statComplexError(9, mProgress, 10);
        }
    }

    /**
     * Service mode ignores a second start until the run ends, writes the block protocol on the
     * calling thread and hands processing to the worker thread. Client mode forwards to the
     * service by mID and reports a failed start through postStartFailed.
     */
    @Override
    public void start() {
        if (mIsMediaService) {
            if (mStarted) {
                return;
            }
            mStarted = true;
            syncProcessBlockProtocol();
            mProgressStat = false;
            Message message = Message.obtain();
            message.what = MSG_TRANS_PROCESS;
            mTransHandler.sendMessage(message);
        } else {
            // With no service connected the call does nothing and no callback is sent.
            if (LLVOInternal.MediaService != null) {
                // -1 means the constructor got no id from the service.
                if (mID == -1) {
                    postStartFailed();
                    return;
                }
                try {
                    LLVOInternal.MediaService.transStart(mID);
                } catch (RemoteException e) {
                    postStartFailed();
                }
            }
        }
    }

    // Client side: the remote transcoder was not created or did not start, so the listener is
    // told on the main thread that the transcode failed.
    private void postStartFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnTranscodeListener != null) {
                    mOnTranscodeListener.onCompleted(false);
                }
            }
        });
    }

    /**
     * In service mode only a started run can be stopped. The request goes to the worker thread and
     * mStarted is cleared at once, so a second stop() is ignored. Client mode forwards to the
     * service by mID.
     */
    @Override
    public void stop() {
        if (mIsMediaService) {
            if (!mStarted) {
                return;
            }
            LLVOStatHelper.statComplexError(4, mProgress, 5);
            Message message = Message.obtain();
            message.what = MSG_TRANS_STOP;
            mTransHandler.sendMessage(message);
            mStarted = false;
        } else {
            if (LLVOInternal.MediaService != null) {
                try {
                    LLVOInternal.MediaService.transStop(mID);
                } catch (RemoteException e) {

                }
            }
        }
    }

    /**
     * Sets up the composition and starts the native transcoder on the worker thread; it returns
     * true on every path, and handleMessage stores that in mStarted. applySteps records the source
     * for statistics: -1 for neither, 1 for the asset directory, and 2 whenever the composition
     * protocol was applied, even after the asset directory.
     */
    private boolean process() {
        int applySteps = -1;
        // Asset-directory path: applies an output protocol built from the builder, sets the video
        // output type and applies the image album effect with the builder's image list.
        if (!TextUtils.isEmpty(mBuilder.getAssetDir())) {

            String outputProtocol = createOutputProtocol();
            if (!TextUtils.isEmpty(outputProtocol))
                mComposition.applyProtocol(outputProtocol, 1);
            mComposition.setOutputSetting(LLVOComposition.LVMediaVideo, "type=1");
            mComposition.applyImageAlbumEffect(mBuilder.getAssetDir(), mBuilder.getImageList());
            applySteps = 1;
        }
        if (!TextUtils.isEmpty(mBuilder.getCompositionProtocol())) {
            // A protocol without output.outputPath gets an output block holding the builder's
            // output path and is stored back in the builder, so quit() later reads this path from
            // it. A protocol that fails to parse is applied unchanged.
            if (TextUtils.isEmpty(getFirstCompositionVideoPath())) {
                try {
                    JSONObject jsonObject = new JSONObject(mBuilder.getCompositionProtocol());
                    JSONObject outputJsonObject = new JSONObject();
                    outputJsonObject.put("outputPath", mBuilder.getOutputPath());
                    JSONObject videoOutputJsonObject = new JSONObject();
                    videoOutputJsonObject.put("width", 0);
                    videoOutputJsonObject.put("height", 0);
                    videoOutputJsonObject.put("outputType", mBuilder.isOpenSoftEncoder() ? 0 : 1);
                    videoOutputJsonObject.put("applySceneType", 1);
                    outputJsonObject.put("video", videoOutputJsonObject);
                    jsonObject.put("output", outputJsonObject);
                    mBuilder.setCompositionProtocol(jsonObject.toString());
                    jsonObject.toString();
                } catch (Throwable e) {

                }
            }
            mComposition.applyProtocol(mBuilder.getCompositionProtocol(), 1);
            applySteps = 2;
        }
        LLVOStatHelper.statComplexError(1, mProgress, applySteps);
        // The block protocol argument is the protocol file's path when a block directory is set,
        // else "". makeFileBlockProtocol clears and recreates the block directory before it
        // returns that path.
        mNativeHandler = mTranscoder.init(mInternalTransListener, mComposition.nativeHandle(), mBuilder.getOutputPath(), !TextUtils.isEmpty(mMultiFileBlockPathDir) ? makeFileBlockProtocol() : "", mBuilder.getMediaConfig(), mBuilder.isOpenNativeStat());

        mTranscoder.start(mNativeHandler);

        return true;
    }

    /**
     * Builds an object with output.outputPath and output.video holding width 0, height 0,
     * outputType 0 with the soft encoder or 1 otherwise, and applySceneType 1. It returns "" if
     * building fails, and process() then skips applying it.
     */
    private String createOutputProtocol() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject outputJsonObject = new JSONObject();
            outputJsonObject.put("outputPath", mBuilder.getOutputPath());
            JSONObject videoOutputJsonObject = new JSONObject();
            videoOutputJsonObject.put("width", 0);
            videoOutputJsonObject.put("height", 0);
            videoOutputJsonObject.put("outputType", mBuilder.isOpenSoftEncoder() ? 0 : 1);
            videoOutputJsonObject.put("applySceneType", 1);
            outputJsonObject.put("video", videoOutputJsonObject);
            jsonObject.put("output", outputJsonObject);
            return jsonObject.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Computes the duration written into the protocol file. With an asset directory it returns
     * ceil(effectDuration) from effect.json as it is. It uses 15000000 when that value is not
     * positive; a missing key gives NaN, which casts to 0.
     */
    private long getCompositionVideoDuration() {
        long duration = 15000;
        try {
            if (!TextUtils.isEmpty(mBuilder.getAssetDir())) {
                String effectDurationFilePath = FileUtils.join(mBuilder.getAssetDir(), "effect.json");
                String effect = StringUtils.getStringFromFile(effectDurationFilePath);
                JSONObject jsonObject = new JSONObject(effect);
                duration = (long) Math.ceil(jsonObject.optDouble("effectDuration"));
                if (duration <= 0) {
                    duration = 15000000;
                }
                return duration;
            }
            // Otherwise every segment's timeRange.duration is added to a base of 15000 and the sum
            // is multiplied by 1000, so segments of 2000 and 3000 give 20000000. If parsing throws
            // partway, the sum so far is used: a protocol without videoTracks, or an unreadable
            // effect.json, gives 15000000.
            JSONObject jo = new JSONObject(mBuilder.getCompositionProtocol());
            JSONArray jsonArray = jo.optJSONArray("videoTracks");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject track = (JSONObject) jsonArray.opt(i);
                if (track == null) {
                    continue;
                }
                JSONArray jas = track.optJSONArray("segments");
                if (jas == null) {
                    continue;
                }
                for (int j = 0; j < jas.length(); j++) {
                    JSONObject mediaObj = (JSONObject) jas.opt(j);
                    JSONObject timeFragmentObj = mediaObj.optJSONObject("timeRange");
                    duration += timeFragmentObj.optInt("duration");
                }
            }
        } catch (Exception e) {
        }
        return duration * 1000;
    }

    /**
     * Reads output.outputPath from the composition protocol, giving "" when the protocol, the
     * output object or the key is missing or cannot be parsed.
     */
    private String getFirstCompositionVideoPath() {
        String firstCompositionVideoPath = "";
        try {
            firstCompositionVideoPath = new JSONObject(mBuilder.getCompositionProtocol()).optJSONObject("output").optString("outputPath");
        } catch (Exception e) {
        }
        return firstCompositionVideoPath;
    }

    /**
     * Returns the first non-empty mediaInfo.dataSource across videoTracks and their segments, or
     * "" when none is found or parsing fails.
     */
    private String getCompositionOutputVideoPath() {
        String videoPath = "";
        try {
            JSONObject jo = new JSONObject(mBuilder.getCompositionProtocol());
            JSONArray jsonArray = jo.optJSONArray("videoTracks");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject track = (JSONObject) jsonArray.opt(i);
                if (track == null) {
                    continue;
                }
                JSONArray jas = track.optJSONArray("segments");
                if (jas == null) {
                    continue;
                }
                for (int j = 0; j < jas.length(); j++) {
                    JSONObject mediaObj = (JSONObject) jas.opt(j);
                    JSONObject mediaInfoObj = mediaObj.optJSONObject("mediaInfo");
                    videoPath = mediaInfoObj.optString("dataSource");
                    if (!TextUtils.isEmpty(videoPath)) {
                        return videoPath;
                    }
                }
            }
        } catch (Exception e) {
        }
        return videoPath;
    }

    /**
     * Deletes a file, or a directory tree depth first. A directory that is empty or cannot be
     * listed returns early and is itself left in place.
     */
    private void deleteFile(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else {
            String[] children = dir.list(); // 递规的方式删除文件夹
            if (children == null || children.length == 0) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                deleteFile(new File(dir.getAbsoluteFile() + "/" + children[i]));// 递规的方式删除文件夹
            }
            dir.delete();
        }
    }

    /**
     * Clears the block directory, recreates it and writes the protocol file into it, returning the
     * file's absolute path. If the directory cannot be made, the path is cut back to its last "/"
     * and the file goes there instead, where an existing non-empty protocol file is reused as it
     * is.
     */
    private String makeFileBlockProtocol() {
        String dirPath = mMultiFileBlockPathDir;
        File dir = new File(dirPath);
        if (dir.exists()) {
            deleteFile(dir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.isDirectory()) {
            int index = dirPath.lastIndexOf("/");
            dirPath = dirPath.substring(0, index + 1);
        }

        File file = new File(dirPath + PROTOCOLNAME);
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            LLVOStatHelper.statComplexError(22, mProgress, 22);
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Twelve lines in fixed order: 307200, the block prefix with ".vidblk", the prefix
            // again with ".vidfsh", the directory path in use, the "progress-" and "index-"
            // markers, the duration, the stop-file name with ".vidstop", and the current time.
            // mergeBlockFile, findIndexBlockFilePath and createBlockStopFile match against these
            // names. A write failure records statistic 21, and the path is still returned.
            bufferedWriter = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
            bufferedWriter.append("307200");
            bufferedWriter.newLine();
            bufferedWriter.append("llvo-splited");
            bufferedWriter.newLine();
            bufferedWriter.append(".vidblk");
            bufferedWriter.newLine();
            bufferedWriter.append("llvo-splited");
            bufferedWriter.newLine();
            bufferedWriter.append(".vidfsh");
            bufferedWriter.newLine();
            bufferedWriter.append(dirPath);
            bufferedWriter.newLine();
            bufferedWriter.append("progress-");
            bufferedWriter.newLine();
            bufferedWriter.append("index-");
            bufferedWriter.newLine();
            bufferedWriter.append("" + getCompositionVideoDuration());
            bufferedWriter.newLine();
            bufferedWriter.append("llvo_complex_forcestop");
            bufferedWriter.newLine();
            bufferedWriter.append(".vidstop");
            bufferedWriter.newLine();
            bufferedWriter.append("" + System.currentTimeMillis());
            bufferedWriter.flush();
            bufferedWriter.write("");
        } catch (Exception e) {
            LLVOStatHelper.statComplexError(21, mProgress, 21);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {

                }
            }
        }

        return file.getAbsolutePath();
    }

    // Writes the block protocol file on a worker thread and blocks until it is done.
    private void syncProcessBlockProtocol() {
        // Does nothing when no block directory is set.
        if (!TextUtils.isEmpty(mMultiFileBlockPathDir)) {
            final boolean[] done = new boolean[1];
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        makeFileBlockProtocol();
                    } catch (Throwable e) {
                        LLVOStatHelper.statComplexError(24, mProgress, 24);
                    }
                    // done is set under the same lock the caller waits on, and the caller checks
                    // it again in a loop. A finish before the wait starts, or a spurious wakeup,
                    // therefore can neither block the caller nor release it early.
                    synchronized (mBlockLock) {
                        done[0] = true;
                        mBlockLock.notifyAll();

                    }
                }
            }).start();
            // If the caller is interrupted, the wait ends early with statistic 23 and does not
            // wait for the helper thread.
            synchronized (mBlockLock) {
                try {
                    while (!done[0]) {
                        mBlockLock.wait();
                    }
                } catch (InterruptedException e) {
                    LLVOStatHelper.statComplexError(23, mProgress, 23);

                }
            }
        }
    }

}
