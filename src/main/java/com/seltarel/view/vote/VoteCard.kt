/*
 * Builds a rounded vote card in code: a title row with an icon, a VoteView list of options and a
 * participant-count row, stacked in a vertical container, with a fixed-size background image
 * pinned to the top end behind them. bindNote fills those views from a NoteItem and works out each
 * option's share of participants before handing the list to VoteView. When VoteView reports a
 * vote, the card passes the chosen option to the companion's notifyOptionSelected. That call
 * reaches NoteFeedAdapter only if a listener was set through setOnVoteClickListener. layoutType is
 * fixed at construction and picks the margins here and the row heights in VoteView.
 */
package com.seltarel.view.vote

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.dimen2.PxConverter
import app.planet.NoteFeedAdapter
import app.planet.VoteCardListener
import chat.linkmovement.FeedCardView
import com.bumptech.glide.Glide
import com.seltarel.data.ItemType
import com.seltarel.data.note.NoteItem
import com.seltarel.data.note.VoteOption
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView

class VoteCard : FrameLayout, FeedCardView {

    private var backgroundImage:ImageView

    /**
     * Only notifyOptionSelected reads this. It stays null until setOnVoteClickListener is called,
     * and until then votes go nowhere.
     */
    private var voteListener: OnVoteClickListener? = null

    val titleLayout: LinearLayout
    private val voteIcon: ImageView
    private val titleText:TextView

    private val participantText:TextView
    private val totalIcon: ImageView

    private var voteView:VoteView
    val container: LinearLayout

    private val layoutType: Int

