/*
 * Replays recorded chat messages in step with media playback. Progress (1062) and seek (1123)
 * actions move the play position. handlePlaybackMessages then hands each fetched message whose
 * relative_time_at falls between mLastConsumeStart and that position to handleMessage.
 * handleMessage either queues it for polling through action 1057 or dispatches it at once. When
 * the produce cache runs dry, pullNextMessages requests a page starting at the current position,
 * merges it into the cache and sorts it by time. mIsRequesting allows one request at a time,
 * mHasNextMsg stops pulling after an empty page, and action 1061 resets all state.
 */
package com.evvevel.interact.business.playback.controller;

import com.alibaba.fastjson.JSON;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.playback.response.EvveVelRecordMessageResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;
import com.evvevel.interact.framework.thread.EvveVelThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class EvveVelPlaybackMessageController extends EvveVelBaseController {

    private static final String TAG = "EvveVelPlaybackMessage";

    /**
     * Fetched messages not yet played, kept in ascending relative_time_at order by the sort in the
     * pull response handler.
     */
    private final List<EvveVelRecordMessageResponse.MessageItem> mProduceCache = new ArrayList<>();

    /**
     * Played messages waiting to be polled through action 1057. It is copy-on-write, so the
     * iterators in getNextMessages and schedulePurgeCache do not fail while a posted handleMessage
     * task adds items.
     */
    private final List<EvveVelRecordMessageResponse.MessageItem> mConsumeCache = new CopyOnWriteArrayList<>();

    /**
     * Lower bound of the play window: cached messages earlier than this are dropped instead of
     * played.
     */
    private int mLastConsumeStart;

    /**
     * Time range of mProduceCache, with -1 in both bounds when it is empty.
     */
    private int mCacheRangStart = -1;

    private int mCacheRangEnd = -1;

    private int mPlayProgress;

    /**
     * True while a pull is in flight; both response callbacks clear it.
     */
    private boolean mIsRequesting = false;

    /**
     * Set false once the server returns no data or an empty list, and set true again by a seek
     * outside the cache or by reset.
     */
    private boolean mHasNextMsg = true;


    /**
     * A seek outside the cached time range makes both caches useless, so they are cleared and
     * pulling is re-enabled for the new position. Example: with range 10..50, a seek to 80 clears
     * everything and a seek to 30 keeps it; with an empty range (-1..-1), any position of 0 or
     * more clears.
     */
    private void checkMessageCache(final int pos) {
        if ((mCacheRangStart > pos) || (pos > mCacheRangEnd)) {
            mCacheRangStart = -1;
            mCacheRangEnd = -1;
            mHasNextMsg = true;
            mConsumeCache.clear();
            mProduceCache.clear();
        }
    }

    private void dispatchMessageImmediately(final String jsonData) {
        EvveVelThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                EvveVelParams.handleParam(EvveVelPlaybackMessageController.this,
                        1024, jsonData);
            }
        });
    }

    /**
     * Takes the oldest max(1, reqCount) queued messages and removes them from the consume cache,
     * so a reqCount of -1 or 0 still returns one. An entry can be null when toJSONObject fails.
     */
    private List<JSONObject> getNextMessages(final int reqCount) {
        List<JSONObject> retList = new ArrayList<>();
        int count = Math.max(1, reqCount);
        do {
            if (mConsumeCache.size() <= 0) {
                break;
            }
            List<EvveVelRecordMessageResponse.MessageItem> matchList = new ArrayList<>();
            Iterator<EvveVelRecordMessageResponse.MessageItem> it = mConsumeCache.iterator();
            int idx = 0;
            while (it.hasNext() && idx < count) {
                EvveVelRecordMessageResponse.MessageItem item = it.next();
                EvveVelLog.d(TAG, "handleGetNextMessage match = " + JSON.toJSONString(item));
                retList.add(toJSONObject(item));
                matchList.add(item);
                idx++;
            }
            if (matchList.size() > 0) {
                mConsumeCache.removeAll(matchList);
            }
        } while (false);
        return retList;
    }

    /**
     * Plays messages up to pos, then moves the window start to pos so the next tick only looks at
     * later messages.
     */
    private void handleOnProgress(final int pos) {
        if (EvveVelConfigHelper.isPlaybackMessageEnable()) {
            mPlayProgress = pos;
            handlePlaybackMessages();
            mLastConsumeStart = mPlayProgress;
        }
    }

    /**
     * The window start is set to pos before matching, so only messages at exactly pos are played
     * and earlier ones are purged.
     */
    private void handleOnSeek(final int pos) {
        if (EvveVelConfigHelper.isPlaybackMessageEnable()) {
            mPlayProgress = pos;
            mLastConsumeStart = pos;
            checkMessageCache(pos);
            handlePlaybackMessages();
        }
    }

    /**
     * Walks the sorted produce cache and stops at the first message later than the play position.
     * Example: with times 5, 12, 20, window start 10 and progress 15, message 5 is purged, 12 is
     * played and 20 stays.
     */
    private void handlePlaybackMessages() {
        List<EvveVelRecordMessageResponse.MessageItem> matchList = new ArrayList<>();
        Iterator<EvveVelRecordMessageResponse.MessageItem> it = mProduceCache.iterator();
        while (it.hasNext()) {
            EvveVelRecordMessageResponse.MessageItem data = it.next();
            int curPosition = data.data.relative_time_at;
            if (curPosition > mPlayProgress) {
                break;
            }
            if (curPosition >= mLastConsumeStart) {
                EvveVelLog.d(TAG, "hit last = " + mLastConsumeStart + " pos = " + mPlayProgress + " " + curPosition);
                matchList.add(data);
            } else {
                EvveVelLog.d(TAG, "purge last = " + mLastConsumeStart + " pos = " + mPlayProgress + " " + curPosition);
                it.remove();
            }
        }
        if (matchList.size() > 0) {
            // Matched items leave the produce cache and the range is recomputed before consuming,
            // so they cannot match again on the next tick.
            mProduceCache.removeAll(matchList);
            updateProduceCacheRang();
            for (EvveVelRecordMessageResponse.MessageItem item : matchList) {
                consumeMessages(item);
            }
        }
        // A pull is requested only when nothing is left to play, no request is pending and the
        // server has not reported the end.
        if (mProduceCache.size() <= 0 && !mIsRequesting && mHasNextMsg) {
            pullNextMessages();
        }
    }

    private void pullNextMessages() {

        EvveVelLog.i(TAG, "pullNextMessages "
                + " seek = " + mPlayProgress
                + " hasNext = " + mHasNextMsg
                + " isRequesting = " + mIsRequesting);

        if (mIsRequesting || !mHasNextMsg) {
            return;
        }
        // No request while progress has not passed the last cached time recorded in mCacheRangEnd.
        if (mCacheRangEnd > 0 && mPlayProgress <= mCacheRangEnd) {
            return;
        }

        // Set before the request so that later ticks return early until a callback clears it.
        mIsRequesting = true;

        // The position at request time, kept only for logging in the response.
        final int seekT = mPlayProgress;
        final int pullMax = EvveVelConfigHelper.getPlaybackPullMax();
        Map<String, Object> mediums = new HashMap<>();
        mediums.put("seek_time", mPlayProgress);
        mediums.put("size", pullMax);
        final EvveVelParams resultParams = EvveVelParams.obtain();
        EvveVelParams.handleRequest(this, 1125, mediums, new IULiveResponseListener<EvveVelRecordMessageResponse>() {
            @Override
            public void onErrorResponse(EvveVelErrorReason error) {
                EvveVelLog.i(TAG, "pullNextMessages failed, " + error);
                mIsRequesting = false;
            }

            @Override
            public void onResponse(EvveVelNetResponse<EvveVelRecordMessageResponse> context) {
                EvveVelLog.d(TAG, "pullNextMessages  seek = "
                        + seekT + " "
                        + EvveVelParams.get(resultParams, EvveVelParamsKey.Arg, String.class, null));
                EvveVelRecordMessageResponse response = context.getResult();
                do {
                    // A null reply or a non-success code leaves mHasNextMsg true, so a later tick
                    // retries.
                    if (response == null || response.code != 2000000) {
                        break;
                    }
                    if (response.data == null) {
                        mHasNextMsg = false;
                        break;
                    }
                    if (response.data.list == null || response.data.list.size() <= 0) {
                        mHasNextMsg = false;
                        break;
                    }

                    EvveVelLog.i(TAG, "pullNextMessages "
                            + " seek = " + seekT
                            + " response msg count = " + response.data.list.size());

                    // Messages still in the cache are merged with the new page so that the sort
                    // orders both together.
                    List<EvveVelRecordMessageResponse.MessageItem> list = new ArrayList<>(mProduceCache);
                    list.addAll(response.data.list);
                    Collections.sort(list, new Comparator<EvveVelRecordMessageResponse.MessageItem>() {
                        @Override
                        public int compare(EvveVelRecordMessageResponse.MessageItem o1, EvveVelRecordMessageResponse.MessageItem o2) {
                            // Ascending by relative_time_at, which updateProduceCacheRang and the
                            // early break in handlePlaybackMessages depend on.
                            return o1.data.relative_time_at - o2.data.relative_time_at;
                        }
                    });

                    // keep only the latest cacheMax messages
                    int cacheMax = EvveVelConfigHelper.getPlaybackCacheMax();
                    int count = list.size();
                    if (count > cacheMax) {
                        // Example: 120 merged messages with cacheMax 100 give start 20, keeping
                        // indices 20 to 119, the 100 latest.
                        int start = count - cacheMax;
                        int end = count;
                        list = list.subList(start, end);
                    }

                    // list is a new ArrayList (or a view of one), so clearing mProduceCache does
                    // not empty it before addAll copies it back.
                    mProduceCache.clear();
                    mProduceCache.addAll(list);
                    updateProduceCacheRang();
                } while (false);

                // Cleared on every path through the success handler, including the early breaks.
                mIsRequesting = false;
            }
        }, resultParams);
    }

    /**
     * Clears both caches and the position and re-enables pulling; mLastConsumeStart and
     * mIsRequesting are left as they are.
     */
    private void reset() {
        mCacheRangStart = -1;
        mCacheRangEnd = -1;
        mPlayProgress = 0;
        mHasNextMsg = true;
        mConsumeCache.clear();
        mProduceCache.clear();
    }

    /**
     * Drops the oldest purgeSize entries from the consume cache; a purgeSize of 0 or less drops
     * none.
     */
    private void schedulePurgeCache(final int purgeSize) {
        Iterator<EvveVelRecordMessageResponse.MessageItem> it = mConsumeCache.iterator();
        List<EvveVelRecordMessageResponse.MessageItem> purgeList = new ArrayList<>();
        int purgeCount = 0;
        while (it.hasNext() && purgeCount < purgeSize) {
            purgeList.add(it.next());
            purgeCount++;
        }
        if (purgeList.size() > 0) {
            mConsumeCache.removeAll(purgeList);
        }
    }

    /**
     * Converts a fastjson-serialised item into an org.json object; any failure yields null.
     */
    private JSONObject toJSONObject(EvveVelRecordMessageResponse.MessageItem messageItem) {
        JSONObject retObj = null;
        try {
            String text = JSON.toJSONString(messageItem);
            retObj = new JSONObject(text);
        } catch (Throwable throwable) {
            //ignore
        }
        return retObj;
    }

    /**
     * Reads the bounds from the first and last items, which are the earliest and latest only
     * because the cache is kept sorted.
     */
    private void updateProduceCacheRang() {
        if (mProduceCache.size() > 0) {
            mCacheRangStart = mProduceCache.get(0).data.relative_time_at;
            mCacheRangEnd = mProduceCache.get(mProduceCache.size() - 1).data.relative_time_at;
        } else {
            mCacheRangStart = -1;
            mCacheRangEnd = -1;
        }
    }

    /**
     * Posts the message to EvveVelThreadManager with id 1, so handleMessage runs in a posted task
     * rather than inside handlePlaybackMessages.
     */
    protected void consumeMessages(final EvveVelRecordMessageResponse.MessageItem data) {
        EvveVelThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                handleMessage(data);
            }
        });
    }

    /**
     * Only 1057 marks the action handled; the others still fall through to the superclass.
     * Position actions default to the current progress when the param has no integer.
     */
    @Override
    public boolean handleAction(int action, EvveVelParams params, EvveVelParams result) {
        boolean handled = false;
        switch (action) {
            case 1062: {
                int pos = EvveVelParams.get(params, Integer.class, mPlayProgress);
                handleOnProgress(pos);
            }
            break;
            case 1123: {
                int pos = EvveVelParams.get(params, Integer.class, mPlayProgress);
                handleOnSeek(pos);
            }
            break;
            case 1057: {
                handleGetNextMessage(params, result);
                handled = true;
            }
            break;
            case 1061: {
                reset();
            }
            break;
            default: {
            }
        }
        return handled || super.handleAction(action, params, result);
    }

    /**
     * The requested count is read from the Arg key and defaults to -1, which returns one message;
     * the JSON list goes back under the same key.
     */
    protected void handleGetNextMessage(EvveVelParams params, EvveVelParams result) {
        final int reqCount = EvveVelParams.get(params, EvveVelParamsKey.Arg, Integer.class, -1);
        List<JSONObject> list = getNextMessages(reqCount);
        if (result != null) {
            result.put(EvveVelParamsKey.Arg, list);
        }
        EvveVelLog.d(TAG, "handleGetNextMessage pos = " + mPlayProgress
                + " reqCount = " + reqCount
                + " retCount =" + list.size());
    }

    /**
     * Drops items that lack an author or data. With caching on, it queues the item and trims the
     * oldest entries once the cache exceeds its maximum; otherwise it serialises the item and
     * dispatches it. Any exception is swallowed.
     */
    protected void handleMessage(EvveVelRecordMessageResponse.MessageItem item) {
        try {
            do {
                if (item == null) {
                    break;
                }
                if (item.author == null) {
                    break;
                }
                if (item.data == null) {
                    break;
                }

                if (EvveVelConfigHelper.enableMessageCache()) {
                    mConsumeCache.add(item);
                    if (mConsumeCache.size() > EvveVelConfigHelper.getMessageCacheMax()) {
                        schedulePurgeCache(EvveVelConfigHelper.getMessageCachePurgeSize());
                    }
                    break;
                }
                dispatchMessageImmediately(JSON.toJSONString(item));
            } while (false);
        } catch (Exception e) {
            //ignore
        }
    }
}
