/*
 * Keeps the identifiers of one live room and answers actions that read them, set them or fetch the
 * room detail. Detail fetches go through the net request controller as request 1031. Only one
 * fetch runs at a time, and callers who ask in the meantime are queued and all answered by its
 * reply. A sequence number lets an older reply be dropped once a newer fetch has started.
 * attachRoomController places this controller and its child controllers under a room controller.
 */
package com.evvevel.interact.business.controller;

import com.evvevel.interact.business.live.controller.EvveVelNetRequestController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.http.IULiveLog;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播业务模块基类
 */
public class EvveVelBaseBusinessController extends EvveVelBaseController {
    protected String mLiveCid = ""; // 直播CDN CID
    protected String mLiveRoomId = ""; // 直播房间号
    protected String mBizId = "";
    protected String mLiveHost = "";
    /**
     * These defaults last only until handleInitLiveRoom runs, which resets mScene to "fullscreen"
     * but mBizType to an empty string when its key is missing.
     */
    protected String mScene = "fullscreen";
    protected String mBizType = "uc_shopping_live";
    protected String mLiveId = "";
    protected String mAuthorId = "";

    /**
     * Raw detail text from the last reply, written on errors too, so it may be empty or null; a
     * non-empty value lets action 1040 answer from cache.
     */
    protected String mLiveDetailStr;
    /**
     * Set only by a reply whose code is "OK" and whose data is present, so it can be null while
     * mLiveDetailStr holds text.
     */
    protected EvveVelDetailResponse mLiveDetailResp;


    //固定属性： 用于所有直播业务模块
    protected EvveVelNetRequestController mNetRequestController;

    /**
     * Callers waiting on the pending detail fetch; emptied in full by handleDetailResponse or
     * handleDetailError.
     */
    private final List<DetailCallback> mDetailCallbacks = new ArrayList<DetailCallback>();
    /**
     * True from the start of a fetch until its reply, so a second fetch is not started.
     */
    private boolean mIsDetailRequesting;
    /**
     * Raised once per fetch started; a reply carrying an older value is ignored.
     */
    private int mDetailRequestSeq;

    public EvveVelBaseBusinessController() {
        // Created once per controller, and every detail fetch goes through it.
        mNetRequestController = new EvveVelNetRequestController(this);
    }

    /**
     * Moves this controller and each still-reachable child under the given controller, then
     * empties the weak child list so this controller no longer tracks those children.
     */
    public void attachRoomController(EvveVelBaseController controller) {
        this.setParentAction(controller);
        this.registerInBusinessTreeController(controller);
        //遍历
        for (WeakReference<EvveVelBaseController> controllerWeakReference : mChildControllers) {
            final EvveVelBaseController child = controllerWeakReference.get();
            // Children already reclaimed by the garbage collector are skipped.
            if (child != null) {
                child.setParentAction(controller);
                child.registerInBusinessTreeController(controller);
            }
        }
        mChildControllers.clear();
    }

    @Override
    public boolean handleAction(int actionId, EvveVelParams params, EvveVelParams result) {
        // Ids listed here are answered here and not forwarded; any other id goes to the parent
        // class, and the return value tells whether either one took it.
        boolean isProcess = true;
        switch (actionId) {
            case 1043: // CDN CID
                EvveVelParams.put(result, mLiveCid);
                break;

            case 1039: // 业务ID
                EvveVelParams.put(result, mBizId);
                break;
            case 1041: // 房间号
                EvveVelParams.put(result, mLiveRoomId);
                break;
            case 1042: // 主播
                EvveVelParams.put(result, mLiveHost);
                break;
            case 1047: // 场景
                EvveVelParams.put(result, mScene);
                break;
            case 1100: // 业务类型
                EvveVelParams.put(result, mBizType);
                break;
            case 1029: // 直播ID
                EvveVelParams.put(result, mLiveId);
                break;
            case 1099: // 作者ID
                EvveVelParams.put(result, mAuthorId);
                break;

            case 1040: // 获取直播详情
                handleGetLiveDetail(params, result);
                break;

            case 1087: // 直播详情原始数据
                EvveVelParams.put(result, mLiveDetailStr);
                break;

            case 1131: // 初始化直播间
                handleInitLiveRoom(params, result);
                break;

            case 1088: // 设置日志
                // When no log object is given, null is passed to EvveVelLog.
                IULiveLog log = EvveVelParams.get(params, IULiveLog.class, null);
                EvveVelLog.setLiveLog(log);
                break;

            default:
                isProcess = false;
                break;

        }
        //动作已被处理，后续不需要继续处理
        if (isProcess || super.handleAction(actionId, params, result)) {
            return true;
        }

        return false;
    }

