/*
 * Sealed outcomes of source switching, IP requests and speed races; each has a success flag and
 * error code, and only the IP and speed results have a mutable detail JSON.
 */
package app.race.result

import org.json.JSONObject

sealed class RaceResult {
    data class NormalSwitchSourceResult(
        val isSucces: Boolean,
        val errCode: String
    ) : RaceResult()

    data class IpRequestResult(
        val isSucces: Boolean,
        val errCode: String,
        val raceType: String,
        var detailJson: JSONObject?
    ) : RaceResult()

    data class SpeedRaceResult(
        val isSucces: Boolean,
        val errCode: String,
        val raceTime: String,
        val oldSpeedBefore: String,
        val oldSpeedRacing: String,
        val newSpeed: String,
        var detailJson: JSONObject?,
        val raceType: String
    ) : RaceResult()
}
