/*
 * Matches running-info summaries whose last update time falls strictly before a fixed threshold;
 * equal times don't match.
 */
package app.alribex

import callback.ArgCallback as BooleanCallback

class LastUpdateBeforePredicate(
    @JvmField val timeThreshold: Long
):BooleanCallback<DownloadRunningInfoSummary> {

    override fun invoke(summary: DownloadRunningInfoSummary): Boolean  =
        summary.lastUpdateTime < timeThreshold
}
