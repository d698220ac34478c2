/*
 * Keeps one ad slot's state: the held ad, a numeric state, a listener, a cache status and start
 * times for timing loads and shows. setAd stores an ad and sets state 3. Showing clears the held
 * ad and sets state 4, so showCachedAd shows nothing again until setAd runs.
 */
package app.ad.reward

import com.elravo.api.RewardedVideoAd

class AdLoadRecord(val appKey: String, val slotId: String) {

    var state: Int = 0

    var rewardedVideoAd: RewardedVideoAd? = null
        private set

    var listener: RewardListener? = null

    var cacheStatus: String? = null

    private var loadStartTime: Long = 0L

    private var showStartTime: Long = 0L

    fun reset() {
        rewardedVideoAd = null
        state = 0
    }

    fun setAd(ad: RewardedVideoAd?) {
        rewardedVideoAd = ad
        // loaded
        state = 3
    }

    fun showAd(ad: RewardedVideoAd) {
        ad.show()
        // Clears the held ad even though the ad shown is the one passed in.
        rewardedVideoAd = null
        // shown
        state = 4
    }

    fun showCachedAd() {
        rewardedVideoAd?.show()
        rewardedVideoAd = null
        // shown
        state = 4
    }

    fun isReady(): Boolean = state == 5

    fun markLoadStart() {
        loadStartTime = System.currentTimeMillis()
    }

    /**
     * Gives wall-clock milliseconds since markLoadStart, so call that first. The show pair below
     * works the same way.
     */
    fun getLoadElapsed(): Long {
        return System.currentTimeMillis() - loadStartTime
    }

    fun markShowStart() {
        showStartTime = System.currentTimeMillis()
    }

    fun getShowElapsed(): Long {
        return System.currentTimeMillis() - showStartTime
    }

}
