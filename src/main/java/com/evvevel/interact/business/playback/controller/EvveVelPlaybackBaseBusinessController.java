/*
 * Drives one playback card: it collects the room ids when the card is entered, fetches a playback
 * URL through an injected VPS adapter, and fetches and caches the live record detail for callers
 * that ask for it. Enter and pre-enter both go through handleBusinessInit, which reads the args
 * once and starts the URL fetch when a ums id is known. It also requests the detail when both a
 * detail object and its raw string were passed in. Detail requests are coalesced: callers queue in
 * mDetailCallbacks and one in-flight request answers them all. Card leave clears the ids and
 * detail state, so late replies are ignored.
 */
package com.evvevel.interact.business.playback.controller;

import android.text.TextUtils;

import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsUrlCallback;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;
import com.evvevel.interact.framework.thread.EvveVelThreadManager;

import java.util.ArrayList;
import java.util.List;

public class EvveVelPlaybackBaseBusinessController extends EvveVelBaseController {
    protected String mLiveCid = "";
    protected String mLiveRoomId = "";
    protected String mLiveUmsId = "";
    protected String mBizId = "";
    protected String mLiveHost = "";
    /**
     * handleBusinessInit restores these two defaults when the args carry no scene or biz type,
     * whereas the other ids keep their previous values.
     */
    protected String mScene = "fullscreen";
    protected String mBizType = "uc_shopping_live";
    protected String mLiveId = "";
    protected String mAuthorId = "";
    /**
     * The plain pair holds the detail passed in at enter; the Record pair holds the detail fetched
     * with code 1120 and acts as the cache for code 1130.
     */
    protected EvveVelDetailResponse mLiveDetailResp;
    protected String mLiveDetailStr;
    protected String mLiveRecordDetailStr;
    protected EvveVelDetailResponse mLiveRecordDetailResp;

    protected String mPlaybackUrl;
    protected boolean mIsBusinessInit;
    protected boolean mIsBusinessEnter;
    /**
     * Blocks a second VPS request while one is in flight; both VPS callbacks clear it.
     */
    private boolean mIsPlaybackUrlRequesting;
    protected boolean mAutoPlay;

    /**
     * Set by code 1127. Until then handleFetchLivePlaybackInfo only records autoPlay and returns.
     */
    private IEvvevelVpsAdapter mVpsAdapter;

    /**
     * True while the code 1120 request is outstanding; callers that arrive meanwhile only add to
     * mDetailCallbacks.
     */
    private boolean mIsDetailRequesting;
    private final List<DetailCallback> mDetailCallbacks = new ArrayList<>();

    /**
     * Answers only whether the business is entered; both codes are ignored here.
     */
    protected boolean isContinueRequest(int code, int requestCode) {
        return mIsBusinessEnter;
    }

    protected int getCurrentRequestCode() {
        return 0;
    }

    @Override
    public boolean handleAction(int code, EvveVelParams args, EvveVelParams result) {
        boolean handle = true;
        switch (code) {
            case 1036:
                handleBusinessEnter(args, result);
                break;
            case 1037:
                //卡片消失
                handleBusinessExit(args, result);
                break;
            case 1095:
                handleCardLeave(args, result);
                break;
            case 1097:
                handlePreBusinessEnter(args, result);
                break;
            case 1127:
                mVpsAdapter = EvveVelParams.get(args, EvveVelParamsKey.Arg, IEvvevelVpsAdapter.class, null);
                break;
            case 1130:
                handleGetLiveRecordDetail(args, result);
                break;
            case 1044:
                handleNotifyPlay();
                break;
            case 1122:
                handleNotifyPause();
                break;
            case 1054:
                handleNotifyStop();
                break;
            case 1063:
                // the player error is still passed on to the base controller
                handleOnPlayerError();
                handle = false;
                break;
            default:
                handle = false;
                break;
        }
        return handle || super.handleAction(code, args, result);
    }

    /**
     * Entry is marked before init, so even when init is skipped because it already ran, a later
     * exit can still clean up.
     */
    protected void handleBusinessEnter(EvveVelParams args, EvveVelParams result) {
        mIsBusinessEnter = true;
        handleBusinessInit(args, result);
    }

