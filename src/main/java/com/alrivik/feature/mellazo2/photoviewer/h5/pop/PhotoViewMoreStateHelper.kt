/*
 * Tracks a like or dislike state for each image index in a fixed list of four slots, all starting
 * as UN_SELECT. toggleLike maps a like or dislike press to the next state and hands it to
 * setState, which stores it, tells the callback the new state, then may show a toast.
 * dispatchState reports the stored state for an index without changing it, and runIfNotDisliked
 * gates an action on the slot not being DISLIKED. Indexes outside 0..3 throw in setState,
 * toggleLike and runIfNotDisliked, but not in dispatchState.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5.pop

import com.alrivik.ui.toast.ToastManager
import app.functions.BooleanCallback

class PhotoViewMoreStateHelper {
    enum class LikeState {
        UN_SELECT,
        LIKED,
        DISLIKED
    }

    /**
     * The list size never changes, so an index of 4 or more throws IndexOutOfBoundsException in
     * every method except dispatchState.
     */
    private val states: MutableList<LikeState> = mutableListOf(
        LikeState.UN_SELECT,
        LikeState.UN_SELECT,
        LikeState.UN_SELECT,
        LikeState.UN_SELECT
    )

    fun setState(state: LikeState, index: Int, callback:(BooleanCallback<in LikeState, Unit>)?) {
        val oriState = states[index]
        states[index] = state
        // The callback gets the new state before any toast, even when it equals the old one;
        // setting DISLIKED shows no toast.
        callback?.invoke(state)
        when (state) {
            LikeState.UN_SELECT -> {
                when (oriState) {
                    LikeState.LIKED -> {
                        ToastManager.getInstance().showToast("取消点赞", 1)
                    }

                    LikeState.DISLIKED -> {
                        ToastManager.getInstance().showToast("取消点踩", 1)
                    }

                    else -> {}
                }
            }

            LikeState.LIKED -> {
                ToastManager.getInstance().showToast("点赞成功", 1)
            }

            LikeState.DISLIKED -> {

            }
        }
    }

    /**
     * Each press flips its own choice and overrides the other one. Pressing like while LIKED goes
     * to UN_SELECT. Pressing dislike while LIKED goes straight to DISLIKED, and every one of the
     * six combinations is covered.
     */
    fun toggleLike(isLike: Boolean, index: Int, callback:(BooleanCallback<in LikeState, Unit>)?) {
        val oriState = states[index]
        if (isLike && oriState == LikeState.UN_SELECT) {
            setState(LikeState.LIKED, index, callback)
        } else if (isLike && oriState == LikeState.LIKED) {
            setState(LikeState.UN_SELECT, index, callback)
        } else if (!isLike && oriState == LikeState.UN_SELECT) {
            setState(LikeState.DISLIKED, index, callback)
        } else if (!isLike && oriState == LikeState.DISLIKED) {
            setState(LikeState.UN_SELECT, index, callback)
        } else if (!isLike && oriState == LikeState.LIKED) {
            setState(LikeState.DISLIKED, index, callback)
        } else if (isLike && oriState == LikeState.DISLIKED) {
            setState(LikeState.LIKED, index, callback)
        }
    }

    fun runIfNotDisliked(index: Int, action: () -> Unit) {
        if (states[index] != LikeState.DISLIKED) {
            action.invoke()
        }
    }

    fun dispatchState(index: Int, callback:(BooleanCallback<in LikeState, Unit>)?) {
        // getOrNull makes a negative or too-large index report UN_SELECT instead of throwing.
        val state = states.getOrNull(index)
        callback?.invoke(state ?: LikeState.UN_SELECT)
    }

    /**
     * Returns the live backing list as read-only, so later setState calls show through to callers
     * holding it.
     */
    fun getStates(): List<LikeState> = states
}
