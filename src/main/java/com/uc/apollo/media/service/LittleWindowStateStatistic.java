/*
 * Records a set of integer statistics for a little-window playback session in one array, where
 * each index constant selects a slot and STATE_NAMES gives that slot's key in the same order.
 * Factory hands out one shared DefaultImpl, so every caller updates the same counters. Call reset
 * before a session starts: it marks start and end positions as unset, which updatePosition needs
 * so that it can capture the first position. After that, updateState and updatePosition fill slots
 * and set the valid flag, and toMap or toString export every slot as name and value.
 */
package com.uc.apollo.media.service;

import com.uc.apollo.annotation.KeepForSdk;

import java.util.HashMap;

@KeepForSdk
public interface LittleWindowStateStatistic {
    int WIN_X = 0;
    int WIN_Y = 1;
    int WIN_WIDTH = 2;
    int WIN_HEIGHT = 3;
    int VIDEO_WIDTH = 4;
    int VIDEO_HEIGHT = 5;
    int VIDEO_LENGTH = 6;
    int VIDEO_TYPE = 7;
    int MEDIA_PLAYER_TYPE = 8;
    int SRC_CHANGED = 9;
    int SRC_START_POS = 10;
    int SRC_END_POS = 11;
    int SRC_WATCH_TIME = 12;
    /**
     * Entry i is the key for slot i, so adding a constant means adding its name at the same index.
     */
    String[] STATE_NAMES = {
        "w_x",
        "w_y",
        "w_w",
        "w_h",
        "v_w",
        "v_h",
        "v_l",
        "v_t",
        "m_t",
        "s_c",
        "s_sp",
        "s_ep",
        "s_wt",
    };

    void reset();

    void updateState(int state);

    void updateState(int state, int value);

    void updatePosition(int position);

    boolean valid();

    HashMap<String, String> toMap();

    class Factory {
        /**
         * Created on the first getInstance call and then reused for all later calls.
         */
        static LittleWindowStateStatistic sInstance;

        public static LittleWindowStateStatistic getInstance() {
            if (sInstance == null) {
                sInstance = new LittleWindowStateStatistic.DefaultImpl();
            }
            return sInstance;
        }
    }

    class DefaultImpl implements LittleWindowStateStatistic {
        private int[] mStates = new int[STATE_NAMES.length];
        private boolean mValid;

        @Override
        public void reset() {
            mValid = false;
            for (int i = 0; i != mStates.length; i++) {
                mStates[i] = 0;
            }
            // -1 marks "no position yet"; updatePosition checks for it to decide whether a
            // position is the first one.
            mStates[SRC_START_POS] = -1;
            mStates[SRC_END_POS] = -1;
        }

        @Override
        public void updateState(int state) {
            // Stores 1 in the slot, using it as a flag such as SRC_CHANGED.
            updateState(state, 1);
        }

        @Override
        public void updatePosition(int position) {
            mValid = true;
            // Before any reset the slot holds 0, not -1, so without a reset the first position
            // goes to the else branch instead of becoming the start.
            if (mStates[SRC_START_POS] == -1) {
                mStates[SRC_START_POS] = position;
            } else {
                // Only forward steps shorter than 500 count as watched. With end 1000, position
                // 1300 adds 300, while 1600 adds nothing. Backward seeks add nothing either, but
                // the end still moves.
                if (position > mStates[SRC_END_POS]) {
                    final int range = 500;
                    if (position < mStates[SRC_END_POS] + range) {
                        mStates[SRC_WATCH_TIME] += position - mStates[SRC_END_POS];
                    }
                }
            }
            mStates[SRC_END_POS] = position;
        }

        @Override
        public boolean valid() {
            return mValid;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(16 * mStates.length);
            builder.append('{');
            for (int i = 0; i != mStates.length; i++) {
                builder.append(STATE_NAMES[i]);
                builder.append(": ");
                builder.append(mStates[i]);
                builder.append(", ");
            }
            // Drops the trailing ", " left by the last entry; the array always has 13 slots, so
            // there is always one to drop.
            builder.setLength(builder.length() - 2);
            builder.append('}');
            return builder.toString();
        }

        @Override
        public void updateState(int state, int value) {
            // The state must be between 0 and 12, or the array access throws.
            mStates[state] = value;
            mValid = true;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap map = new HashMap();
            for (int i = 0; i != mStates.length; i++) {
                map.put(STATE_NAMES[i], Integer.toString(mStates[i]));
            }
            return map;
        }
    }
}
