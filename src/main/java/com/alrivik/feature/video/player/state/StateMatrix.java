/*
 * Maps a state id together with one single-bit value per dimension to a stored value of type T,
 * and reports the stored value for the current combination to a listener. Setup calls
 * initDimensions, then setStateIds, optionally setMasks, then populateStates. The last three calls
 * can repeat with other ids, masks and values. At run time updateState, or setState followed by
 * notifyCallback, picks the current combination; computeKey builds the long key used for both
 * storing and lookup.
 */
package com.alrivik.feature.video.player.state;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StateMatrix<T> {

    private boolean ready = false;
    private ArrayList<StateDimension> dimensions = new ArrayList<>();
    private Map<Long, T> states = new HashMap<>();
    /**
     * Odometer cursor for populateStates, one value index per dimension; null between runs.
     */
    private int[] indices;
    /**
     * Holds the ids for the next populateStates and is replaced by each setStateIds call; idList
     * keeps every id ever passed, once each, in first-seen order.
     */
    private int[] stateIds;
    private ArrayList<Integer> idList;
    private PlayerStateListener<T> callback;

    /**
     * Packs the state id and, for every dimension, the bit position of its value (six bits each) into a long key.
     */
    private long computeKey(int stateId, int... params) {
        // Example with two dimensions, params (2, 1) and id 3. Value 1 (bit 0) gives position 1 in
        // the lowest six bits. Value 2 gives position 2 shifted by 6, which is 128. The id shifted
        // by 12 is 12288, so the key is 12417. Ids stay apart only while they fit in the 64 - 6 ×
        // dimensions bits left above.
        if (params.length != dimensions.size()) {
            throw new IllegalArgumentException("function condition(...) must request " + dimensions.size() + " args");
        }
        long key = 0;
        for (int i = params.length - 1; i >= 0; i--) {
            int position = -1;
            int param = params[i];
            // only a 2's pow int can return true
            if (((param - 1) & param) == 0) {
                int j = 0;
                do {
                    j++;
                } while ((param >> j) > 0);
                position = j;
            }
            long mod = position;
            key = key | mod << (6 * (params.length - 1 - i));
        }
        key = key | ((long) stateId << (6 * params.length));
        return key;
    }

    /**
     * call very beginning
     */
    public StateMatrix<T> setStateIds(int... ids) {
        // populateStates uses only the latest array, while idList grows across calls, so
        // notifyCallback also reports ids from earlier calls.
        this.stateIds = ids;
        if (idList == null) {
            idList = new ArrayList<>();
        }
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (!idList.contains(id)) {
                idList.add(id);
            }
        }
        return this;
    }

    /**
     * 需要注意内存占用,需要全量存储,StateDimension中values的数量,以及dimensions的维度尽可能整小
     */
    public StateMatrix<T> populateStates(T param) {
        // Needs setStateIds first. Example with dimension sizes 2 and 3: indices run (0,0), (0,1),
        // (0,2), (1,0), (1,1), (1,2), last dimension fastest. The next step carries past the first
        // dimension, sets indices to null and ends this id.
        for (int stateId : stateIds) {
            indices = null;
            while (true) {
                if (indices != null) {
                    if (indices.length != dimensions.size()) {
                        throw new IllegalArgumentException("function increase(...) must request " + dimensions.size() + " args");
                    }
                    boolean overflow = false;
                    int i = indices.length - 1;
                    for (; i >= 0; i--) {
                        int digit = ++indices[i];
                        StateDimension digitDimension = dimensions.get(i);
                        indices[i] = digit % digitDimension.values.length;
                        if (digit < digitDimension.values.length) {
                            break;
                        }
                    }
                    overflow = i < 0;
                    if (overflow) { // all combinations visited, exit the loop
                        indices = null;
                    }
                } else {
                    indices = new int[dimensions.size()];
                    Arrays.fill(indices, 0);
                }

                int[] copy = indices;
                if (copy == null) {
                    break;
                } else {
                    // skip combinations where any dimension's value is outside its mask
                    boolean finalF = true;
                    for (int i = 0; i < copy.length; i++) {
                        int index = i;
                        StateDimension dimension = dimensions.get(index);
                        int stateValue = dimension.values[copy[i]];
                        // The initDimensions default mask of -1 lets every value through.
                        finalF &= (stateValue & dimension.mask) != 0;
                    }
                    if (!finalF) {
                        continue;
                    }
                    // build params and keys
                    int[] oct = new int[copy.length];
                    for (int i = 0; i < oct.length; i++) {
                        oct[i] = this.dimensions.get(i).values[copy[i]];
                    }
                    long key = computeKey(stateId, oct);
                    if (states.containsKey(Long.valueOf(key))) {
                        // A duplicate is logged and then overwritten, so the later populateStates
                        // value wins.
                        Logger2.e("the key has already exist, please check!!!");
                    }
                    states.put(Long.valueOf(key), param);
                }
            }
        }
        return this;
    }

    /**
     * 设置state掩码，通过掩码，可有效且容易地管理不同维度之间的匹配,注意free的点需要对应全0
     */
    public StateMatrix<T> setMasks(int... msks) {
        if (msks.length != dimensions.size()) {
            throw new IllegalArgumentException("function condition(...) must request " + dimensions.size() + " args");
        }
        for (int i = 0; i < msks.length; i++) {
            // Zero is replaced by the OR of all the dimension's values, such as 7 for three
            // values, which admits all of them. Only populateStates reads masks, so they must be
            // set before it.
            if (msks[i] == 0) {
                StateDimension dimension = dimensions.get(i);
                int msk = 0;
                int k = 0;
                int[] mm = dimensions.get(i).values;
                for (; k < mm.length; k++) {
                    msk |= mm[k];
                }
                dimension.mask = msk;
            } else {
                dimensions.get(i).mask = msks[i];
            }
        }
        return this;
    }

    /**
     * 对所有状态设置好后，一次性统一设置
     */
    public boolean setState(int... codes) {
        // Zero also passes the single-bit test and is stored. Nothing is reported here;
        // notifyCallback must follow.
        if (!ready) {
            return false;
        }
        if (codes.length != dimensions.size()) {
            throw new IllegalArgumentException("funciton setState(...) must request " + dimensions.size() + " args");
        }
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            if (code < 0) {
                return false;
            } else {
                int one = code & (code - 1);
                if (one != 0) {
                    return false;
                } else {
                    dimensions.get(i).value = code;
                }
            }
        }
        return true;
    }

    /**
     * 刷新state后调用
     */
    public void notifyCallback() {
        if (callback != null) {
            // Runs for every known id, newest first, and calls the callback even when nothing is
            // stored under the key, passing null then.
            for (int i = idList.size() - 1; i >= 0; i--) {
                int id = idList.get(i);
                int[] array = new int[dimensions.size()];
                for (int j = 0; j < array.length; j++) {
                    array[j] = this.dimensions.get(j).value;
                }
                long key = computeKey(id, array);
                T r = this.states.get(key);
                callback.onStateChanged(id, r);
            }
        }
    }

    public boolean initDimensions(int[] params) {
        int len = params.length;
        // A dimension of n values gets 1, 2, 4 … up to 1 << (n - 1), with value -1 for unset and
        // mask -1. Ten six-bit fields already take sixty of the key's sixty-four bits.
        if (10 < len) {
            return false;
        } else {
            for (int i = 0; i < len; i++) {
                int n = params[i];
                if (n <= 0) {
                    return false;
                } else {
                    StateDimension dim = new StateDimension();
                    dim.value = -1;
                    dim.mask = -1;
                    dim.values = new int[n];
                    int k = 0;
                    for (; k < dim.values.length; k++) {
                        dim.values[k] = 1 << k;
                    }
                    dimensions.add(dim);
                }
            }
            ready = true;
            return true;
        }
    }

    /**
     * Forgets the current value of every dimension (back to unset, -1); the stored states, ids and
     * masks stay.
     */
    public void reset() {
        for (StateDimension dimension : dimensions) {
            dimension.value = -1;
        }
    }

    public void setCallback(PlayerStateListener<T> callback) {
        this.callback = callback;
    }

    public void updateState(int dim, int state) {
        // only a 2's pow int can return true, which means only a bit equals to 1
        boolean singleBit = ((state - 1) & state) == 0;
        if (!singleBit) {
            return;
        }
        StateDimension sd = dimensions.get(dim);
        if (sd != null) {
            boolean flag = false;
            if (sd.value != state) {
                sd.value = state;
                flag = true;
            }
            if (flag) {
                notifyCallback();
            }
        }
    }

    public interface PlayerStateListener<T> {
        /**
         * Called once per known id on each notifyCallback, with the stored value or null.
         */
        public void onStateChanged(int stateId, T attrs);
    }

    private static class StateDimension {
        /**
         * value holds the current single bit or -1, mask the bits that populateStates admits, and
         * values the dimension's own bits.
         */
        public int value;
        public int mask;
        public int[] values;
    }
}
