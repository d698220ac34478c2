/*
 * Holds the cached CMS settings for AI image refinement and, each time the base class applies new
 * data, uses them to say whether the feature is on and what label to show.
 */
package com.alrivik.feature.searchpage.cms

object AiImageRefinedConfig : AbstractPelreToCache<AiImageRefinedCmsData>(
    AiImageRefinedCmsData::class.java, "cms_search_page_img_refined_config"
) {

    /**
     * Starts as a default instance, so before any data is applied the accessors read its defaults.
     */
    private var config : AiImageRefinedCmsData? = AiImageRefinedCmsData()

    override fun onDataApplied() {
        config = data
    }

    fun isFuncEnable() : Boolean {
        if (config == null) return false
        // Only the exact strings "1" or "true" turn it on; "True" gives false.
        return config!!.funcEnable == "1" || config!!.funcEnable == "true"
    }

    fun getDisplayText(): String {
        if (config == null) {
            return "AI改图｜去路人·换穿搭·改表情"
        }
        return config!!.text
    }
}
