/*
 * Lays out one VoteItemView per option in a vertical column and keeps a single voteState flag that
 * gates clicks: 0 means open and 1 means voted. renderOptions rebuilds every row and resets the
 * flag from its voted argument. A click on an open view marks only the chosen option as voted,
 * re-renders in the voted state and then invokes the callback set through setOnVoteCallBack.
 */
package com.seltarel.view.vote

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.dimen2.PxConverter
import com.seltarel.data.note.VoteOption
import app.functions.BooleanCallback
import unnamed.VoteItemView

class VoteView(context: Context, layoutType: Int) : LinearLayout(context) {

    private var voteState: Int = 0

    private var voteCallback: BooleanCallback<VoteOption, Unit>? = null

    init {
        orientation = VERTICAL
    }

    fun getCurrentState() = voteState
    fun setCurrentState(state: Int) {
        this.voteState = state
    }

    fun renderOptions(options: List<VoteOption>?, voted: Boolean = false, layoutType: Int) {
        // Null or empty input returns before removeAllViews, so the existing rows and voteState
        // stay as they were.
        if (options == null || options.isEmpty()) {
            return
        }

        removeAllViews()

        voteState = if (voted) 1 else 0

        options.forEachIndexed { index, option ->
            val item = VoteItemView(context, layoutType)

            val heightParams:Int
            // layoutType 1 gives each row a fixed height of 40 PxConverter units. Other types let
            // the row wrap its content.
            if (layoutType == 1){
                heightParams = PxConverter.toPixels(40)
            }else{
                heightParams = ViewGroup.LayoutParams.WRAP_CONTENT
            }


            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightParams)
            if (index > 0){
                params.topMargin = PxConverter.toPixels(10)
            }
            item.setLayoutParams(params)
            item.bindOption(option)

            // A userVoted value other than 0 or 1 leaves that item's vote state unset.
            when (option.userVoted) {
                0 -> item.setVoteState(0, voted)
                1 -> item.setVoteState(1, voted)
            }

            item.setOnClickListener {
                handleOptionClick(this, options, layoutType, option)
            }

            addView(item)
        }
    }

    companion object {

        fun handleOptionClick(
            view: VoteView,
            options: List<VoteOption>,
            layoutType: Int,
            option: VoteOption
        ) {
            // Clicks only count while voteState is 0. Setting it to 1 before re-rendering blocks
            // further clicks until renderOptions is called with voted false. For example, clicking
            // B among A and B sets A.userVoted to 0 and B.userVoted to 1.
            if (view.voteState == 0) {
                view.voteState = 1
                options.forEach {
                    if(it.optionId == option.optionId){
                        it.userVoted = 1
                    }else{
                        it.userVoted = 0
                    }
                }

                view.renderOptions(options, true, layoutType)

                view.voteCallback?.invoke(option)
            }
        }
    }


    /**
     * Only one callback is held, so a new one replaces the old.
     */
    fun setOnVoteCallBack(onVoteCallBack: BooleanCallback<VoteOption, Unit>) {
        this.voteCallback = onVoteCallBack
    }
}
