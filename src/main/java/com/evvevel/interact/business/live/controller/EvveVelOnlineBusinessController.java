/*
 * Runs one live room's business flow as an action-driven controller: handleAction maps action
 * codes to entry, exit, resolution, play, stop, player-error and stream interrupt or resume
 * handlers, and passes the rest to the base controller. Entry reads room arguments, then takes the
 * room detail from the input or requests it, and from that detail pulls the stream list, pulls the
 * interact topic and joins the room. Stream-list requests go through livePullStream, which answers
 * from a time-limited cache or sends one request that serves every waiting listener. Playback
 * state is held in mIsLivePlaying and mStreamStatus, and retries run as delayed messages on
 * mLiveHandler.
 */
package com.evvevel.interact.business.live.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.live.response.EvveVelInteractQueryResponse;
import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.live.response.bean.StreamListItem;
import com.evvevel.interact.business.utils.EvveVelAssertUtil;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelRandomUtil;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvveVelOnlineBusinessController extends EvveVelBaseController {
    /**
     * Compared with the detail's live_status: LIVING lets the stream be pulled, and END skips the
     * interact pull and the join.
     */
    protected static final int LIVE_STATUS_IDLE = 0;
    protected static final int LIVE_STATUS_LIVING = 1;
    protected static final int LIVE_STATUS_END = 2;
    /**
     * Retries scheduled in the current cycle; startRandomDelayRetryPlay resets it to zero and
     * randomDelayRetryPlay raises it before each scheduled retry.
     */
    private int mCurrentRetryPlayCount;
    protected String mLiveCid = "";
    protected String mLiveRoomId = "";
    protected String mBizId = "";
    protected String mLiveHost = "";
    protected String mScene = "fullscreen";
    protected String mBizType = "uc_shopping_live";
    protected String mLiveId = "";
    protected String mTopicId = "";
    protected String mAuthorId = "";
    /**
     * Cached room detail, set on entry and dropped by handleCardLeave.
     */
    protected EvveVelDetailResponse mLiveDetailResp;
    /**
     * Last stream list with data and a non-empty stream_list; it is reused for playback, preload,
     * resolution changes and the cache check.
     */
    protected EvveVelPullStreamResponse mPullStreamResponse;
    protected String mLiveDetailStr;
    protected boolean mIsJoinSuccess;
    /**
     * Interact query result kept so later calls to livePullInteract register the topic again
     * without a new request.
     */
    private EvveVelInteractQueryResponse mInteractResponse;
    /**
     * Set while the interact request is in flight, so overlapping calls send no second request.
     */
    private boolean mInteractRequesting;
    /**
     * Set while the stream-list request is in flight; later callers only queue their listener in
     * mPullStreamCallbacks.
     */
    private boolean mPullStreamRequesting;
    /**
     * Time of the last good stream-list response, in milliseconds since the epoch, and the start
     * of the cache window.
     */
    private long mLastPullStreamTime;
    /**
     * Whether the user side wants the stream playing; set by notify-play, cleared by stop, exit or
     * a detail that is not living, and checked before any retry acts.
     */
    private boolean mIsLivePlaying;
    /**
     * True after handleBusinessEnter and false after the pre-enter path or exit; only while it is
     * true does the room get joined and the topic registered.
     */
    protected boolean mIsBusinessEnter;
    private int mStreamStatus; // 0:离线 1:在线

    private static final int LIVE_RETRY_PLAY_MSG = 1;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * controller. A retry message that fires after playback has stopped is dropped.
     */
    private Handler mLiveHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == LIVE_RETRY_PLAY_MSG) {
                if (mIsLivePlaying) {
                    retryPlay();
                }
            }
        }
    };

    @Override
    public boolean handleAction(int action, EvveVelParams input, EvveVelParams output) {
        // Every case below sets the flag except the player-error case, so action 1063 also reaches
        // super.handleAction after the retry logic runs.
        boolean mIsHandle = false;
        switch (action) {
            case 1036:
                handleBusinessEnter(input, output);
                mIsHandle = true;
                break;
            case 1037:
                handleBusinessExit(input, output);
                mIsHandle = true;
                break;
            case 1095:
                handleCardLeave(input, output);
                mIsHandle = true;
                break;
            case 1038:
                handleChangeResolution(input, output);
                mIsHandle = true;
                break;
            case 1097:
                handlePreBusinessEnter(input, output);
                mIsHandle = true;
                break;
            case 1108:
                // Hands back the cached stream-list response, which is null until a pull has
                // succeeded.
                EvveVelParams.put(output, mPullStreamResponse);
                mIsHandle = true;
                break;
            case 1044:
                handleNotifyPlay();
                mIsHandle = true;
                break;
            case 1054:
                handleNotifyStop();
                mIsHandle = true;
                break;
            case 1063:
                handleOnPlayerError();
                break;
            case 1122:
                handleNotifyStop();
                mIsHandle = true;
                break;
            case 1080:
                handleNotifyPlay();
                mIsHandle = true;
                break;
            case 1089:
                handleBeforeNotifyPlay();
                mIsHandle = true;
                break;
            case 1048:
                handleStreamInterrupt();
                mIsHandle = true;
                break;

            case 1049:
                handleStreamResume();
                mIsHandle = true;
                break;

            default:
                break;
        }
        return mIsHandle || super.handleAction(action, input, output);
    }

    /**
     * Full entry: marks the business as entered so the later join and topic registration go ahead,
     * and resets the join flag before init runs.
     */
    protected void handleBusinessEnter(EvveVelParams input, EvveVelParams output) {
        EvveVelLog.i("EvveVelBus", "handleBusinessEnter");
        mIsBusinessEnter = true;
        mIsJoinSuccess = false;
        handleBusinessInit(input, output);
    }

    /**
     * Does nothing unless entered, so a second exit sends no second round of leave actions.
     */
    protected void handleBusinessExit(EvveVelParams input, EvveVelParams output) {
        if (!mIsBusinessEnter) {
            return;
        }
        handleCardLeave(input, output);
        mIsBusinessEnter = false;
        mIsLivePlaying = false;
    }

    /**
     * Pre-entry runs the same init with mIsBusinessEnter false, so detail, stream and interact
     * data load but handleLiveJoin and handlePullInteract neither join nor register.
     */
    protected void handlePreBusinessEnter(EvveVelParams input, EvveVelParams output) {
        EvveVelLog.i("EvveVelBus", "handlePreBusinessEnter");
        mIsBusinessEnter = false;
        mIsJoinSuccess = false;
        handleBusinessInit(input, output);
    }

    protected void handleBusinessInit(EvveVelParams input, EvveVelParams output) {
        // Missing arguments keep the current field values for cid, room id, live id, author and
        // biz id, while scene and biz type fall back to fixed defaults.
        mLiveCid = EvveVelParams.get(input, EvveVelParamsKey.Arg, String.class, mLiveCid);
        mLiveRoomId = EvveVelParams.get(input, EvveVelParamsKey.Arg1, String.class, mLiveRoomId);
        boolean autoPullPlay = EvveVelParams.get(input, EvveVelParamsKey.Arg2, Boolean.class, true);
        mScene = EvveVelParams.get(input, EvveVelParamsKey.Arg3, String.class, "fullscreen");
        boolean clearPullStream = EvveVelParams.get(input, EvveVelParamsKey.Arg4, Boolean.class, false);
        mLiveId = EvveVelParams.get(input, EvveVelParamsKey.Arg5, String.class, mLiveId);
        mAuthorId = EvveVelParams.get(input, EvveVelParamsKey.AuthorId, String.class, mAuthorId);
        mBizId = EvveVelParams.get(input, EvveVelParamsKey.BizId, String.class, mBizId);
        mBizType = EvveVelParams.get(input, EvveVelParamsKey.BizType, String.class, "uc_shopping_live");
        EvveVelDetailResponse detailResp = EvveVelParams.get(input, EvveVelParamsKey.LiveDetail, EvveVelDetailResponse.class,
                null);
        String detailJsonStr = EvveVelParams.get(input, EvveVelParamsKey.ServerRes, String.class, null);
        int liveStatus = EvveVelParams.get(input, EvveVelParamsKey.LiveStatus, Integer.class, -1);
        // Pulls the stream at once only when the caller knows the live id and says the room is
        // living; for example live id "abc" with status 1 pulls now, while status -1 waits for the
        // detail.
        boolean mPullLive = EvveVelStringUtils.isNotEmpty(mLiveId) && liveStatus == LIVE_STATUS_LIVING;
        // pull after the detail arrives only when no pull was requested up front
        boolean autoPull = !(clearPullStream || mPullLive);
        // Request code and entry type are passed down to isContinueRequest so late callbacks can
        // tell whether the caller still wants their result.
        int requestCode = EvveVelParams.get(input, EvveVelParamsKey.BusinessEnterCode, Integer.class, 0);
        int entryType = EvveVelParams.get(input, EvveVelParamsKey.EnterType, Integer.class, -1);
        EvveVelLog.i("EvveVelBus",
                "BusinessInit enter:" + mIsBusinessEnter + " mLiveCid:" + mLiveCid + " mLiveRoomId:" + mLiveRoomId
                        + " autoPullPlay:" + autoPullPlay + " mScene:" + mScene);
        if (mPullLive) {
            handleLivePullStream(autoPullPlay, requestCode, entryType);
        }

        // The detail request is skipped only when the input carries both a detail with data and
        // its raw JSON string; otherwise action 1040 fetches it.
        if (!(detailResp != null && detailResp.data != null && !TextUtils.isEmpty(detailJsonStr))) {
            EvveVelParams result = EvveVelParams.obtain();
            EvveVelParams.handleRequest(this, 1040,
                    new IULiveResponseListener<EvveVelDetailResponse>() {
                        @Override
                        public void onResponse(EvveVelNetResponse<EvveVelDetailResponse> response) {
                            // The raw detail string is read from the result params that the
                            // request fills in beside the parsed response.
                            mLiveDetailStr = EvveVelParams.get(result, EvveVelParamsKey.Arg, String.class, null);
                            EvveVelLog.i("EvveVelBus", "BaseBusinessEnterDetail " + mLiveDetailStr);
                            handleBusinessInitLiveDetail(response.getResult(), autoPullPlay, autoPull, requestCode,
                                    entryType);
                            EvveVelLog.i("EvveVelBus", "BaseBusinessEnterDetail1");
                            // Action 1052 follows the detail handling on success, on failure and
                            // on the local path alike, so listeners get it once per init.
                            EvveVelParams.handleParam(EvveVelOnlineBusinessController.this, 1052);
                            EvveVelLog.i("EvveVelBus", "BaseBusinessEnterDetail2");
                            result.recycle();
                        }

                        @Override
                        public void onErrorResponse(EvveVelErrorReason errorReason) {
                            mLiveDetailStr = EvveVelParams.get(result, String.class, "");
                            result.recycle();
                            EvveVelLog.i("EvveVelBus", "BusinessEnter " + mLiveDetailStr);
                            // With a null detail handleBusinessInitLiveDetail does nothing, so a
                            // failed detail request leaves no stream, interact or join.
                            handleBusinessInitLiveDetail(null, autoPullPlay, autoPull, requestCode, entryType);
                            EvveVelParams.handleParam(EvveVelOnlineBusinessController.this, 1052);
                        }
                    }, result);
        } else {
            mLiveDetailResp = detailResp;
            mLiveDetailStr = detailJsonStr;
            handleBusinessInitLiveDetail(detailResp, autoPullPlay, autoPull, requestCode, entryType);
            EvveVelParams.handleParam(this, 1052);
        }
    }

    /**
     * The flag named clearPullStream receives init's autoPull value, which is true when no pull
     * was started up front.
     */
    protected void handleBusinessInitLiveDetail(EvveVelDetailResponse detailResp, boolean autoPullPlay,
            boolean clearPullStream, int requestCode, int entryType) {
        // The detail overwrites cid, room id and live id; the author id is replaced only when
        // anchor info is present.
        if (detailResp != null && detailResp.data != null) {
            mLiveDetailResp = detailResp;
            mLiveCid = detailResp.data.live_cid;
            mLiveRoomId = detailResp.data.room_id;
            mLiveId = detailResp.data.evvevel_id;
            EvveVelLog.i("EvveVelBus", "handleBusinessInitLiveDetail live_status=" + mLiveDetailResp.data.live_status);
            EvveVelDetailResponse.AnchorInfo anchorInfo = detailResp.data.anchorInfo;
            if (anchorInfo != null) {
                mAuthorId = anchorInfo.anchor_id;
            }
            // With the flag set, a living room is pulled here; otherwise, a room that is not
            // living sends action 1090 and clears the playing flag, so no retry runs for it.
            if (clearPullStream) {
                if (mLiveDetailResp.data.live_status == LIVE_STATUS_LIVING) {
                    handleLivePullStream(autoPullPlay, requestCode, entryType);
                }
            } else {
                if (mLiveDetailResp.data.live_status != LIVE_STATUS_LIVING) {
                    EvveVelParams.handleParam(this, 1090);
                    mIsLivePlaying = false;
                }
                EvveVelLog.i("EvveVelBus", "not handleLivePullStream ");
            }
            // Idle and living rooms both pull the interact topic and join; an ended room does
            // neither.
            if (mLiveDetailResp.data.live_status != LIVE_STATUS_END) {
                livePullInteract(requestCode, entryType);
                handleLiveJoin(requestCode, entryType);
            }

        }
    }

    /**
     * Pull failures are ignored here; when the pull works, the caller's autoPullPlay chooses play
     * or preload.
     */
    protected void handleLivePullStream(boolean autoPullPlay, int requestCode, int entryType) {
        livePullStream(new IULiveResponseListener<EvveVelPullStreamResponse>() {
            @Override
            public void onResponse(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
                handlePullStreamSuccess(autoPullPlay);
            }

            @Override
            public void onErrorResponse(EvveVelErrorReason errorReason) {

            }
        });
    }

    /**
     * Returns 0 in this class.
     */
    protected int getCurrentRequestCode() {
        return 0;
    }


    /**
     * After the stream list has arrived: plays at once when the caller asked for auto play, else only preloads.
     */
    protected void handlePullStreamSuccess(boolean autoPullPlay) {
        if (autoPullPlay) {
            startLivePlay();
        } else {
            startLivePreload();
        }
    }

    /**
     * The cid check runs before the entry flag, so even a pre-entry detail with an empty cid
     * reaches EvveVelAssertUtil.
     */
    protected void handleLiveJoin(int requestCode, int entryType) {
        EvveVelAssertUtil.mustOk(EvveVelStringUtils.isNotEmpty(mLiveCid), "Invalid live_cid");
        if (mIsBusinessEnter) {
            EvveVelLog.i("EvveVelBus", "hashcode " + hashCode() + " join Live ");
            EvveVelParams.handleRequest(this, 1032, new IULiveResponseListener<String>() {
                @Override
                public void onResponse(EvveVelNetResponse<String> response) {
                    // Join state is recorded first, so if the caller no longer wants the result,
                    // handleCardLeave sees it and sends the leave action for the join that just
                    // finished.
                    mIsJoinSuccess = true;
                    if (!isContinueRequest(requestCode, entryType)) {
                        handleCardLeave(null, null);
                    }
                }

                @Override
                public void onErrorResponse(EvveVelErrorReason errorReason) {
                    mIsJoinSuccess = false;
                }
            }, null);
        }
    }

    /**
     * The leave action 1033 is sent only after a successful join, while the topic and channel
     * unregistration actions always go out.
     */
    protected void handleCardLeave(EvveVelParams input, EvveVelParams output) {
        if (mIsJoinSuccess) {
            mIsJoinSuccess = false;
            EvveVelLog.i("EvveVelBus", "hash code " + hashCode() + " leave Live ");
            EvveVelParams.handleParam(this, 1033);
        }
        EvveVelLog.i("EvveVelBus",
                "hash code " + hashCode() + " UnRegisterRmbTopic " + mTopicId);
        EvveVelParams.handleParam(this, 1022, this.mTopicId);
        EvveVelParams.handleParam(this, 1026, EvveVelConfigHelper.getInteractChannelId());
        // Clearing every pending handler message stops any queued retry from playing a room that
        // has been left.
        mLiveHandler.removeCallbacksAndMessages(null);
        // The cid is nulled, so a later join needs a new init or detail to set it, or the
        // non-empty check in handleLiveJoin fails.
        mLiveCid = null;
        mLiveDetailStr = null;
        mLiveDetailResp = null;
    }

    /**
     * In this class, a late response is used only while the business is still entered.
     */
    protected boolean isContinueRequest(int requestCode, int entryType) {
        return mIsBusinessEnter;
    }

    protected void handleChangeResolution(EvveVelParams input, EvveVelParams output) {
        // Resolution defaults to empty, which makes handleChangeResolutionInner do nothing; buffer
        // sizes default to 5 and 15.
        String resolution = EvveVelParams.get(input, EvveVelParamsKey.Arg, String.class, "");
        float minBuffer = EvveVelParams.get(input, EvveVelParamsKey.Arg1, Float.class, 5.0f);
        float maxBuffer = EvveVelParams.get(input, EvveVelParamsKey.Arg2, Float.class, 15.0f);
        EvveVelLog.i("EvveVelBus", "handleChangeResolution " + resolution);
        // With no cached stream list, one is pulled first; if that pull fails the resolution
        // change is dropped.
        if (mPullStreamResponse == null) {
            livePullStream(new IULiveResponseListener<EvveVelPullStreamResponse>() {
                @Override
                public void onResponse(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
                    handleChangeResolutionInner(minBuffer, maxBuffer, resolution);
                }

                @Override
                public void onErrorResponse(EvveVelErrorReason errorReason) {

                }
            });
        } else {
            handleChangeResolutionInner(minBuffer, maxBuffer, resolution);
        }
    }

    private void handleChangeResolutionInner(float minBuffer, float maxBuffer, String resolution) {
        if (mPullStreamResponse != null && mPullStreamResponse.data != null
                && mPullStreamResponse.data.stream_list != null && EvveVelStringUtils.isNotEmpty(resolution)) {
            EvveVelLog.i("EvveVelBus", "handleChangeResolutionInner ");
            // Every stream item and every pull URL is checked; each entry whose resolution equals
            // the request sends action 1090 and then plays that entry's URL.
            for (StreamListItem streamItem : mPullStreamResponse.data.stream_list) {
                List<StreamListItem.StreamPullUrl> pullUrlList = streamItem.stream_info.pull_url_list;
                for (StreamListItem.StreamPullUrl streamPullUrl : pullUrlList) {
                    if (EvveVelStringUtils.equals(streamPullUrl.resolution, resolution)) {
                        String playUrl = streamPullUrl.pull_url;

                        EvveVelParams result = EvveVelParams.obtain();
                        // The stream type comes from EvveVelUtils.getPlayUrl over the whole
                        // response, not from the matched entry; only the URL comes from the match.
                        EvveVelUtils.getPlayUrl(mPullStreamResponse, result, mLiveCid);
                        String rawStreamType = EvveVelParams.get(result, EvveVelParamsKey.Arg4, String.class, "");
                        result.recycle();
                        EvveVelParams.handleParam(this, 1090);
                        handlePlay(minBuffer, maxBuffer, playUrl, rawStreamType);
                    }
                }
            }
        } else {
            EvveVelLog.i("EvveVelBus", "not handleChangeResolutionInner ");
        }

    }

    /**
     * Marks playback as wanted before any pull, so a retry started by the failure callback passes
     * its playing check.
     */
    protected void handleNotifyPlay() {
        EvveVelLog.i("EvveVelBus", "handleNotifyPlay ");
        mIsLivePlaying = true;
        // Drops any pending retry because this call starts playback from scratch.
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        if (mPullStreamResponse == null) {
            livePullStream(new IULiveResponseListener<EvveVelPullStreamResponse>() {
                @Override
                public void onResponse(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
                    startLivePlay();
                }

                @Override
                public void onErrorResponse(EvveVelErrorReason errorReason) {
                    // A failed pull starts a new retry cycle rather than giving up.
                    startRandomDelayRetryPlay();
                }
            });
        } else {
            startLivePlay();
        }
    }

    protected void handleNotifyStop() {
        EvveVelLog.i("EvveVelBus", "handleNotifyStop called");
        mIsLivePlaying = false;
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        // Sends action 1005 through a fresh params object that is recycled at once.
        EvveVelParams.obtain().action(this, 1005).recycle();
    }

    protected void handleOnPlayerError() {
        EvveVelLog.i("EvveVelBus", "handleOnPlayerError");
        // Any pending retry is cancelled first, so back-to-back errors leave at most one retry
        // scheduled.
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        if (mIsLivePlaying) {
            startRandomDelayRetryPlay();
        }
    }

    /**
     * Sends action 1090 only while playing; retryPlay sends action 1089 before it calls
     * startLivePlay.
     */
    private void handleBeforeNotifyPlay() {
        if (mIsLivePlaying) {
            EvveVelLog.i("EvveVelBus", "handleBeforeNotifyPlay stopLive");
            EvveVelParams.handleParam(this, 1090);
        }
    }

    protected void randomDelayRetryPlay() {
        // An offline stream blocks retries; handleStreamResume starts them again.
        if (!mIsLivePlaying || mStreamStatus == 0) {
            EvveVelLog.i("EvveVelBus", "randomDelayRetryPlay return");
            return;
        }
        // With a max count of 3, startRandomDelayRetryPlay takes the count from 0 to 1, and failed
        // retries take it to 2 and then 3; the next failure finds 3 >= 3 and sends action 1070
        // with the count, so three retries run.
        if (mCurrentRetryPlayCount >= EvveVelConfigHelper.getRetryPlayMaxCount()) {
            EvveVelParams.handleParam(this, 1070, mCurrentRetryPlayCount);
            EvveVelLog.i("EvveVelBus", "randomDelayRetryPlay error " + mCurrentRetryPlayCount);
            return;
        }
        mCurrentRetryPlayCount = mCurrentRetryPlayCount + 1;
        // The delay is random within the configured minimum and maximum interval, so retries are
        // not sent at a fixed period.
        long delayTime = EvveVelRandomUtil.nextLong(EvveVelConfigHelper.getRetryPlayMinInterval(),
                EvveVelConfigHelper.getRetryPlayMaxInterval());
        // Removing before sending keeps at most one retry message queued.
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        mLiveHandler.sendEmptyMessageDelayed(LIVE_RETRY_PLAY_MSG, delayTime);
    }

    /**
     * Action 1067 is sent even when randomDelayRetryPlay returns early because playback stopped or
     * the stream is offline.
     */
    protected void startRandomDelayRetryPlay() {
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        mCurrentRetryPlayCount = 0;
        randomDelayRetryPlay();
        EvveVelParams.handleParam(this, 1067);
    }

    /**
     * Fires from the handler message or from a stream resume; the pull may be answered from the
     * cache.
     */
    protected void retryPlay() {
        EvveVelLog.i("EvveVelBus", "retryPlay");
        livePullStream(new IULiveResponseListener<EvveVelPullStreamResponse>() {
            @Override
            public void onResponse(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
                // Checks the playing flag again because a stop may arrive while the pull is in
                // flight.
                if (mIsLivePlaying) {
                    EvveVelParams.handleParam(EvveVelOnlineBusinessController.this, 1089);
                    startLivePlay();
                }
            }

            @Override
            public void onErrorResponse(EvveVelErrorReason errorReason) {
                // A failed pull schedules the next attempt, which raises the count toward the
                // limit.
                randomDelayRetryPlay();
            }
        });

    }

    /**
     * Unlike startLivePlay, preload skips the online check, so an offline stream can still be
     * preloaded.
     */
    protected void startLivePreload() {
        EvveVelAssertUtil.mustOk(mPullStreamResponse != null, "mPullStreamResponse is null");
        if (mPullStreamResponse == null) {
            return;
        }
        EvveVelParams result = EvveVelParams.obtain();
        // getPlayUrl fills Arg with the URL, Arg1 and Arg2 with buffer sizes and Arg4 with the
        // stream type; missing buffers fall back to 5 and 15.
        EvveVelUtils.getPlayUrl(mPullStreamResponse, result, mLiveCid);
        String playUrl = EvveVelParams.get(result, EvveVelParamsKey.Arg, String.class, "");
        float minBuffer = EvveVelParams.get(result, EvveVelParamsKey.Arg1, Float.class, 5.0f);
        float maxBuffer = EvveVelParams.get(result, EvveVelParamsKey.Arg2, Float.class, 15.0f);
        String rawStreamType = EvveVelParams.get(result, EvveVelParamsKey.Arg4, String.class, "");
        result.recycle();
        EvveVelLog.i("EvveVelBus", "startLivePreload");
        handlePreload(minBuffer, maxBuffer, playUrl, rawStreamType);
    }

    protected void startLivePlay() {
        EvveVelAssertUtil.mustOk(mPullStreamResponse != null, "mPullStreamResponse is null");
        // mStreamStatus starts at 0 and is set only by a stream-list response or a resume, so play
        // waits until the first item reports its status.
        if (mPullStreamResponse == null || mStreamStatus == 0) {
            return;
        }
        EvveVelParams result = EvveVelParams.obtain();
        EvveVelUtils.getPlayUrl(mPullStreamResponse, result, mLiveCid);
        String playUrl = EvveVelParams.get(result, EvveVelParamsKey.Arg, String.class, "");
        float minBuffer = EvveVelParams.get(result, EvveVelParamsKey.Arg1, Float.class, 5.0f);
        float maxBuffer = EvveVelParams.get(result, EvveVelParamsKey.Arg2, Float.class, 15.0f);
        String rawStreamType = EvveVelParams.get(result, EvveVelParamsKey.Arg4, String.class, "");
        result.recycle();
        EvveVelLog.i("EvveVelBus", "startLivePlay");
        handlePlay(minBuffer, maxBuffer, playUrl, rawStreamType);
    }

    /**
     * Sends stream type, then buffer sizes, then the URL, and the start action 1004 last, so the
     * player is set up before it is told to start.
     */
    protected void handlePlay(float minBuffer, float maxBuffer, String playUrl, String rawStreamType) {
        EvveVelLog.i("EvveVelBus",
                "handlePlay url " + playUrl + " minBuffer " + minBuffer + " maxBuffer " + maxBuffer + " streamInfo "
                        + rawStreamType);
        EvveVelParams.handleParam(this, 1102, rawStreamType);
        EvveVelParams.obtain().put(EvveVelParamsKey.Arg, minBuffer).put(EvveVelParamsKey.Arg1, maxBuffer).action(this,
                1053).recycle();
        EvveVelParams.handleParam(this, 1007, playUrl);
        EvveVelParams.handleParam(this, 1004);
    }

    /**
     * Same setup order as handlePlay, but ends with action 1103 instead of 1004.
     */
    protected void handlePreload(float minBuffer, float maxBuffer, String playUrl, String rawStreamType) {
        EvveVelLog.i("EvveVelBus",
                "handlePreload url " + playUrl + " minBuffer " + minBuffer + " maxBuffer " + maxBuffer + " streamInfo "
                        + rawStreamType);
        EvveVelParams.handleParam(this, 1102, rawStreamType);
        EvveVelParams.obtain().put(EvveVelParamsKey.Arg, minBuffer).put(EvveVelParamsKey.Arg1, maxBuffer).action(this,
                1053).recycle();
        EvveVelParams.handleParam(this, 1007, playUrl);
        EvveVelParams.handleParam(this, 1103);
    }

    protected void livePullInteract(int requestCode, int entryType) {
        EvveVelLog.i("EvveVelBus", "livePullInteract called");
        // A cached interact result is handled again directly, which registers the topic once the
        // business has been entered.
        if (mInteractResponse != null) {
            handlePullInteract(mInteractResponse);
            return;
        }

        // While a request is in flight, a second caller gets nothing; only the first caller's
        // result is handled.
        if (mInteractRequesting) {
            return;
        }
        EvveVelLog.i("EvveVelBus", "livePullInteract request");
        mInteractRequesting = true;
        EvveVelParams.handleRequest(this, 1046,
                new IULiveResponseListener<EvveVelInteractQueryResponse>() {
                    @Override
                    public void onResponse(EvveVelNetResponse<EvveVelInteractQueryResponse> response) {
                        EvveVelLog.i("EvveVelBus", "livePullInteract onResponse");
                        mInteractRequesting = false;
                        if (response.getResult() != null && response.getResult().data != null) {
                            // A result that arrives after the caller gave up is neither cached nor
                            // handled, so the next call requests it again.
                            if (isContinueRequest(requestCode, entryType)) {
                                handlePullInteract(response.getResult());
                            }
                        }

                    }

                    @Override
                    public void onErrorResponse(EvveVelErrorReason errorReason) {
                        // Failure only clears the in-flight flag, so the next call tries again.
                        mInteractRequesting = false;
                        EvveVelLog.i("EvveVelBus", "livePullInteract fail");
                    }
                }, null);
    }

    /**
     * The result and topic id are stored even when not entered, so handleCardLeave can still
     * unregister that topic id.
     */
    protected void handlePullInteract(EvveVelInteractQueryResponse interactResponse) {
        mInteractResponse = interactResponse;
        mTopicId = interactResponse.data.topic_id;
        if (mIsBusinessEnter) {
            EvveVelLog.i("EvveVelBus",
                    "hashcode " + hashCode() + " RegisterRmbTopic " + mTopicId);
            EvveVelParams.handleParam(this, 1021, mTopicId);
            EvveVelParams.handleParam(this, 1025, EvveVelConfigHelper.getInteractChannelId());
        } else {
            EvveVelLog.i("EvveVelBus", "livePullInteract not send  because of exit");
        }
    }

    /**
     * Marks the stream online and cancels any pending retry, then retries at once if playback is
     * wanted.
     */
    protected void handleStreamResume() {
        mStreamStatus = 1;
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
        if (mIsLivePlaying) {
            retryPlay();
        }
    }

    /**
     * Setting the status to offline makes randomDelayRetryPlay and startLivePlay return early
     * until a resume arrives.
     */
    protected void handleStreamInterrupt() {
        EvveVelLog.i("EvveVelBus", "handleStreamInterrupt ");
        mStreamStatus = 0;
        mLiveHandler.removeMessages(LIVE_RETRY_PLAY_MSG);
    }

    // listeners waiting for the pull stream request in flight
    private final List<RequestCallback<EvveVelPullStreamResponse>> mPullStreamCallbacks = new ArrayList<>();

    /**
     * Pulls with no extra request parameters and no extra params.
     */
    protected void livePullStream(IULiveResponseListener<EvveVelPullStreamResponse> listener) {
        livePullStream(listener, null, null);
    }

    protected void livePullStream(IULiveResponseListener<EvveVelPullStreamResponse> listener, Map<String, Object> params,
            EvveVelParams extra) {
        EvveVelLog.i("EvveVelBus", "livePullStream called");
        long now = System.currentTimeMillis();
        // The cache is used only while the last stream was online and younger than the configured
        // minutes; for example, 5 minutes gives a window of 5 * 60 * 1000 = 300000 ms.
        if (mPullStreamResponse != null && mStreamStatus == 1 && now
                - mLastPullStreamTime < EvveVelConfigHelper.getLivePullStreamCacheTimeMin() * 60 * 1000L) {
            EvveVelNetResponse<EvveVelPullStreamResponse> result = new EvveVelNetResponse<>();
            result.setResult(mPullStreamResponse);
            // On a cache hit the listener is called at once on the calling thread, before this
            // method returns.
            listener.onResponse(result);
        } else {
            RequestCallback<EvveVelPullStreamResponse> callback = new RequestCallback<>(extra, listener);
            mPullStreamCallbacks.add(callback);

            // Only the first queued caller sends request 1045; its params and extra are used, and
            // the params of later callers are not sent.
            if (!mPullStreamRequesting) {
                EvveVelLog.i("EvveVelBus", "livePullStream request");
                mPullStreamRequesting = true;
                EvveVelParams.handleRequest(this, 1045, params,
                        new IULiveResponseListener<EvveVelPullStreamResponse>() {
                            @Override
                            public void onResponse(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
                                mPullStreamRequesting = false;
                                handlePullStreamSuccess(response);
                            }

                            @Override
                            public void onErrorResponse(EvveVelErrorReason errorReason) {
                                EvveVelLog.i("EvveVelBus", "livePullStream fail");
                                mPullStreamRequesting = false;
                                handlePullStreamError(errorReason);
                            }
                        }, extra);
            }
        }

    }

    /**
     * Queued listeners are answered with the response only when it has data and a stream list.
     * Otherwise they get an error and the queue is cleared.
     */
    private void handlePullStreamSuccess(EvveVelNetResponse<EvveVelPullStreamResponse> response) {
        // The first stream item's stream_status sets mStreamStatus, which gates the cache and
        // playback.
        EvveVelPullStreamResponse result = response.getResult();
        if (result != null && result.data != null && result.data.stream_list != null
                && !result.data.stream_list.isEmpty()) {
            EvveVelLog.i("EvveVelBus", "livePullStream success");
            mPullStreamResponse = result;
            StreamListItem streamListItem = result.data.stream_list.get(0);
            mStreamStatus = streamListItem.stream_status;
            mLastPullStreamTime = System.currentTimeMillis();
            if (mPullStreamCallbacks.size() > 0) {
                // Listeners are answered in the order they were queued, and all share the same
                // response object.
                for (RequestCallback<EvveVelPullStreamResponse> callback : mPullStreamCallbacks) {
                    IULiveResponseListener<EvveVelPullStreamResponse> listener = callback.listener;
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
                mPullStreamCallbacks.clear();
            }
        } else {
            EvveVelLog.i("EvveVelBus", "livePullStream fail parse " + (result != null ? result.msg : null));
            // A reply that has no data or an empty stream list fails every waiting listener with a
            // null reason and leaves the cached response unchanged.
            handlePullStreamError(null);
        }
    }

    /**
     * Every queued listener gets the same reason, then the queue is emptied so the next pull
     * starts a new request.
     */
    private void handlePullStreamError(EvveVelErrorReason errorReason) {
        if (mPullStreamCallbacks.size() > 0) {
            for (RequestCallback<EvveVelPullStreamResponse> callback : mPullStreamCallbacks) {
                IULiveResponseListener<EvveVelPullStreamResponse> listener = callback.listener;
                if (listener != null) {
                    listener.onErrorResponse(errorReason);
                }
            }
            mPullStreamCallbacks.clear();
        }
    }

    /**
     * Pairs a waiting listener with the extra params passed to livePullStream.
     */
    private static class RequestCallback<T> {
        IULiveResponseListener<T> listener;
        EvveVelParams result;

        public RequestCallback(EvveVelParams result, IULiveResponseListener<T> listener) {
            this.result = result;
            this.listener = listener;
        }
    }
}