    /**
     * Applies a fetched record detail. It copies the cid, room, id and ums id into the fields,
     * takes the anchor id only when anchorInfo exists, then fetches the playback URL with the new
     * ums id.
     */
    protected void handleBusinessEnterLiveDetail(EvveVelDetailResponse resp, boolean autoPlay, int requestCode, int from) {
        if (resp == null || resp.data == null) {
            return;
        }
        // handleCardLeave clears the detail, so a reply that comes after the card has left is
        // dropped. A reply that comes during pre-enter is still applied.
        if (mLiveDetailResp == null) {
            return;
        }
        mLiveRecordDetailResp = resp;
        EvveVelDetailResponse.LiveData data = resp.data;
        mLiveCid = data.live_cid;
        mLiveRoomId = data.room_id;
        mLiveId = data.evvevel_id;
        mLiveUmsId = data.ums_id;
        if (data.anchorInfo != null) {
            mAuthorId = data.anchorInfo.anchor_id;
        }
        handleFetchLivePlaybackInfo(autoPlay);
    }

    /**
     * Acts only after an enter. A second exit, or an exit after pre-enter alone, does nothing
     * because mIsBusinessEnter is false.
     */
    protected void handleBusinessExit(EvveVelParams args, EvveVelParams result) {
        if (!mIsBusinessEnter) {
            return;
        }
        //卡片消失
        handleCardLeave(args, result);
        mIsBusinessEnter = false;
    }

    /**
     * mIsBusinessInit is set first and neither exit nor card leave resets it, so in this class a
     * later enter keeps the ids read by the first one.
     */
    protected void handleBusinessInit(EvveVelParams args, EvveVelParams result) {
        if (mIsBusinessInit) {
            return;
        }
        mIsBusinessInit = true;
        // When an arg is absent, each id falls back to its current value. autoPlay defaults to
        // true, requestCode to 0 and fromCode to -1.
        mLiveCid = EvveVelParams.get(args, EvveVelParamsKey.Arg, String.class, mLiveCid);
        mLiveRoomId = EvveVelParams.get(args, EvveVelParamsKey.Arg1, String.class, mLiveRoomId);
        mLiveUmsId = EvveVelParams.get(args, EvveVelParamsKey.UmsId, String.class, mLiveUmsId);
        boolean autoPlay = EvveVelParams.get(args, EvveVelParamsKey.Arg2, Boolean.class, true);
        mScene = EvveVelParams.get(args, EvveVelParamsKey.Arg3, String.class, "fullscreen");
        mLiveId = EvveVelParams.get(args, EvveVelParamsKey.Arg5, String.class, mLiveId);
        mAuthorId = EvveVelParams.get(args, EvveVelParamsKey.AuthorId, String.class, mAuthorId);
        mBizId = EvveVelParams.get(args, EvveVelParamsKey.BizId, String.class, mBizId);
        mBizType = EvveVelParams.get(args, EvveVelParamsKey.BizType, String.class, "uc_shopping_live");
        EvveVelDetailResponse detail = EvveVelParams.get(args, EvveVelParamsKey.LiveDetail, EvveVelDetailResponse.class, null);
        String detailStr = EvveVelParams.get(args, EvveVelParamsKey.ServerRes, String.class, null);
        // The URL fetch is keyed by the ums id. With an absent UmsId arg and an empty field,
        // tryRequestLiveDetail is false and no VPS request is made.
        boolean tryRequestLiveDetail = EvveVelStringUtils.isNotEmpty(mLiveUmsId);
        int requestCode = EvveVelParams.get(args, EvveVelParamsKey.BusinessEnterCode, Integer.class, 0);
        int fromCode = EvveVelParams.get(args, EvveVelParamsKey.EnterType, Integer.class, -1);
        EvveVelLog.i("EvveVelBus",
                "BusinessEnter" + " mLiveCid " + mLiveCid + " mLiveRoomId " + mLiveRoomId
                        + " autoPullPlay " + autoPlay + " mScene " + mScene);
        if (tryRequestLiveDetail) {
            handleFetchLivePlaybackInfo(autoPlay);
        }
        // Storing mLiveDetailResp before the request lets handleBusinessEnterLiveDetail pass its
        // card-left check when the reply arrives.
        if (detail != null && detail.data != null && !TextUtils.isEmpty(detailStr)) {
            mLiveDetailResp = detail;
            mLiveDetailStr = detailStr;
            EvveVelParams detailResult = EvveVelParams.obtain();
            IULiveResponseListener<Object> callBack = new IULiveResponseListener<Object>() {
                @Override
                public void onErrorResponse(EvveVelErrorReason reason) {
                    // The error text is read from detailResult before recycle, since the object is
                    // handed back afterwards.
                    String errorStr = EvveVelParams.get(detailResult, String.class, "");
                    detailResult.recycle();
                    EvveVelLog.i("EvveVelBus", "BusinessEnter " + errorStr);
                    // A null response makes handleBusinessEnterLiveDetail return at once, yet code
                    // 1052 is sent on this path just as on success.
                    handleBusinessEnterLiveDetail(null, autoPlay, requestCode, fromCode);
                    EvveVelParams.handleParam(EvveVelPlaybackBaseBusinessController.this, 1052);
                }

                @Override
                public void onResponse(EvveVelNetResponse<Object> response) {
                    // Saving the raw string fills the cache that handleGetLiveRecordDetail checks,
                    // so later 1130 requests are answered without a new request.
                    mLiveRecordDetailStr = EvveVelParams.get(detailResult, EvveVelParamsKey.Arg, String.class, null);
                    EvveVelLog.i("EvveVelBus", "BaseBusinessEnterDetail " + mLiveRecordDetailStr);
                    EvveVelDetailResponse detailResp = (EvveVelDetailResponse) response.getResult();
                    handleBusinessEnterLiveDetail(detailResp, autoPlay, requestCode, fromCode);
                    EvveVelParams.handleParam(EvveVelPlaybackBaseBusinessController.this, 1052);
                    detailResult.recycle();
                }
            };
            EvveVelParams detailReq = EvveVelParams.obtain().put(EvveVelParamsKey.CallBack, callBack);
            // Uses the same path as code 1130, so this request joins any callers already queued.
            handleGetLiveRecordDetail(detailReq, detailResult);
        }
    }