    /**
     * Children are created first, then attached, then styled. Each later cast of a child's
     * layoutParams to LinearLayout.LayoutParams depends on that child already having been added to
     * a LinearLayout, because adding it is what gives it params of that type.
     */
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        layoutType: Int
    ) : super(context, attrs, defStyle) {
        this.layoutType = layoutType

        titleLayout = LinearLayout(context)
        voteView = VoteView(context, layoutType)
        titleText = TextView(context)
        val participantLayout: LinearLayout = LinearLayout(context)
        participantText = TextView(context)
        voteIcon = ImageView(context)
        totalIcon = ImageView(context)
        container = LinearLayout(context)
        backgroundImage = ImageView(context)

        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        container.addView(titleLayout)
        container.addView(voteView)
        container.addView(participantLayout)

        // The background image is 186 by 40 PxConverter units with gravity END, so it sits in the
        // top end corner. It is added before the container so that it draws beneath it.
        var params = LayoutParams(
            PxConverter.toPixels(186),
            PxConverter.toPixels(40)
        )

        params.gravity = Gravity.END

        addView(backgroundImage, params)
        addView(container)

        backgroundImage.scaleType = ImageView.ScaleType.FIT_XY

        titleLayout.orientation = LinearLayout.HORIZONTAL
        titleLayout.addView(voteIcon)
        titleLayout.addView(titleText)
        // layoutType 1 has no side margins and a bottom gap of 16. Every other type has side
        // margins of 8 and a bottom gap of 7.
        if (layoutType == 1) {
            val params: LinearLayout.LayoutParams = (titleLayout.layoutParams as LinearLayout.LayoutParams)
            params.setMargins(
                PxConverter.toPixels(0),
                PxConverter.toPixels(0),
                PxConverter.toPixels(0),
                PxConverter.toPixels(16)
            )
            params.gravity = Gravity.CENTER_VERTICAL
            titleLayout.layoutParams = params
        } else {
            val params: LinearLayout.LayoutParams = (titleLayout.layoutParams as LinearLayout.LayoutParams)
            params.setMargins(
                PxConverter.toPixels(8),
                PxConverter.toPixels(0),
                PxConverter.toPixels(8),
                PxConverter.toPixels(7)
            )
            params.gravity = Gravity.CENTER_VERTICAL
            titleLayout.layoutParams = params
        }

        titleText.maxLines = 1
        titleText.setTextColor(Color.parseColor("#231A40"))
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleText.ellipsize = TextUtils.TruncateAt.END

        // voteIcon was added to titleLayout above, so its params are already LinearLayout params
        // and can be cast and resized here.
        var params2: LinearLayout.LayoutParams = voteIcon.layoutParams as LinearLayout.LayoutParams
        params2.width = PxConverter.toPixels(36)
        params2.height = PxConverter.toPixels(20)
        params2.gravity = Gravity.CENTER_VERTICAL
        voteIcon.layoutParams = params2

        participantLayout.orientation = LinearLayout.HORIZONTAL
        participantLayout.addView(totalIcon)
        participantLayout.addView(participantText)

        participantText.setTextColor(Color.parseColor("#625C73"))
        participantText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        participantText.maxLines = 1
        participantText.ellipsize = TextUtils.TruncateAt.END

        val layoutParams: LinearLayout.LayoutParams =
            (participantLayout.layoutParams as LinearLayout.LayoutParams)
        layoutParams.setMargins(
            PxConverter.toPixels(0),
            PxConverter.toPixels(10),
            PxConverter.toPixels(0),
            PxConverter.toPixels(0)
        )
        participantLayout.layoutParams = layoutParams

        params2 = totalIcon.layoutParams as LinearLayout.LayoutParams
        params2.width = PxConverter.toPixels(16)
        params2.height = PxConverter.toPixels(16)
        params2.gravity = Gravity.CENTER_VERTICAL
        totalIcon.layoutParams = params2

        // The same radius is used for all four corners of the card background.
        val radius = PxConverter.toPixels(10)
        background = ResourceUtil.getRoundRectDrawable(
            radius, radius,
            radius, radius, Color.parseColor("#EFEDF5")
        )

        container.setPadding(
            PxConverter.toPixels(14),
            PxConverter.toPixels(12),
            PxConverter.toPixels(14),
            PxConverter.toPixels(12)
        )

        // These calls set the title size in pixels from PxConverter, replacing the 14sp size set
        // earlier, and they also make the title single-line.
        titleText.setTextColor(Color.parseColor("#231A40"))
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxConverter.toPixels(14).toFloat())
        titleText.isSingleLine = true

        val textParamsMargin: LinearLayout.LayoutParams =
            (titleText.layoutParams as LinearLayout.LayoutParams)
        textParamsMargin.marginStart = PxConverter.toPixels(8)
        titleText.layoutParams = textParamsMargin

        participantText.setTextColor(Color.parseColor("#625C73"))
        participantText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, PxConverter.toPixels(12).toFloat()
        )
        participantText.isSingleLine = true
        val textParamsMargin2: LinearLayout.LayoutParams =
            (participantText.layoutParams as LinearLayout.LayoutParams)
        textParamsMargin2.marginStart = PxConverter.toPixels(2)
        participantText.layoutParams = textParamsMargin2

    }

    constructor(context: Context, layoutType : Int) : this(context, null, 0,layoutType)

    interface OnVoteClickListener {

    }


    /**
     * Each option is copied into a new VoteOption along with its index and progress, so the item's
     * own option objects are not the ones VoteView later changes on click. Progress is the
     * option's votes divided by participantCount: 60 of 100 gives 0.6. With 0 participants every
     * progress is 0f, which avoids dividing by zero. Null options map to null, and VoteView then
     * keeps whatever rows it already had.
     */
    fun bindNote(item: NoteItem) {
        titleText.text = item.title
        participantText.text = "" + item.participantCount + "人已参与"
        val options: List<VoteOption>? = item.options?.mapIndexed { index, option ->
            val progress = if (item.participantCount > 0) {
                option.totalVoteCount.toFloat() / item.participantCount.toFloat()
            } else {
                0f
            }

            var ty = VoteOption()
            ty.optionId = option.optionId
            ty.optionText = option.optionText
            ty.totalVoteCount = option.totalVoteCount
            ty.userVoted = option.userVoted

            ty.index = index
            ty.progress = progress
            ty
        }

        // Only a userVoted of exactly 1 counts as voted. Any other value renders the options as
        // still open for voting.
        val voted = item.userVoted == 1
        voteView.renderOptions(options, voted, layoutType)

        Glide.with(this)
            .load(ResourceUtil.getDrawable("plant_bg_vote.png"))
            .into(backgroundImage)

        Glide.with(this)
            .load(ResourceUtil.getDrawable("plant_icon_vote.png"))
            .into(voteIcon)
        Glide.with(this)
            .load(ResourceUtil.getDrawable("plant_icon_vote_total.png"))
            .into(totalIcon)

        // The callback is registered again on every bind, replacing the previous one, so it always
        // forwards from this card.
        voteView.setOnVoteCallBack { option ->
            notifyOptionSelected(this, option)
        }
    }

    fun setOnVoteClickListener(listener: OnVoteClickListener) {
        this.voteListener = listener
    }

    /**
     * Reports the VOTE item kind to FeedCardView.
     */
    override val type: Int
        get() = ItemType.VOTE.value

    companion object {
        /**
         * The listener must be a VoteCardListener, because it is cast to one to get the adapter,
         * holder and item passed to handleVoteClick. If no listener is set, the selection is
         * ignored.
         */
        fun notifyOptionSelected(card: VoteCard, selectedOption: VoteOption) {
            val listener = card.voteListener
            if (listener != null) {
                val voteListener = listener as VoteCardListener
                NoteFeedAdapter.handleVoteClick(
                    voteListener.adapter,
                    voteListener.holder,
                    voteListener.item,
                    selectedOption
                )
            }
        }

        /**
         * Returns a fixed sample note with 100 participants, voted on the first option. Each
         * option's progress matches its count out of 100: 60 gives 0.6 and 40 gives 0.4.
         */
        @JvmStatic
        fun getMockVote(): NoteItem {

            var mockItem = NoteItem()
            mockItem.type = 4
            mockItem.voteId = "b256c0c63a054b758371bdd148f793e8"
            mockItem.title = "测试投票fdsafadsfsdafjsodiwjeofjwieoafffffff"
            mockItem.participantCount = 100
            mockItem.userVoted = 1

            var op = VoteOption()
            op.optionId = "91f57615dcb14008b27def45d2e53219"
            op.optionText = "选项1fdsafdsfdsafadsfdsafdsafjfdsfjoewjfiowjefoiewf"
            op.totalVoteCount = 60
            op.userVoted = 1
            op.index = 0
            op.progress = 0.6f


            var op2 = VoteOption()
            op2.optionId = "0cc6f8129bc94a429581699c54644b01"
            op2.optionText = "选项2"
            op2.totalVoteCount = 40
            op2.userVoted = 0
            op2.index = 1
            op2.progress = 0.4f

            mockItem.options = listOf(op, op2)

            return mockItem
        }



    }

}
