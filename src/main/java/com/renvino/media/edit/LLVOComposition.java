/*
 * Builds a media composition from tracks, segments, per-track settings and merge settings, sending
 * every operation either to native methods through a handle (constructed with true) or to the
 * remote IMediaService through an integer ID (constructed with false). Each public method first
 * calls isValid and returns -1, false, "" or nothing when the object is released or its backend is
 * missing, and a RemoteException on the remote path maps to the same failure values.
 * applyImageAlbumEffect shows the call order on the native path: change tracks, segments and merge
 * settings, then call submitSegmentModify and then submitInstructionModify. On the native path,
 * external filters are cached per setting ID and are released together with the composition.
 */
package com.renvino.media.edit;

import android.os.RemoteException;
import android.text.TextUtils;

import com.renvino.media.LLVOFilter;
import com.renvino.media.LLVOInstructionSettingConst;
import com.renvino.media.LLVOInternal;
import com.renvino.media.SoLoader;
import com.renvino.media.bean.PicAnimationBean;
import com.renvino.media.service.IMediaService;
import com.renvino.media.utils.AssetsEffectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LLVOComposition {
    /**
     * 媒体类型：音频类型
     */
    public static int LVMediaAudio = 0x0001;
    /**
     * 媒体类型：视频类型
     */
    public static int LVMediaVideo = 0x0002;
    /**
     * 合成应用场景类型: 播放场景
     */
    public static final int COMPOSITION_APPLY_PLAYBACK_SCENE_TYPE = 0x0000;
    /**
     * 合成应用场景类型: 转码场景
     */
    public static final int COMPOSITION_APPLY_TRANSCODE_SCENE_TYPE = 0x0001;

    /**
     * Filters keyed by setting ID; onGetExternalFilter fills this map on first request, and
     * release frees every filter and empties the map, but only on the native path.
     */
    private HashMap<Integer, LLVOFilter> mFilterMap = new HashMap<>();

    /**
     * The default constructor takes the remote path (false), so the composition gets an ID from
     * LLVOInternal.MediaService instead of a native handle.
     */
    public LLVOComposition() {
        this(false);
    }

    /**
     * True selects the native-handle branch and false the IMediaService branch; it is fixed at
     * construction and decides the branch of every method.
     */
    private boolean mIsMediaService;
    /**
     * Stays 0 if the native library was not valid at construction and is reset to 0 by release, so
     * the > 0 check in isValid rejects both cases.
     */
    private long mNativeHandle;

    /**
     * Stays -1 on the native path, and on the remote path when the service was absent or
     * createComposition threw; isValid treats any negative ID as unusable.
     */
    private int mID = -1;

    /**
     * Track IDs kept across repeated applyImageAlbumEffect calls, with -1 meaning not created yet;
     * the two video tracks are created once and reused, while the audio track is removed and
     * recreated on every call.
     */
    private int mAlbumVideoTrackId1 = -1;
    private int mAlbumVideoTrackId2 = -1;
    private int mAlbumAudioTrackId1 = -1;

    /**
     * Segment IDs from the last album effect, removed before new segments are added so repeated
     * calls replace the content instead of stacking it.
     */
    private int mAlbumVideoSegmentId1 = -1;
    private int mAlbumVideoSegmentId2 = -1;

    /**
     * ID of the current album transition merge setting, removed and replaced on each
     * applyImageAlbumEffect call; -1 means none is present.
     */
    private int mAlbumVideoSettingId = -1;

    /**
     * Set by release on both paths, which makes isValid false, so every later call returns its
     * failure value without reaching a backend.
     */
    private boolean mReleased = false;

    /**
     * Checks the released flag first, then the backend: the native path needs SoLoader valid and a
     * positive handle, the remote path a non-negative ID and a non-null service. Example: a remote
     * composition whose createComposition threw keeps ID -1 and stays invalid for its whole life.
     */
    private boolean isValid() {
        if(mReleased)
            return false;
        if (mIsMediaService) {
            return SoLoader.isValid() && mNativeHandle > 0;
        } else {
            return mID >= 0 && LLVOInternal.MediaService != null;
        }
    }

    /**
     * Neither branch throws on failure: the native branch creates an instance only if the
     * libraries loaded, and the remote branch swallows RemoteException, leaving handle 0 or ID -1,
     * which callers see as -1 results from later calls.
     */
    public LLVOComposition(boolean isMediaService) {
        this.mIsMediaService = isMediaService;
        if (mIsMediaService) {
            SoLoader.tryLoadResources();
            if (SoLoader.isValid()) {
                this.mNativeHandle = _nativeCreateInstance();
            }
        } else {
            IMediaService service = LLVOInternal.MediaService;
            if (service != null) {
                try {
                    mID = service.createComposition();
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    /**
     * 获取本地句柄
     *
     * @return 本地句柄
     */
    public long nativeHandle() {
        return mNativeHandle;
    }

    /**
     * Always -1 for a native-path composition, because only the remote branch of the constructor
     * assigns mID.
     */
    public int id() {
        return mID;
    }

    /**
     * 新增轨道
     *
     * @param mediatype <p>
     *                  LLVOComposition.LVMediaAudio  audio
     *                  LLVOComposition.LVMediaVideo  video
     */
    public int addTrack(int mediatype) {
        // applyImageAlbumEffect stores the returned value as a track ID for later addSegment and
        // removeTrack calls; -1 comes back when the composition is invalid or the remote call
        // throws.
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeAddTrack(mNativeHandle, mediatype);
        } else {
            try {
                return LLVOInternal.MediaService.compAddTrack(mID, mediatype);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 删除指定的轨道
     *
     * @param mediatype  媒体类型
     * @param trackIndex 轨道编号
     */
    public int removeTrack(int mediatype, int trackIndex) {
        if (!isValid()) return -1;
        if (mIsMediaService) {
            return _nativeRemoveTrack(mNativeHandle, mediatype, trackIndex);
        } else {
            try {
                return LLVOInternal.MediaService.compRemoveTrack(mID, mediatype, trackIndex);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 在轨道上添加片段
     *
     * @param mediatype    媒体类型
     * @param trackIndex   轨道编号
     * @param path         本地文件路径
     * @param pts          起始pts
     * @param duration     片段时长
     * @param sourceOffset 原片段起始时间戳
     */
    public int addSegment(int mediatype, int trackIndex, String path, long pts, long duration, long sourceOffset) {
        // The returned value is the segment ID that removeSegment and modifySegment take later;
        // applyImageAlbumEffect keeps it to remove the segment on its next call.
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return this._nativeAddSegment(mNativeHandle, mediatype, trackIndex, path, pts, duration, sourceOffset);
        } else {
            try {
                return LLVOInternal.MediaService.compAddSegment(mID, mediatype, trackIndex, path, pts, duration, sourceOffset);
            } catch (RemoteException ignored) {
                return -1;
            }
        }

    }

    /**
     * 删除指定的片段
     *
     * @param mediaType 媒体类型
     * @param trackId   轨道编号
     * @param segmentId 片段id
     * @return 删除结果
     */
    public int removeSegment(int mediaType, int trackId, int segmentId) {
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeRemoveSegment(mNativeHandle, mediaType, trackId, segmentId);
        } else {
            try {
                return LLVOInternal.MediaService.compRemoveSegment(mID, mediaType, trackId, segmentId);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 重新设置指定片段的属性
     *
     * @param mediaType    媒体类型
     * @param trackIndex   轨道编号
     * @param segmentID    片段编号
     * @param pts          起始时间
     * @param duration     裁剪后时长
     * @param sourceOffset 裁剪起始时间戳
     */
    public int modifySegment(int mediaType, int trackIndex, int segmentID, long pts, long duration, long sourceOffset) {
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeModifySegment(mNativeHandle, mediaType, trackIndex, segmentID, pts, duration, sourceOffset);
        } else {
            try {
                return LLVOInternal.MediaService.compModifySegment(mID, mediaType, trackIndex, segmentID, pts, duration, sourceOffset);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 给轨道设置指令
     *
     * @param mediaType 媒体类型
     * @param trackId   轨道ID
     * @param segmentId 轨道段ID
     * @param settings  分离的设置
     * @return 设置结果
     */
    public int addTrackSetting(int mediaType, int trackId, int segmentId, String settings, long startTime, long duration) {
        // The settings string is passed through unchanged to either backend; the returned ID is
        // the settingsID or paramID that modifyTrackSetting and removeTrackSetting take.
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeAddTrackSetting(mNativeHandle, mediaType, trackId, segmentId, settings, startTime, duration);
        } else {
            try {
                return LLVOInternal.MediaService.compAddTrackSetting(mID, mediaType, trackId, segmentId, settings, startTime,
                        duration);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 修改轨道指令
     *
     * @param mediaType  媒体类型
     * @param trackId    轨道ID
     * @param segmentId  轨道段ID
     * @param settingsID 指令ID
     * @param settings   分离的设置
     * @param pts        开始时间
     * @param duration   时长
     */
    public int modifyTrackSetting(int mediaType, int trackId, int segmentId, int settingsID, String settings, long pts, long duration) {
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeModifyTrackSetting(mNativeHandle, mediaType, trackId, segmentId, settingsID, settings, pts,
                    duration);
        } else {
            try {
                return LLVOInternal.MediaService.compModifyTrackSetting(mID, mediaType, trackId, segmentId, settingsID,
                        settings, pts, duration);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 删除轨道指令.
     *
     * @param mediaType 媒体类型
     * @param trackId   轨道ID
     * @param segmentId 轨道段ID
     * @param paramID   指令ID
     */
    public int removeTrackSetting(int mediaType, int trackId, int segmentId, int paramID) {
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeRemoveTrackSetting(mNativeHandle, mediaType, trackId, segmentId, paramID);
        } else {
            try {
                return LLVOInternal.MediaService.compRemoveTrackSetting(mID, mediaType, trackId, segmentId, paramID);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 新增合并设置
     *
     * @param mediaType   媒体类型
     * @param category    类别信息
     * @param fromList    主轨列表
     * @param toList      合并列表
     * @param insertSetID 新增插入项
     * @param insertInfo  新增插入项附加数组信息
     * @param beginTime   混入开始时间，如没有则为-1
     * @param endTime     混入结束时间，如没有则为-1
     */
    public int addMergeSetting(int mediaType, int category, String fromList, String toList, String insertSetID, String insertInfo,
                               long beginTime, long endTime) {
        // Per the parameter notes, -1 for beginTime or endTime means no mix-in bound;
        // applyImageAlbumEffect passes -1 for both, with an empty insertInfo.
        if (!isValid()) {
            return -1;
        }
        if (mIsMediaService) {
            return _nativeAddMergeSetting(mNativeHandle, mediaType, category, fromList, toList, insertSetID, insertInfo,
                    beginTime, endTime);
        } else {
            try {
                return LLVOInternal.MediaService.addMergeSetting(mID, mediaType, category, fromList, toList, insertSetID,
                        insertInfo, beginTime, endTime);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 移除指定合并内容
     *
     * @param mediaType 媒体类型
     * @param category  类别信息
     * @param paramID   设置ID
     */
    public int removeMergeSetting(int mediaType, int category, int paramID) {
        if (!isValid()) {
            return -1;
        }

        if (mIsMediaService) {
            return _nativeRemoveMergeSetting(mNativeHandle, mediaType, category, paramID);
        } else {
            try {
                return LLVOInternal.MediaService.removeMergeSetting(mID, mediaType, category, paramID);
            } catch (RemoteException ignored) {
                return -1;
            }
        }
    }

    /**
     * 修改设置
     *
     * @param mediaType   媒体类型
     * @param category    类别信息
     * @param setID       设置ID
     * @param fromList    主轨列表
     * @param toList      合并列表
     * @param inertSetID  插入项
     * @param insertInfo  插入项附加数组信息
     * @param modifyBegin 混入开始时间，如没有则为-1
     * @param modifyEnd   混入结束时间，如没有则为-1
     */
    public int modifyMergeSetting(int mediaType, int category, int setID, String fromList, String toList,
                                  String inertSetID, String insertInfo, long modifyBegin, long modifyEnd) {
        if (!isValid()) {
            return -1;
        }

        if (mIsMediaService) {
            return _nativeModifyMergeSetting(mNativeHandle, mediaType, category, setID, fromList, toList,
                    inertSetID, insertInfo, modifyBegin, modifyEnd);
        } else {
            try {
                return LLVOInternal.MediaService.modifyMergeSetting(mID, mediaType, category, setID, fromList,
                        toList, inertSetID, insertInfo, modifyBegin, modifyEnd);
            } catch (RemoteException ignored) {
                return -1;
            }
        }

    }

    /**
     * 合成资源释放. <br/>
     * 释放本地资源后对象不可用. <br/>
     */
    public void release() {
        // Returns early once released, so a second call does nothing; a native composition that
        // never got a handle also skips native release and filter cleanup.
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            // The handle is zeroed and the flag set right after the native release, so no later
            // call can pass the freed handle to native code.
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
            mReleased = true;
            // Cached filters are released only after the native instance, and the map is then
            // emptied so the filters are not used again.
            Iterator<Integer> it = mFilterMap.keySet().iterator();
            while (it.hasNext()) {
                LLVOFilter filter = mFilterMap.get(it.next());
                filter.release();
            }
            mFilterMap.clear();
        } else {
            try {
                // A failed remote release is ignored and mReleased is still set, so the object is
                // unusable afterwards whatever the service did.
                LLVOInternal.MediaService.compRelease(mID);
            } catch (RemoteException ignored) {
            }
            mReleased = true;
        }
    }

    /**
     * Returns nothing, so an invalid composition or a failed remote call goes unnoticed by the
     * caller.
     */
    public void setOutputSetting(int mediaType, String settings) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetOutputSetting(mNativeHandle, mediaType, settings);
        } else {
            try {
                LLVOInternal.MediaService.compSetOutputSetting(mID, mediaType, settings);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 设置低内存状态.
     *
     * @param low 是否标记为低内存状态.
     */
    public void setLowMemory(boolean low) {
        if (!isValid()) return;
        if (mIsMediaService) {
            _nativeSetLowMemory(mNativeHandle, low);
        } else {
            try {
                LLVOInternal.MediaService.compSetLowMemory(mID, low);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 指令半部分修改提交.
     */
    public void submitInstructionModify() {
        if (!isValid()) return;
        if (mIsMediaService) {
            _nativeSubmitInstructionModify(mNativeHandle);
        } else {
            try {
                LLVOInternal.MediaService.compSubmitInstructionModify(mID);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 片段半部分修改提交.
     */
    public boolean submitSegmentModify() {
        // Same as submitting with time 0, the value applyImageAlbumEffect uses.
        return submitSegmentModify(0);
    }

    /**
     * Returns false when the composition is invalid or the remote call throws; otherwise returns
     * the backend's result.
     */
    public boolean submitSegmentModify(long time) {
        if (!isValid()) {
            return false;
        }
        if (mIsMediaService) {
            return _nativeSubmitSegmentModify(mNativeHandle, time);
        } else {
            try {
                return LLVOInternal.MediaService.compSubmitSegmentModify(mID, time);
            } catch (RemoteException ignored) {
                return false;
            }
        }
    }

    /**
     * 应用协议.
     *
     * @return 应用协议的结果.
     */
    public String applyProtocol(String path, int time) {
        // Returns "" when the composition is invalid or the remote call throws; otherwise returns
        // the string the backend produces for the path and time.
        if (!isValid()) {
            return "";
        }
        if (mIsMediaService) {
            return _nativeApplyProtocol(mNativeHandle, path, time);
        } else {
            try {
                return LLVOInternal.MediaService.compApplyProtocol(mID, path, time);
            } catch (RemoteException ignored) {
                return "";
            }
        }

    }

    /**
     * The native path builds the album here from separate track, segment and merge calls, while
     * the remote path sends only the name and image paths to the service in a single call.
     */
    public void applyImageAlbumEffect(String lyName, ArrayList<String> imagePaths) {
        if (!isValid()) return;
        if (mIsMediaService) {
            // The animation description looked up by lyName supplies the video, mask and mp3
            // paths, the duration and the animation protocol; the image paths become a list
            // protocol for the merge setting.
            PicAnimationBean animationBean = AssetsEffectUtils.createAnimationProtocol(lyName);
            String imageListProtocol = AssetsEffectUtils.createImageListProtocol(imagePaths);

            // Video tracks are created only while their ID is -1, so a failed addTrack is retried
            // on the next call.
            if (mAlbumVideoTrackId1 == -1)
                mAlbumVideoTrackId1 = addTrack(LVMediaVideo);
            if (mAlbumVideoTrackId2 == -1)
                mAlbumVideoTrackId2 = addTrack(LVMediaVideo);

            // Any audio track from an earlier call is always removed, so an effect without an mp3
            // leaves no stale audio behind.
            if (mAlbumAudioTrackId1 >= 0) {
                removeTrack(LVMediaAudio, mAlbumAudioTrackId1);
                mAlbumAudioTrackId1 = -1;
            }

            // An audio track is added only when the effect has an mp3 path; after the reset above,
            // the -1 test always passes here.
            if (!TextUtils.isEmpty(animationBean.mp3Path) && mAlbumAudioTrackId1 == -1) {
                mAlbumAudioTrackId1 = addTrack(LVMediaAudio);
            }

            // Old segment IDs are not reset here because the addSegment calls just below overwrite
            // them.
            if (mAlbumVideoSegmentId1 >= 0) {
                removeSegment(LVMediaVideo, mAlbumVideoTrackId1, mAlbumVideoSegmentId1);
            }

            if (mAlbumVideoSegmentId2 >= 0) {
                removeSegment(LVMediaVideo, mAlbumVideoTrackId2, mAlbumVideoSegmentId2);
            }

            // Both video segments start at time 0 with source offset 0 and last the animation
            // duration; track 1 carries the animation video and track 2 its mask.
            mAlbumVideoSegmentId1 = addSegment(LVMediaVideo, mAlbumVideoTrackId1, animationBean.videoPath, 0, animationBean.duration, 0);
            mAlbumVideoSegmentId2 = addSegment(LVMediaVideo, mAlbumVideoTrackId2, animationBean.maskPath, 0, animationBean.duration, 0);
            // The audio segment ID is not stored, because removing the whole audio track on the
            // next call discards it.
            if (mAlbumAudioTrackId1 >= 0) {
                addSegment(LVMediaAudio, mAlbumAudioTrackId1, animationBean.mp3Path, 0, animationBean.duration, 0);
            }

            // The previous transition is removed before the new one is added, so only one album
            // merge setting exists at a time.
            if (mAlbumVideoSettingId >= 0) {
                removeMergeSetting(LVMediaVideo, LLVOInstructionSettingConst.LVTSettingPicTransitionType, mAlbumVideoSettingId);
                mAlbumVideoSettingId = -1;
            }
            // The from list is "movie=" plus the name, so lyName "heart" gives "movie=heart"; the
            // to list is the animation protocol and the insert set ID is the image list protocol.
            String transitionSettings = "movie=" + lyName;
            mAlbumVideoSettingId = addMergeSetting(LVMediaVideo, LLVOInstructionSettingConst.LVTSettingPicTransitionType, transitionSettings, animationBean.animProtocol, imageListProtocol,
                    "", -1, -1);

            // Segment edits are submitted before instruction edits, and only after every track,
            // segment and merge change above is done.
            submitSegmentModify();
            submitInstructionModify();
        } else {
            try {
                LLVOInternal.MediaService.applyImageAlbumEffect(mID, lyName, imagePaths);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 获取外部滤镜，不存在时创建，并更新其协议参数.
     *
     * @param paramID 滤镜ID
     * @return 滤镜的本地句柄
     */
    private long onGetExternalFilter(int paramID, String from, String to, String protocolData, String substancePath, String substanceDataInfo) {
        //获取或创建滤镜
        LLVOFilter filter = mFilterMap.get(paramID);
        // A filter is created through the generator only on the first request for a paramID and is
        // then cached, so later requests reuse it and release frees it.
        if (filter == null) {
            filter = LLVOInternal.getFilterGenerator().create(paramID);
            mFilterMap.put(paramID, filter);
        }
        // Protocol data is pushed on every call, for both new and cached filters; note that
        // onProtocolUpdate takes substanceDataInfo first, ahead of from and to, unlike this
        // method's parameter order.
        filter.onProtocolUpdate(substanceDataInfo, from, to, protocolData, substancePath);
        //返回滤镜句柄
        return filter.nativeHandle();
    }

    /**
     * Unlike onGetExternalFilter, this never creates a filter: an unknown paramID is ignored.
     */
    private void onUpdateExternalFilter(int paramID, String from, String to, String protocolData, String substancePath, String substanceDataInfo) {
        LLVOFilter filter = mFilterMap.get(paramID);
        if (filter != null) {
            filter.onProtocolUpdate(substanceDataInfo, from, to, protocolData, substancePath);
        }
    }

    /**
     * The value returned here is kept as mNativeHandle, and isValid accepts only a value above
     * zero; each native method below takes that handle as its first argument.
     */
    private native long _nativeCreateInstance();

    //提交片段修改
    private native boolean _nativeSubmitSegmentModify(long nativeHandle, long time);

    private native void _nativeRelease(long nativeHandle);

    private native int _nativeRemoveTrack(long nativeHandle, int mediaType, int index);

    //添加新轨
    private native int _nativeAddTrack(long nativeHandle, int mediaType);

    /**
     * streamBegin and streamDuration receive the pts and duration that addSegment and
     * modifySegment are given.
     */
    private native int _nativeAddSegment(long nativeHandle, int mediaType, int trackIndex, String path, long
            streamBegin, long streamDuration, long sourceOffset);    //添加片段

    private native int _nativeRemoveSegment(long nativeHandle, int mediaType, int trackId, int segmentId);

    //重新设置片段属性
    private native int _nativeModifySegment(long nativeHandle, int mediaType, int trackIndex, int segmentID, long streamBegin,
                                            long streamDuration, long sourceOffset);

    //给轨道设置、指令
    private native int _nativeAddTrackSetting(long nativeHandle, int mediaType, int trackId, int segmentId, String settings,
                                              long beginTime, long duration);

    //修改轨道指令
    private native int _nativeModifyTrackSetting(long nativeHandle, int mediaType, int trackId, int segmentId, int paramID,
                                                 String settings, long beginTime, long duration);

    //删除轨道指令
    private native int _nativeRemoveTrackSetting(long nativeHandle, int mediaType, int trackId, int segmentId, int paramID);

    //新增合并指令
    private native int _nativeAddMergeSetting(long nativeHandle, int mediaType, int category, String fromTrackList, String toMergeList,
                                              String insertSetID, String insertArray, long beginTime, long endTime);

    //删除合并指令
    private native int _nativeRemoveMergeSetting(long nativeHandle, int mediaType, int category, int paramID);

    //修改合并指令
    private native int _nativeModifyMergeSetting(long nativeHandle, int mediaType, int category, int paramID,
                                                 String fromTrackList, String toMergeList, String insertSetID, String insertArray,
                                                 long modifyBegin, long modifyEnd);

    //提交指令
    private native void _nativeSubmitInstructionModify(long nativeHandle);

    /**
     * applyProtocol passes its path as output and its time as type.
     */
    private native String _nativeApplyProtocol(long nativeHandle, String output, int type);    //应用协议

    //对内存进行优化
    private native void _nativeSetLowMemory(long nativeHandle, boolean put);

    //对输出信息进行设置
    private native void _nativeSetOutputSetting(long nativeHandle, int mediaType, String settings);
}
