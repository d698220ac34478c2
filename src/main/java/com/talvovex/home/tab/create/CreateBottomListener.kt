package com.talvovex.home.tab.create

import app.view2.openWebWindow
import com.talvovex.cms.ASBottomBannerItemData
import com.talvovex.cms.ASBottomToolItemData
import com.talvovex.home.tab.create.card.ASHomeCreateBottomLayout

/**
 * Clicks on the create tab's bottom layout: a tool or the banner opens the url its CMS item carries
 * in a web window (an empty url opens nothing).
 */
class CreateBottomListener : ASHomeCreateBottomLayout.OnItemClickListener {
    override fun onToolItemClick(itemData: ASBottomToolItemData) {
        openWebWindow(itemData.url)
    }

    override fun onBannerItemClick(itemData: ASBottomBannerItemData) {
        openWebWindow(itemData.url)
    }
}