    /**
     * Nulls the cid and all four detail fields but keeps the other ids, the playback URL and the
     * flags. The nulled mLiveDetailResp is what makes late detail replies get dropped.
     */
    protected void handleCardLeave(EvveVelParams args, EvveVelParams result) {
        mLiveCid = null;
        mLiveDetailStr = null;
        mLiveDetailResp = null;
        mLiveRecordDetailStr = null;
        mLiveRecordDetailResp = null;
    }

    /**
     * mAutoPlay is written before the guards and read only when the UI task runs, so the latest
     * call wins. For example, pre-enter with autoPlay false starts a request, a play notify during
     * it sets true, and on success startPlayback runs rather than startPreload.
     */
    protected void handleFetchLivePlaybackInfo(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mVpsAdapter == null) {
            return;
        }
        if (mIsPlaybackUrlRequesting) {
            return;
        }
        mIsPlaybackUrlRequesting = true;
        mVpsAdapter.requestPlaybackVideoUrl(mLiveUmsId, new IEvvevelVpsUrlCallback() {
            @Override
            public void onFailure(String errorMsg) {
                mIsPlaybackUrlRequesting = false;
                // On failure only code 1067 is sent. mPlaybackUrl keeps its value, so if it was
                // empty the next play notify tries again.
                EvveVelParams.handleParam(EvveVelPlaybackBaseBusinessController.this, 1067);
            }

            @Override
            public void onSuccess(String url) {
                mIsPlaybackUrlRequesting = false;
                // The flag is cleared on the callback thread, but the URL is applied on the UI
                // thread.
                EvveVelThreadManager.postUI(new Runnable() {
                    @Override
                    public void run() {
                        handleFetchLivePlaybackInfoResult(mAutoPlay, url);
                    }
                });
            }
        });
    }

    /**
     * Stores the URL before sending code 1007 with it, then sends 1004 through startPlayback or
     * 1103 through startPreload, depending on autoPlay.
     */
    protected void handleFetchLivePlaybackInfoResult(boolean autoPlay, String url) {
        mPlaybackUrl = url;
        EvveVelParams.handleParam(this, 1007, url);
        if (autoPlay) {
            startPlayback();
        } else {
            startPreload();
        }
    }

    protected void startPlayback() {
        EvveVelParams.handleParam(this, 1004);
    }

    protected void startPreload() {
        EvveVelParams.handleParam(this, 1103);
    }

    /**
     * When a raw record detail string is cached, it answers synchronously by putting that string
     * in result. Otherwise it queues result with its listener and makes sure one request is
     * running.
     */
    private void handleGetLiveRecordDetail(EvveVelParams params, EvveVelParams result) {
        IULiveResponseListener<Object> callback = EvveVelParams.get(params, EvveVelParamsKey.CallBack, IULiveResponseListener.class, null);
        if (EvveVelStringUtils.isNotEmpty(mLiveRecordDetailStr)) {
            EvveVelParams.put(result, mLiveRecordDetailStr);
            EvveVelNetResponse<Object> resp = new EvveVelNetResponse<>();
            resp.setResult(mLiveRecordDetailResp);
            callback.onResponse(resp);
        } else {
            mDetailCallbacks.add(new DetailCallback(result, callback));
            requestLiveDetail();
        }
    }

    /**
     * Only one request runs at a time. The raw string is read back from detailResult, the params
     * handed to handleRequest along with the listener.
     */
    private void requestLiveDetail() {
        if (mIsDetailRequesting) {
            return;
        }
        mIsDetailRequesting = true;
        final EvveVelParams detailResult = EvveVelParams.obtain();
        EvveVelParams.handleRequest(this, 1120, new IULiveResponseListener<EvveVelDetailResponse>() {
            @Override
            public void onErrorResponse(EvveVelErrorReason reason) {
                String errorStr = EvveVelParams.get(detailResult, String.class, "");
                // The flag is cleared before the waiters are notified, so a caller that
                // re-requests from inside a callback starts a new request.
                mIsDetailRequesting = false;
                handleDetailError(errorStr, reason);
                detailResult.recycle();
            }

            @Override
            public void onResponse(EvveVelNetResponse<EvveVelDetailResponse> response) {
                String resultStr = EvveVelParams.get(detailResult, EvveVelParamsKey.Arg, String.class, null);
                mIsDetailRequesting = false;
                handleDetailResponse(resultStr, response.getResult());
                detailResult.recycle();
            }
        }, detailResult);
    }

    /**
     * Waiters are copied and the list cleared before any is called, so a listener that queues a
     * new request lands in the fresh list rather than in this loop. Each waiter gets the error
     * text in its own result params.
     */
    private void handleDetailError(String resultStr, EvveVelErrorReason reason) {
        if (mDetailCallbacks.size() > 0) {
            final List<DetailCallback> callbacks = new ArrayList<>(mDetailCallbacks);
            mDetailCallbacks.clear();
            for (DetailCallback callback : callbacks) {
                EvveVelParams.put(callback.result, resultStr);
                if (callback.listener != null) {
                    callback.listener.onErrorResponse(reason);
                }
            }
        }
    }

    /**
     * Same hand-off as the error path, but each listener gets its own EvveVelNetResponse wrapping
     * the one shared detail object.
     */
    private void handleDetailResponse(String resultStr, EvveVelDetailResponse response) {
        if (mDetailCallbacks.size() > 0) {
            final List<DetailCallback> callbacks = new ArrayList<>(mDetailCallbacks);
            mDetailCallbacks.clear();
            for (DetailCallback callback : callbacks) {
                EvveVelParams.put(callback.result, resultStr);
                if (callback.listener != null) {
                    EvveVelNetResponse<Object> netResponse = new EvveVelNetResponse<>();
                    netResponse.setResult(response);
                    callback.listener.onResponse(netResponse);
                }
            }
        }
    }

    /**
     * Pairs a caller's result params, which receive the raw string, with the listener called right
     * after.
     */
    private static class DetailCallback {
        EvveVelParams result;
        IULiveResponseListener<Object> listener;

        public DetailCallback(EvveVelParams result, IULiveResponseListener<Object> listener) {
            this.result = result;
            this.listener = listener;
        }
    }


    /**
     * Without a URL, a play notify fetches one with autoPlay true so playback starts when it
     * arrives; with a URL, it plays at once.
     */
    protected void handleNotifyPlay() {
        EvveVelLog.i("EvveVelBus", "handleNotifyPlay ");
        if (TextUtils.isEmpty(mPlaybackUrl)) {
            handleFetchLivePlaybackInfo(true);
        } else {
            startPlayback();
        }
    }

    /**
     * Pause and stop only forward codes 1005 and 1090 through a temporary params object that is
     * recycled right after.
     */
    protected void handleNotifyPause() {
        EvveVelParams.obtain().action(this, 1005).recycle();
    }

    protected void handleNotifyStop() {
        EvveVelParams.obtain().action(this, 1090).recycle();
    }

    /**
     * Pre-enter runs the same one-time init without setting mIsBusinessEnter, so a later exit does
     * nothing until a real enter.
     */
    protected void handlePreBusinessEnter(EvveVelParams args, EvveVelParams result) {
        handleBusinessInit(args, result);
    }

    protected void handleOnPlayerError() {
        EvveVelLog.i("EvveVelBus", "handleOnPlayerError");
    }
}