    /**
     * Without ForceUpdate and with cached text, the result and listener are filled at once.
     * Otherwise the caller is queued and joins any fetch already running, so two calls during one
     * fetch are both answered by its single reply. A call without a listener is not queued, so its
     * result is filled only in the cached case.
     */
    private void handleGetLiveDetail(EvveVelParams params, EvveVelParams result) {
        IULiveResponseListener listener = EvveVelParams.get(params, EvveVelParamsKey.CallBack,
                IULiveResponseListener.class, null);
        boolean isForce =
                EvveVelParams.get(params, EvveVelParamsKey.ForceUpdate, Boolean.class, Boolean.FALSE);

        //已经存在房间详情
        if (!isForce && EvveVelStringUtils.isNotEmpty(mLiveDetailStr)) {
            EvveVelParams.put(result, mLiveDetailStr);
            if (listener != null) {
                EvveVelNetResponse response = new EvveVelNetResponse();
                response.setResult(mLiveDetailResp);
                listener.onResponse(response);
            }
            return;
        }
        if (listener != null) {
            mDetailCallbacks.add(new DetailCallback(result, listener));
        }

        requestLiveDetail();
    }

    /**
     * Does nothing while a fetch is pending; otherwise it takes a new sequence number and a fresh
     * params object, which every reply path recycles.
     */
    private void requestLiveDetail() {
        if (mIsDetailRequesting) {
            return;
        }
        //发起请求
        mIsDetailRequesting = true;
        final int seq = ++mDetailRequestSeq;
        final EvveVelParams detailResult = EvveVelParams.obtain();

        EvveVelParams.handleRequest(mNetRequestController, 1031,
                new IULiveResponseListener<EvveVelDetailResponse>() {
                    @Override
                    public void onErrorResponse(EvveVelErrorReason errorReason) {
                        // A reply from a fetch that handleInitLiveRoom has replaced is dropped
                        // without touching state or queued callers.
                        if (seq != mDetailRequestSeq) {
                            detailResult.recycle();
                            return;
                        }
                        // On error the raw text is read from the default key, falling back to "",
                        // and cached; parsed fields stay unchanged because the response passed is
                        // null.
                        final String responseStr = EvveVelParams.get(detailResult, String.class, "");
                        updateLiveInfo(responseStr, null);

                        // The flag is reset before the callers are answered so a new request
                        // started from inside a callback is run.
                        mIsDetailRequesting = false;
                        handleDetailError(responseStr, errorReason);
                        detailResult.recycle();
                    }

                    @Override
                    public void onResponse(EvveVelNetResponse<EvveVelDetailResponse> response) {
                        if (seq != mDetailRequestSeq) {
                            detailResult.recycle();
                            return;
                        }
                        // On success the raw text is read from the Arg key and may be null.
                        final String responseStr = EvveVelParams.get(detailResult, EvveVelParamsKey.Arg,
                                String.class, null);
                        updateLiveInfo(responseStr, response.getResult());

                        // Cleared before the queued callers are answered, as in the error path.
                        mIsDetailRequesting = false;
                        handleDetailResponse(responseStr, response.getResult());
                        detailResult.recycle();
                    }
                }, detailResult);
    }

