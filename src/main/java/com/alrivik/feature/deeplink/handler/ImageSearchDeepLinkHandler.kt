/*
 * Opens the local album picker from a deep link. It passes 1 when extraJson's selected_tab is
 * "sample" and 0 otherwise, and lets SearchSampleCallback open the search page with the pick.
 */
package com.alrivik.feature.deeplink.handler

import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import search.tools.MellaZoSwitch
import org.json.JSONObject

class ImageSearchDeepLinkHandler : CachedAdMatcher {

    override fun matches(requestData: AdRequestParams?): Boolean {
        if (requestData == null){
            return false
        }
        val data = requestData.extraJson ?: return false
        // A null request, a null extraJson or invalid JSON each return false and leave the link
        // unhandled.
        var obj = try {
            JSONObject(data)
        } catch (ex: Exception) {
            return false
        }
        val tab = obj.optString("selected_tab", "")
        val isSample = ("sample" == tab)
        MellaZoSwitch.openLocalAlbum(if (isSample) 1 else 0, SearchSampleCallback( requestData))
        return true
    }

}
