/*
 * Exposes media compositions, players and transcoders to binder clients through integer handles.
 * Each create call builds the object, then under mLock takes the next id for its kind and stores
 * the object in that kind's sparse array. Later calls look the object up by id and forward to it,
 * and return a fixed fallback value when the id is unknown. Listener setters wrap the remote
 * callback in a local adapter that reports back with the id. Release calls and finish() share one
 * end-of-life rule: once finish() has been called and all four arrays are empty, the process kills
 * itself.
 */
package com.renvino.media.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;

import com.renvino.media.codec.LLVOCompositionTranscoder;
import com.renvino.media.codec.LLVOCompositionTranscoderBuilder;
import com.renvino.media.codec.LLVOTranscoder;
import com.renvino.media.codec.LLVOTranscoderBuilder;
import com.renvino.media.codec.TranscoderListener;
import com.renvino.media.codec.configure.LLVOMediaConfig;
import com.renvino.media.edit.LLVOComposition;
import com.renvino.media.edit.LLVOMediaPlayer;
import com.renvino.media.stat.LLVOStatistic;
import com.renvino.media.stat.TechnologyStatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LLVOMediaServiceImpl extends IMediaService.Stub {

    /**
     * Compositions by the id returned from createComposition; playerSetDataSource reads it as well
     * as the comp* methods.
     */
    private SparseArray<LLVOComposition> mCompositionMap = new LockedSparseArray<>();

    /**
     * Players by the id returned from createMediaPlayer; entries leave only through playerRelease.
     */
    private SparseArray<LLVOMediaPlayer> mMediaPlayerMap = new LockedSparseArray<>();

    /**
     * Composition-based transcoders; their ids come from the same counter as mOldTranscoderMap, so
     * an id is present in at most one of the two arrays.
     */
    private SparseArray<LLVOCompositionTranscoder> mTranscoderMap = new LockedSparseArray<>();

    /**
     * Builder-made LLVOTranscoder instances; trans* methods look here only after the id is not
     * found in mTranscoderMap.
     */
    private SparseArray<LLVOTranscoder> mOldTranscoderMap = new LockedSparseArray<>();

    /**
     * Next composition id, starting at 0 and read-and-incremented only while mLock is held; it is
     * never reset, so a released id is not handed out again by this counter.
     */
    private int mCompositionAllocId;

    /**
     * Next player id, starting at 0 and advanced under mLock; counted separately from
     * compositions, so a player and a composition can both have id 0.
     */
    private int mMediaPlayerAllocId;

    /**
     * Shared by createTranscoder and createOldTranscoder; createTranscoder then
     * createOldTranscoder yields 0 and then 1, which lets transStart, transStop and
     * transSetOnTranscoderListener probe both arrays with one id.
     */
    private int mTranscoderAllocId;

    /**
     * Guards map changes, id allocation, lookups by id and the finish check.
     */
    private ReentrantLock mLock = new ReentrantLock();

    /**
     * Binder calls arrive on several threads, so every lookup by id takes mLock as map changes do.
     */
    private class LockedSparseArray<E> extends SparseArray<E> {
        /**
         * Only get is overridden, so put, remove and size still need callers to hold mLock, as the
         * create, release and finish-check code does. Because the lock is reentrant, a get made
         * while mLock is already held does not deadlock.
         */
        @Override
        public E get(int key) {
            // Holding the same lock that guards put and remove keeps a lookup from running while
            // the array is being restructured by another binder thread.
            mLock.lock();
            try {
                return super.get(key);
            } finally {
                mLock.unlock();
            }
        }
    }


    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by finish() and read only inside checkKillMySelf, and both places hold mLock.
     */
    private boolean mFinish;

    // Kills the service process once finish() was called and no object is left allocated.
    private void checkKillMySelf() {
        if (mFinish) {
            // A size() result of 0 or less just means the array is empty. If finish() runs while
            // one player still exists, nothing happens; the later playerRelease that removes that
            // player makes all four sizes 0, and the process is killed.
            if (mMediaPlayerMap.size() <= 0 && mTranscoderMap.size() <= 0 && mOldTranscoderMap.size() <= 0 && mCompositionMap.size() <= 0) {
                // Killing its own pid ends every object in the maps at once. Clients see the
                // binder die, not a normal return.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Like most comp* methods, an unknown composition id yields -1 without touching any object; a
     * known id returns whatever the composition reports.
     */
    @Override
    public int addMergeSetting(int compositionId, int trackId, int segmentId, String inputPath, String stream, String type, String filter, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.addMergeSetting(trackId, segmentId, inputPath, stream, type, filter, startTime, endTime);
        }
        return -1;
    }

    @Override
    public void applyImageAlbumEffect(int compositionId, String trackId, List effectList) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            // The cast requires the unmarshalled list to be an ArrayList at runtime; any other
            // List type would throw ClassCastException here.
            composition.applyImageAlbumEffect(trackId, (ArrayList) effectList);
        }
    }

    @Override
    public int compAddSegment(int compositionId, int trackId, int type, String path, long duration, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.addSegment(trackId, type, path, duration, startTime, endTime);
        }
        return -1;
    }

    @Override
    public int compAddTrack(int compositionId, int trackCategory) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.addTrack(trackCategory);
        }
        return -1;
    }

    @Override
    public int compAddTrackSetting(int compositionId, int trackId, int settingId, int priority, String stream, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.addTrackSetting(trackId, settingId, priority, stream, startTime, endTime);
        }
        return -1;
    }

    /**
     * Returns null instead of -1 for an unknown id, because the composition result is a String.
     */
    @Override
    public String compApplyProtocol(int compositionId, String path, int opts) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.applyProtocol(path, opts);
        }
        return null;
    }

    @Override
    public int compModifySegment(int compositionId, int trackId, int segmentId, int opts, long duration, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.modifySegment(trackId, segmentId, opts, duration, startTime, endTime);
        }
        return -1;
    }

    @Override
    public int compModifyTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int priority, String stream, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.modifyTrackSetting(trackId, segmentId, settingId, priority, stream, startTime, endTime);
        }
        return -1;
    }

    /**
     * The composition is released before its entry is removed. The finish check runs after
     * removal, so releasing the last remaining object of a finished service ends the process in
     * this call.
     */
    @Override
    public void compRelease(int compositionId) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            composition.release();
            // The removal and the finish check share one lock section, so no create call can
            // insert an entry between emptying the array and the kill decision.
            mLock.lock();
            mCompositionMap.remove(compositionId);
            checkKillMySelf();
            mLock.unlock();
        }
    }

    @Override
    public int compRemoveSegment(int compositionId, int trackId, int segmentId, int opts) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.removeSegment(trackId, segmentId, opts);
        }
        return -1;
    }

    @Override
    public int compRemoveTrack(int compositionId, int trackId, int settingId) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.removeTrack(trackId, settingId);
        }
        return -1;
    }

    @Override
    public int compRemoveTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int opts) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.removeTrackSetting(trackId, segmentId, settingId, opts);
        }
        return -1;
    }

    @Override
    public void compSetLowMemory(int compositionId, boolean enable) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            composition.setLowMemory(enable);
        }
    }

    @Override
    public void compSetOutputSetting(int compositionId, int priority, String stream) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            composition.setOutputSetting(priority, stream);
        }
    }

    @Override
    public void compSubmitInstructionModify(int compositionId) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            composition.submitInstructionModify();
        }
    }

    /**
     * An unknown id reports false, the same value a composition would return for a rejected
     * modification.
     */
    @Override
    public boolean compSubmitSegmentModify(int compositionId, long startTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.submitSegmentModify(startTime);
        }
        return false;
    }

    /**
     * The composition is built before the lock is taken, so only the id increment and put are
     * serialized. The first call returns 0 and the second returns 1.
     */
    @Override
    public int createComposition() throws RemoteException {
        LLVOComposition composition = new LLVOComposition(true);
        mLock.lock();
        int id = mCompositionAllocId++;
        mCompositionMap.put(id, composition);
        mLock.unlock();
        return id;
    }

    @Override
    public int createMediaPlayer() throws RemoteException {
        // The player is constructed outside the lock, so a slow constructor does not block lookups
        // on other binder threads.
        LLVOMediaPlayer player = new LLVOMediaPlayer(true);
        mLock.lock();
        int id = mMediaPlayerAllocId++;
        mMediaPlayerMap.put(id, player);
        mLock.unlock();
        return id;
    }

    @Override
    public int createOldTranscoder(LLVOTranscoderBuilder builder) throws RemoteException {
        // The builder object is unmarshalled from the caller. create runs before any id is
        // allocated, so if create throws, no id is consumed.
        LLVOTranscoder transcoder = builder.create(true);
        mLock.lock();
        // Takes the id from the shared transcoder counter, not a counter of its own.
        int id = mTranscoderAllocId++;
        mOldTranscoderMap.put(id, transcoder);
        mLock.unlock();
        return id;
    }

    @Override
    public int createTranscoder(LLVOCompositionTranscoderBuilder builder) throws RemoteException {
        LLVOCompositionTranscoder transcoder = builder.create(true);
        mLock.lock();
        int id = mTranscoderAllocId++;
        mTranscoderMap.put(id, transcoder);
        mLock.unlock();
        return id;
    }

    /**
     * Marks the service as finishing and checks at once. With nothing allocated, the process ends
     * inside this call; otherwise the last release call triggers the kill.
     */
    @Override
    public void finish() throws RemoteException {
        mLock.lock();
        mFinish = true;
        checkKillMySelf();
        mLock.unlock();
    }

    @Override
    public int modifyMergeSetting(int compositionId, int settingId, int trackId, int segmentId, String inputPath, String key, String type, String filterConfig, long startTime, long endTime) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.modifyMergeSetting(settingId, trackId, segmentId, inputPath, key, type, filterConfig, startTime, endTime);
        }
        return -1;
    }

    public void onUnBind() {

    }

    /**
     * An unknown id reports position 0, the same value a player at its start would give.
     */
    @Override
    public long playerGetCurrentPosition(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long playerGetDuration(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * An unknown id gets a new two-element array of zeros, so callers can always index [0] and
     * [1].
     */
    @Override
    public int[] playerGetVideoDisplaySize(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.getVideoDisplaySize();
        }
        return new int[]{0, 0};
    }

    @Override
    public int[] playerGetVideoSize(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.getVideoSize();
        }
        return new int[]{0, 0};
    }

    @Override
    public boolean playerIsPlaying(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public boolean playerPause(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.pause();
        }
        return false;
    }

    @Override
    public boolean playerPrepare(int playerId) throws RemoteException {
        // A synchronous prepare result is passed straight through; false also covers an unknown
        // id.
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.prepare();
        }
        return false;
    }

    @Override
    public void playerPrepareAsync(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.prepareAsync();
        }
    }

    @Override
    public void playerRelease(int playerId) throws RemoteException {
        // Same pattern as compRelease: release outside the lock, then removal and finish check
        // together under mLock.
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.release();
            mLock.lock();
            mMediaPlayerMap.remove(playerId);
            checkKillMySelf();
            mLock.unlock();
        }
    }

    @Override
    public void playerReset(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void playerSeekToSync(int playerId, long msec, boolean accurate) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.seekTo(msec, accurate);
        }
    }

    /**
     * Both ids must resolve; if either is unknown the call does nothing. The two lookups lock
     * separately, not as one step.
     */
    @Override
    public void playerSetDataSource(int playerId, int compositionId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (player != null && composition != null) {
            player.setDataSource(composition);
        }
    }

    @Override
    public void playerSetLooping(int playerId, boolean looping) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * The adapter captures playerId so one remote listener can serve several players and still
     * tell them apart. A null listener still installs an adapter, which then ignores completions.
     */
    @Override
    public void playerSetOnCompletionListener(final int playerId, final IPlayerCompletionListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnCompletionListener(new LLVOMediaPlayer.IOnCompletionListener() {
                @Override
                public void onCompletion(LLVOMediaPlayer mediaPlayer) {
                    // A RemoteException, such as the one raised when the client process has died,
                    // is dropped here so it does not reach the player's own callback code.
                    try {
                        if (listener != null) {
                            listener.onCompletion(playerId);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    /**
     * The error codes what and extra are forwarded unchanged along with the player id.
     */
    @Override
    public void playerSetOnErrorListener(final int playerId, final IPlayerErrorListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnErrorListener(new LLVOMediaPlayer.IOnErrorListener() {
                @Override
                public void onError(LLVOMediaPlayer mediaPlayer, int what, int extra) {
                    try {
                        if (listener != null) {
                            listener.onError(playerId, what, extra);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    /**
     * Same wrapping as the error listener: what and extra pass through untouched, and a failed
     * remote call is discarded.
     */
    @Override
    public void playerSetOnInfoListener(final int playerId, final IPlayerInfoListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnInfoListener(new LLVOMediaPlayer.IOnInfoListener() {
                @Override
                public void onInfo(LLVOMediaPlayer mediaPlayer, int what, int extra) {
                    try {
                        if (listener != null) {
                            listener.onInfo(playerId, what, extra);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    /**
     * The loop adapter forwards only the player id; the local LLVOMediaPlayer argument cannot
     * cross the binder and is ignored.
     */
    @Override
    public void playerSetOnLoopListener(final int playerId, final IPlayerLoopListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnLoopListener(new LLVOMediaPlayer.IOnLoopListener() {
                @Override
                public void onLoop(LLVOMediaPlayer mediaPlayer) {
                    try {
                        if (listener != null) {
                            listener.onLoop(playerId);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    /**
     * Prepared notifications after prepareAsync reach the client only through this adapter, tagged
     * with the player id.
     */
    @Override
    public void playerSetOnPreparedListener(final int playerId, final IPlayerPreparedListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnPreparedListener(new LLVOMediaPlayer.IOnPreparedListener() {
                @Override
                public void onPrepared(LLVOMediaPlayer mediaPlayer) {
                    try {
                        if (listener != null) {
                            listener.onPrepared(playerId);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    /**
     * Each progress tick becomes one binder call carrying the id and position; if a call fails,
     * that tick is lost and later ticks are still attempted.
     */
    @Override
    public void playerSetOnProgressListener(final int playerId, final IPlayerProgressListener listener) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOnProgressListener(new LLVOMediaPlayer.IOnProgressListener() {
                @Override
                public void onProgress(LLVOMediaPlayer mediaPlayer, long position) {
                    try {
                        if (listener != null) {
                            listener.onProgress(playerId, position);
                        }
                    } catch (RemoteException e) {

                    }
                }
            });
        }
    }

    @Override
    public void playerSetOption(int playerId, String key, String option) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setOption(key, option);
        }
    }

    @Override
    public void playerSetRange(int playerId, long startTime, long endTime) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setRange(startTime, endTime);
        }
    }

    /**
     * The rate float is passed through as given; an unknown id ignores it.
     */
    @Override
    public void playerSetRate(int playerId, float rate) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setRate(rate);
        }
    }

    /**
     * The Surface arrives through the binder and is handed to the player directly.
     */
    @Override
    public void playerSetSurface(int playerId, Surface surface) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void playerSetVolume(int playerId, float leftVolume, float rightVolume) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Reports false for an unknown id, so a caller cannot tell a missing player from a start the
     * player refused.
     */
    @Override
    public boolean playerStart(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.start();
        }
        return false;
    }

    @Override
    public boolean playerStop(int playerId) throws RemoteException {
        LLVOMediaPlayer player = mMediaPlayerMap.get(playerId);
        if (player != null) {
            return player.stop();
        }
        return false;
    }

    /**
     * Takes settingId first, as modifyMergeSetting does, and forwards the arguments in the order
     * the composition expects.
     */
    @Override
    public int removeMergeSetting(int compositionId, int settingId, int trackId, int segmentId) throws RemoteException {
        LLVOComposition composition = mCompositionMap.get(compositionId);
        if (composition != null) {
            return composition.removeMergeSetting(settingId, trackId, segmentId);
        }
        return -1;
    }

    @Override
    public void setIStatistic(final IStatistic istatistic) throws RemoteException {
        // Takes no id: one adapter is installed in the process-wide helper for every object here,
        // and each later call replaces the previous one.
        TechnologyStatHelper.getInstance().setLLVOIStatistic(new LLVOStatistic() {
            @Override
            public void uploadStatistic(HashMap<String, String> result) {
                // Each uploaded result map becomes one binder call; a failed delivery is dropped
                // and the statistic is lost.
                try {
                    if (istatistic != null) {
                        istatistic.uploadStatistic(result);
                    }
                } catch (RemoteException e) {
                }
            }
        }, true);
    }

    @Override
    public void transApplyProtocol(int transcoderId, String outPath) throws RemoteException {
    }

    @Override
    public void transSetMediaConfig(int transcoderId, LLVOMediaConfig config) throws RemoteException {

    }

    /**
     * The composition transcoder array is checked first. Because ids are shared, a hit there means
     * the old array cannot also hold this id.
     */
    @Override
    public void transSetOnTranscoderListener(int transcoderId, final ITranscoderListener listener) throws RemoteException {
        LLVOCompositionTranscoder transcoder = mTranscoderMap.get(transcoderId);
        if (transcoder != null) {
            transcoder.setOnTranscoderListener(new TranscoderListener() {
                @Override
                public void onCompleted(boolean b) {
                    try {
                        if (listener != null) {
                            listener.onCompleted(b);
                        }
                    } catch (RemoteException e) {
                    }
                }

                @Override
                public void onError(int i) {
                    try {
                        if (listener != null) {
                            listener.onError(i);
                        }
                    } catch (RemoteException e) {
                    }
                }

                @Override
                public void onProgress(int i) {
                    try {
                        if (listener != null) {
                            listener.onProgress(i);
                        }
                    } catch (RemoteException e) {
                    }
                }
            });
        } else {
            // Reached only when the id is not a composition transcoder. The adapter below forwards
            // exactly as the first one does, so clients use one listener type for both kinds.
            LLVOTranscoder transcoder1 = mOldTranscoderMap.get(transcoderId);
            if (transcoder1 != null) {
                transcoder1.setOnTranscoderListener(new TranscoderListener() {
                    @Override
                    public void onCompleted(boolean b) {
                        try {
                            if (listener != null) {
                                listener.onCompleted(b);
                            }
                        } catch (RemoteException e) {
                        }
                    }

                    @Override
                    public void onError(int i) {
                        try {
                            if (listener != null) {
                                listener.onError(i);
                            }
                        } catch (RemoteException e) {
                        }
                    }

                    @Override
                    public void onProgress(int i) {
                        try {
                            if (listener != null) {
                                listener.onProgress(i);
                            }
                        } catch (RemoteException e) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public void transSetOutputPath(int transcoderId, String outPath) throws RemoteException {

    }

    /**
     * Uses the same two-step lookup as the listener setter; an id present in neither array is
     * ignored.
     */
    @Override
    public void transStart(int transcoderId) throws RemoteException {
        LLVOCompositionTranscoder transcoder = mTranscoderMap.get(transcoderId);
        if (transcoder != null) {
            transcoder.start();
        } else {
            LLVOTranscoder transcoder1 = mOldTranscoderMap.get(transcoderId);
            if (transcoder1 != null) {
                transcoder1.start();
            }
        }
    }

    /**
     * Stops whichever transcoder kind owns the id. The entry stays in its array, so the same id
     * can still be passed to transStart.
     */
    @Override
    public void transStop(int transcoderId) throws RemoteException {
        LLVOCompositionTranscoder transcoder = mTranscoderMap.get(transcoderId);
        if (transcoder != null) {
            transcoder.stop();
        } else {
            LLVOTranscoder transcoder1 = mOldTranscoderMap.get(transcoderId);
            if (transcoder1 != null) {
                transcoder1.stop();
            }
        }
    }
}
