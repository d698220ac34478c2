/*
 * Displays one article result in the search list, built on the home idea card. Tapping the card
 * opens a detail window for the bound template data, passes along the item's extras and reports
 * the click. Tapping the avatar opens a space page for the same data instead. Toggling like only
 * sends a report.
 */
package com.talvovex.search.result.card

import android.content.Context
import android.view.View
import app.card.factory.CardType
import app.card.factory.ItemModel
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailFactory
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalBaseCard
import com.talvovex.search.SearchStatReporter
import com.talvovex.xchannel.XChannelConfig
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import action.ActionHandler

class ASSearchArticleCard(
    context: Context,
    observer: ActionHandler,
    config: XChannelConfig,
    ) : ASHomeIdeaNormalBaseCard(context, observer, config) {

    override fun getCardType(): Int {
        return CardType.SEARCH_ARTICLE
    }

    override fun bindData(position: Int,cardData: ItemModel) {
        super.bindData(position, cardData)
    }

    override fun onCardClick() {
        // Nothing opens unless both the item model and the template data are bound.
        val itemModel = cardData ?: return
        data?.let { t ->
            openDetailWindow(t, itemModel)
        }
    }

    private fun openDetailWindow(materialData: ASHomeIdeaTemplateData, itemModel: ItemModel) {
        // The detail config carries this card's template list and the clicked item's id. Its
        // imageUrl is set to a fixed source tag.
        val config = ASDetailFactory.createConfigWithItems(materialData.id, ASHomeUtil.getTemplateList(this), null).apply {
            imageUrl = "search_result_work"
            templateData = materialData
        }
        // Extras from the list item are copied onto the config, so they reach the detail window.
        config.extras.putAll(itemModel.extras)
        ASDetailFactory.openDetailWindow(config)
        SearchStatReporter.clickWorkCard(cardData)
    }

    override fun isEditorImageCard(): Boolean {
        // Each call sends an exposure report for the bound card data, then returns true.
        SearchStatReporter.exposeWorkCard(cardData)
        return true
    }

    override fun bindListeners() {
        super.bindListeners()
        // Avatar taps go to the private overload that takes a View, so they open the space page
        // rather than the detail window.
        avatarImage.setOnClickListener { view -> onCardClick(view) }
    }

    override fun onLikeToggled(isLiked: Boolean) {
        // The override only reports the like and does not call the superclass.
        SearchStatReporter.clickLike(cardData)
    }

    private fun onCardClick(view: View) {
        ASDetailCommonUtils.openSpacePage(data, "search_result")
    }
}