    /**
     * The raw string is always stored, but the parsed fields only when code equals "OK" and data
     * is present; the author id keeps its earlier value when anchorInfo is missing.
     */
    private void updateLiveInfo(String responseStr, EvveVelDetailResponse response) {
        mLiveDetailStr = responseStr;
        if (response != null && EvveVelStringUtils.equals(response.code, "OK")) {
            final EvveVelDetailResponse.LiveData data = response.data;
            if (data != null) {
                mLiveDetailResp = response;

                mLiveCid = data.live_cid;
                mLiveRoomId = data.room_id;
                mLiveId = data.evvevel_id;

                final EvveVelDetailResponse.AnchorInfo anchorInfo = data.anchorInfo;
                if (anchorInfo != null) {
                    mAuthorId = anchorInfo.anchor_id;
                }
            }
        }
    }

    /**
     * The queue is copied and cleared before any listener runs, so a caller that asks again from
     * inside its callback is queued for the next fetch instead of changing the list during
     * iteration.
     */
    protected void handleDetailError(String responseStr, EvveVelErrorReason errorReason) {
        if (mDetailCallbacks.size() > 0) {
            final List<DetailCallback> callbacks = new ArrayList<DetailCallback>(mDetailCallbacks);
            mDetailCallbacks.clear();
            for (DetailCallback callback : callbacks) {
                // Each queued result gets the raw text even on error.
                EvveVelParams.put(callback.result, responseStr);
                if (callback.listener != null) {
                    callback.listener.onErrorResponse(errorReason);
                }
            }
        }
    }

    /**
     * Uses the same copy-then-clear order as handleDetailError; each listener gets its own
     * response wrapping the shared parsed result, which may be null or have a code other than
     * "OK".
     */
    protected void handleDetailResponse(String responseStr, EvveVelDetailResponse response) {
        if (mDetailCallbacks.size() > 0) {
            final List<DetailCallback> callbacks = new ArrayList<DetailCallback>(mDetailCallbacks);
            mDetailCallbacks.clear();
            for (DetailCallback callback : callbacks) {
                EvveVelParams.put(callback.result, responseStr);

                if (callback.listener != null) {
                    EvveVelNetResponse netResponse = new EvveVelNetResponse();
                    netResponse.setResult(response);
                    callback.listener.onResponse(netResponse);
                }
            }
        }
    }

    /**
     * Overwrites every room field from params, defaulting to "", except the scene, which defaults
     * to "fullscreen".
     */
    protected void handleInitLiveRoom(EvveVelParams params, EvveVelParams result) {
        mLiveCid = EvveVelParams.get(params, EvveVelParamsKey.Arg, String.class, "");
        mLiveRoomId = EvveVelParams.get(params, EvveVelParamsKey.Arg1, String.class, "");
        mLiveHost = EvveVelParams.get(params, EvveVelParamsKey.Arg2, String.class, "");

        mScene = EvveVelParams.get(params, EvveVelParamsKey.Arg3, String.class,
                "fullscreen");

        mLiveId = EvveVelParams.get(params, EvveVelParamsKey.Arg5, String.class, "");
        mAuthorId = EvveVelParams.get(params, EvveVelParamsKey.AuthorId, String.class, "");

        mBizId = EvveVelParams.get(params, EvveVelParamsKey.BizId, String.class, "");
        mBizType = EvveVelParams.get(params, EvveVelParamsKey.BizType, String.class, "");

        // Clearing the flag lets a new fetch start even while one is pending. The raised sequence
        // number then makes the older reply be ignored, and queued callers stay queued until the
        // new reply answers them.
        mIsDetailRequesting = false;
        requestLiveDetail();
    }


    /**
     * Pairs a caller's result params with its listener so one reply can fill both.
     */
    private static class DetailCallback {
        public EvveVelParams result;
        public IULiveResponseListener<Object> listener;

        public DetailCallback(EvveVelParams result,
                              IULiveResponseListener<Object> listener) {
            this.result = result;
            this.listener = listener;
        }
    }
}
